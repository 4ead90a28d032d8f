/*
 * Builds a plain dialog in code: a centred message above up to two equal-width buttons.
 */
package com.ellaza.xiaoanobd.obd.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.xiaoanobd.R;

/**
 * 提示框: 一段消息和两个按钮; 按钮只回调监听, 由监听决定是否关闭。
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private final Context mContext;
		private String mMessage;
		private int mPositiveText, mNegativeText;
		private DialogInterface.OnClickListener mPositiveListener, mNegativeListener;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder setMessage(int resId) {
			mMessage = mContext.getString(resId);
			return this;
		}

		public Builder setMessage(String message) {
			mMessage = message;
			return this;
		}

		public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
			mPositiveText = textId;
			mPositiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
			mNegativeText = textId;
			mNegativeListener = listener;
			return this;
		}

		public CustomDialog create() {
			// Each create call makes a fresh dialog, so one Builder can produce several dialogs
			// sharing the same settings.
			final CustomDialog dialog = new CustomDialog(mContext, R.style.Dialog);
			// Padding is 16dp turned into pixels; at density 2 that is 32px, and the minimum width
			// of 18 paddings becomes 576px.
			int pad = (int) (16 * mContext.getResources().getDisplayMetrics().density);
			LinearLayout root = new LinearLayout(mContext);
			root.setOrientation(LinearLayout.VERTICAL);
			root.setBackgroundColor(0xFFFFFFFF);
			root.setPadding(pad, pad, pad, pad);
			root.setMinimumWidth(pad * 18);
			TextView message = new TextView(mContext);
			message.setText(mMessage);
			message.setTextColor(0xFF333333);
			message.setTextSize(16);
			message.setGravity(Gravity.CENTER);
			message.setPadding(0, pad, 0, pad);
			root.addView(message);
			LinearLayout buttons = new LinearLayout(mContext);
			root.addView(buttons);
			// Positive is added before negative, so it sits on the left when both are present.
			addButton(buttons, dialog, mPositiveText, mPositiveListener, DialogInterface.BUTTON_POSITIVE);
			addButton(buttons, dialog, mNegativeText, mNegativeListener, DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(root);
			return dialog;
		}

		private void addButton(LinearLayout parent, final CustomDialog dialog, int textId,
				final DialogInterface.OnClickListener listener, final int which) {
			// A button is set up only when it has a listener; without one it is left out entirely,
			// even if a text ID was given.
			if (listener == null) {
				return;
			}
			Button button = new Button(mContext);
			button.setText(textId);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is passed back with the button constant, so one listener can
					// serve both buttons by checking which.
					listener.onClick(dialog, which);
				}
			});
			// Zero width with weight 1 makes the buttons split the row evenly, or fill it alone
			// when only one exists.
			parent.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
	}
}
