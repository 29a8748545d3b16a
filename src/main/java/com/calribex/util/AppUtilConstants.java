package com.calribex.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public class AppUtilConstants {

	/** 打开 QQ 与客服聊天 */
	public static void QQ(Activity activity, String qq) {
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq));
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Tools.toast(activity, "请先安装QQ");
		}
	}
}
