package com.calribex.control;

import android.content.Context;
import android.util.Log;

import com.calribex.asynchttp.AsyncHttpConnection;
import com.calribex.asynchttp.StringResponseHandler;
import com.calribex.asynchttp.support.ParamsWrapper;
import com.calribex.data.XmwTimeData;

import java.net.URL;

public class XmwLog {
	private static final String TAG = "XmwLog";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}

	/** Logs the error and posts it to the SDK host; the answer is ignored. */
	public static void sendLog(Context context, String where, String what) {
		e(where + ": " + what);
		ParamsWrapper params = new ParamsWrapper();
		params.put("where", where);
		params.put("what", what);
		params.put("account", XmwTimeData.getInstance().account);
		params.put("client_id", XmwTimeData.getInstance().OAppId);
		AsyncHttpConnection.getInstance().Bpost(XmwTimeData.getInstance().ahost + "/logs",
				params, new StringResponseHandler() {
					@Override
					protected void onResponse(String content, URL url, int code) {
					}
				});
	}
}
