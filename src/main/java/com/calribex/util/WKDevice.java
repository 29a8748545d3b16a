package com.calribex.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/** 设备标识: ANDROID_ID, 取不到时用保存在本地的 UUID */
public class WKDevice {
	private Context context;

	public WKDevice(Context context) {
		this.context = context;
	}

	public String getDeviceId() {
		String id = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		if (!TextUtils.isEmpty(id)) {
			return id;
		}
		SharedPreferences sp = context.getSharedPreferences("xmw_device",
				Context.MODE_PRIVATE);
		id = sp.getString("uuid", "");
		if (TextUtils.isEmpty(id)) {
			id = UUID.randomUUID().toString();
			sp.edit().putString("uuid", id).commit();
		}
		return id;
	}
}
