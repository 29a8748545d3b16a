package com.calribex.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calribex.util.Tools;

/** 确认框: 标题, 内容, 两个按钮 */
public class WKDialog extends Dialog {
	private Button positive;
	private Button negative;
	protected TextView tvMessage;

	public WKDialog(Context context, String title, String message) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int pad = Tools.dip2px(context, 16);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(pad, pad, pad, pad);
		TextView tvTitle = new TextView(context);
		tvTitle.setText(title);
		tvTitle.setTextColor(Color.BLACK);
		tvTitle.setTextSize(18);
		root.addView(tvTitle);
		tvMessage = new TextView(context);
		tvMessage.setText(message);
		tvMessage.setTextColor(Color.DKGRAY);
		tvMessage.setPadding(0, pad, 0, pad);
		root.addView(tvMessage);
		LinearLayout buttons = new LinearLayout(context);
		positive = new Button(context);
		positive.setText("确定");
		negative = new Button(context);
		negative.setText("取消");
		buttons.addView(positive, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(negative, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);
		setContentView(root);
	}

	public void setButtonText(String positiveText, String negativeText) {
		positive.setText(positiveText);
		negative.setText(negativeText);
	}

	public void setPositiveButton(View.OnClickListener listener) {
		positive.setOnClickListener(listener);
	}

	public void setNegitiveButton(View.OnClickListener listener) {
		negative.setOnClickListener(listener);
	}
}
