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

/** 提示框: 创建即显示; "确定" 与 "关闭" 默认关闭提示框 */
public class XmwTipDialog extends Dialog {
	private TextView message;
	private Button positive;
	private Button close;

	public XmwTipDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int pad = Tools.dip2px(context, 16);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(pad, pad, pad, pad);
		TextView title = new TextView(context);
		title.setText("提示");
		title.setTextColor(Color.BLACK);
		title.setTextSize(18);
		root.addView(title);
		message = new TextView(context);
		message.setTextColor(Color.DKGRAY);
		message.setPadding(0, pad, 0, pad);
		root.addView(message);
		LinearLayout buttons = new LinearLayout(context);
		positive = new Button(context);
		positive.setText("确定");
		close = new Button(context);
		close.setText("关闭");
		View.OnClickListener dismiss = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		};
		positive.setOnClickListener(dismiss);
		close.setOnClickListener(dismiss);
		buttons.addView(positive, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(close, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);
		setContentView(root);
		show();
	}

	public void setMessage(String msg) {
		message.setText(msg);
	}

	public void setPositiveButton(View.OnClickListener listener) {
		positive.setOnClickListener(listener);
	}

	public void setcloseButton(View.OnClickListener listener) {
		close.setOnClickListener(listener);
	}
}
