/*
 * Builds a dialog in the attentionDialog style from the dialog_custom layout. The Builder collects
 * a title resource, a message string and up to two buttons, each with a text resource and a
 * listener. create() sets the layout, fills in the texts and passes each button to bind(), so
 * every setter must be called before create().
 */
package com.sw.sh.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sw.sh.R;

/**
 * 应用统一样式的对话框：标题、消息和确定/取消按钮
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context, R.style.attentionDialog);
	}

	public static class Builder {
		private final Context context;
		private int title;
		private String message;
		private int positiveText;
		private int negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(int title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		/**
		 * 按钮把对话框交给监听者（由它关闭）；没有监听者的按钮直接关闭对话框
		 */
		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context);
			dialog.setContentView(R.layout.dialog_custom);
			((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
			((TextView) dialog.findViewById(R.id.dialog_message)).setText(message);
			// A button whose text was never set keeps the field's default of 0 and is hidden, so a
			// builder given only setPositiveButton shows one button.
			bind(dialog, (Button) dialog.findViewById(R.id.dialog_positive), positiveText, positiveListener,
					DialogInterface.BUTTON_POSITIVE);
			bind(dialog, (Button) dialog.findViewById(R.id.dialog_negative), negativeText, negativeListener,
					DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		private void bind(final CustomDialog dialog, Button button, int text,
				final DialogInterface.OnClickListener listener, final int which) {
			// GONE also removes the button's space from the layout, not just its drawing.
			if (text == 0) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// which is BUTTON_POSITIVE or BUTTON_NEGATIVE, so a listener shared by both
					// buttons can tell which one was pressed.
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
