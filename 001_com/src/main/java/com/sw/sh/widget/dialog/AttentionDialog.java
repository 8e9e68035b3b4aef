/*
 * Dialog that exposes its title, input field and confirm and cancel buttons by view id. The
 * lookups only find views after the caller has set the dialog's content layout.
 */
package com.sw.sh.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sw.sh.R;

/**
 * 输入对话框：调用者设置dialog_attention布局后，通过这些方法取得标题、输入框和确定/取消按钮
 */
public class AttentionDialog extends Dialog {

	/**
	 * @param type 对话框种类，1为输入框
	 */
	public AttentionDialog(Context context, int theme, int type) {
		super(context, theme);
	}

	public TextView getDialogTitle() {
		return (TextView) findViewById(R.id.dialog_title);
	}

	public EditText getDialogContentEd() {
		return (EditText) findViewById(R.id.dialog_content);
	}

	public View getEnSure() {
		return findViewById(R.id.dialog_positive);
	}

	public View getUnSure() {
		return findViewById(R.id.dialog_negative);
	}
}
