// Stand-in for the SwiftPass pay SDK's pay screen: answers "fail" (unpaid) unless a test called PayPlugin.setPaid(true).
package com.switfpass.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.switfpass.pay.bean.RequestMsg;

public class PayPlugin extends Activity {
	private static volatile boolean paid;

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static void unifiedH5Pay(Activity activity, RequestMsg msg) {
		Intent intent = new Intent(activity, PayPlugin.class);
		intent.putExtra("token_id", msg.getTokenId());
		intent.putExtra("out_trade_no", msg.getOutTradeNo());
		intent.putExtra("money", msg.getMoney());
		intent.putExtra("trade_type", msg.getTradeType());
		activity.startActivityForResult(intent, 1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra("resultCode", paid ? "success" : "fail");
		setResult(RESULT_OK, data);
		finish();
	}
}
