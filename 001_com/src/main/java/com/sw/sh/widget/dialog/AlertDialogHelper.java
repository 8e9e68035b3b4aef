/*
 * Builds and shows a CustomDialog with a prompt title and a message. Type 1 adds a cancel button
 * and opens pageDataKey after confirm; any other type only dismisses.
 */
package com.sw.sh.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;

import cn.com.ralrirex.anaf.manage.PageManage;

import com.sw.sh.R;

/**
 * 提示对话框
 */
public class AlertDialogHelper {

	/**
	 * @param type 0：只有确定；1：确定后打开pageDataKey页面，可取消
	 */
	public void showDialog(Context context, String message, final int type, final String pageDataKey) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setTitle(R.string.prompt);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Dismisses before navigating, so the dialog does not stay over the next page.
				dialog.dismiss();
				if (type == 1) {
					PageManage.toPage(pageDataKey);
				}
			}
		});
		if (type == 1) {
			// A null listener makes cancel simply close the dialog.
			builder.setNegativeButton(R.string.cancel, null);
		}
		builder.create().show();
	}
}
