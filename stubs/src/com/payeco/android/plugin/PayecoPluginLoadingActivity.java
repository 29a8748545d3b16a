// Stand-in for the Payeco (UnionPay) pay plug-in: answers through the caller's broadcast with "交易取消"
// (unpaid) unless a test called PayecoPluginLoadingActivity.setPaid(true).
package com.payeco.android.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class PayecoPluginLoadingActivity extends Activity {
	private static volatile boolean paid;

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		String req = extras.getString("upPay.Req");
		String broadcast = extras.getString("Broadcast");
		Log.i("payeco", "Environment " + extras.getString("Environment") + " request " + req);
		JSONObject rsp = new JSONObject();
		try {
			rsp.put("respCode", paid ? "0000" : "W101");
			rsp.put("respDesc", paid ? "交易成功" : "交易取消");
			JSONObject order = new JSONObject(req);
			rsp.put("MerchOrderId", order.optString("MerchOrderId"));
			rsp.put("OrderId", order.optString("OrderId"));
			rsp.put("Amount", order.optString("Amount"));
		} catch (JSONException e) {
			Log.e("payeco", "bad request " + req);
		}
		Intent answer = new Intent(broadcast);
		answer.putExtra("upPay.Rsp", rsp.toString());
		sendBroadcast(answer);
		finish();
	}
}
