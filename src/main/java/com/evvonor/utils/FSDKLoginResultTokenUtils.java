/*
 * Sends a channel login result to the server for checking and reports the outcome to a
 * ResponseTokenListener. It merges union_id, game_id and the caller's fields, signs them with
 * GAMEKEY, and posts them through TaskUtils behind a progress dialog. The reply is decoded in
 * onPostExecute, which runs on the main thread.
 */
package com.evvonor.utils;

import android.app.Activity;

import com.evvonor.config.AppConfig;
import com.evvonor.listener.ResponseTokenListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 渠道登录数据提交公司服务器验证
 */
public class FSDKLoginResultTokenUtils {

	public static void LoginResultToken(Activity activity, String platId, Map<String, String> data,
			final ResponseTokenListener listener) {
		// TreeMap keeps the keys in ascending order, so the params and the sign string are both
		// built in key order; putAll runs last, so a caller field named union_id or game_id
		// replaces the value set above.
		Map<String, String> sorted = new TreeMap<String, String>();
		sorted.put("union_id", platId);
		sorted.put("game_id", AppConfig.GAMEID);
		sorted.putAll(data);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		StringBuilder sign = new StringBuilder();
		for (Map.Entry<String, String> e : sorted.entrySet()) {
			params.add(new BasicNameValuePair(e.getKey(), e.getValue()));
			if (sign.length() > 0) {
				sign.append("&");
			}
			sign.append(e.getKey()).append("=").append(e.getValue());
		}
		// The sign is the MD5 of the joined pairs with GAMEKEY appended directly, with no
		// separator, e.g. "game_id=7&token=t&union_id=1009" followed by the key; values go into it
		// unencoded.
		params.add(new BasicNameValuePair("sign", MD5Utils.MD5(sign + AppConfig.GAMEKEY)));
		new TaskUtils(activity, HttpUtils.getLoginVerify(), params, true, "登录验证中...") {
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				JSONObject json = null;
				JSONObject info = null;
				try {
					json = new JSONObject(result);
					// Success needs code "0" and a data object; a null or unparsable result leaves
					// json null and reports "fail", and otherwise the server's msg is passed on,
					// falling back to "fail".
					if ("0".equals(json.optString("code"))) {
						info = json.getJSONObject("data");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (info != null) {
					listener.onSuccess(info);
				} else {
					listener.onFailed(json == null ? "fail" : json.optString("msg", "fail"));
				}
			}
		}.run();
	}
}
