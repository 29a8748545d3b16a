package com.calribex.view;

import android.content.Context;
import android.view.View;

/** 提示框: 创建即显示; "确定" 与 "关闭" 默认关闭提示框 */
public class XmwTipDialog extends WKDialog {

	public XmwTipDialog(Context context) {
		super(context, "提示", null);
		setButtonText("确定", "关闭");
		View.OnClickListener dismiss = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		};
		setPositiveButton(dismiss);
		setNegitiveButton(dismiss);
		show();
	}

	public void setMessage(String msg) {
		tvMessage.setText(msg);
	}

	public void setcloseButton(View.OnClickListener listener) {
		setNegitiveButton(listener);
	}
}
