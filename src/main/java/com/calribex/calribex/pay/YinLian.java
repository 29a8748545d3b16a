/*
 * Drives a PayEco card payment: getYinLianorder fetches request data for an order serial,
 * DoYinLian launches the PayEco plugin with it, and a broadcast receiver collects the result. The
 * receiver must be created with initPayecoPayBroadcastReceiver before
 * registerPayecoPayBroadcastReceiver, and unregistered afterwards. Outcomes reach the caller's
 * Handler as message 5 (text) or message 103 (isok as an Integer).
 */
package com.calribex.calribex.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.payeco.android.plugin.PayecoPluginLoadingActivity;
import com.calribex.asynchttp.AsyncHttpConnection;
import com.calribex.asynchttp.StringResponseHandler;
import com.calribex.asynchttp.support.ParamsWrapper;
import com.calribex.control.XmwLog;
import com.calribex.data.XmwTimeData;

import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class YinLian {
	private final static String BROADCAST_PAY_END = "com.merchant.demo.broadcast";
	private final static String URL_PAY_NOTIFY = "http://10.123.54.66:81/Notify.do";
	public static YinLian instance;
	public Context con;
	public Handler mHandler;
	private BroadcastReceiver payecoPayBroadcastReceiver;
	/**
	 * Payment result flag shared between the receiver and killMe: 1 after a successful
	 * transaction, otherwise 0; it persists on the instance between payments.
	 */
	public int isok = 0;

	public YinLian(Context con, Handler mHandler) {
		this.con = con;
		this.mHandler = mHandler;
	}

	public static YinLian getInstance(Context con, Handler mHandler) {
		if (instance == null || instance.con != con) {
			instance = new YinLian(con, mHandler);
		}
		return instance;
	}

	/**
	 * 获取银联order
	 */

	public void getYinLianorder(String order_serial) {
		ParamsWrapper params = new ParamsWrapper();
		params.put("serial", order_serial);
		AsyncHttpConnection http = AsyncHttpConnection.getInstance();
		String url = XmwTimeData.getInstance().ahost + "/orders/payeco";
		http.Bpost(url, params, new StringResponseHandler() {

			@Override
			protected void onResponse(String content, URL url, int code) {

				try {
					if (code == 1001) {
						showMessage("请求超时");

					} else if (code == 1002) {
						showMessage("网络连接失败");
					} else {
						// Any other code, including non-200 statuses, is treated as a body to
						// parse; a null body only logs and sends nothing to the Handler.
						if (content == null) {
							Log.e("test", "下单失败！");
						} else {
							System.out.println("银联content:" + content);
							JSONObject jo = new JSONObject(content);
							String error = jo.optString("error", "");
							// An empty or absent error field means the body is the plugin request
							// itself, and it is passed on unchanged.
							if ("".equals(error)) {
								DoYinLian(content);
							} else {
								showMessage("" + error);
							}
						}
					}

				} catch (JSONException e) {
					XmwLog.sendLog(con, "获取银联订单", e.toString());
					e.printStackTrace();
					showMessage("获取资料失败");
					// A malformed body also ends the flow with message 103, carrying whatever
					// value isok last held.
					killMe();
				}

			}
		});
	}

	/**
	 * 调用银联支付
	 */

	public void DoYinLian(String str) {
		Log.i("test", "请求易联支付插件，参数：" + str);
		Intent intent = new Intent(con, PayecoPluginLoadingActivity.class);
		// 商户请求参数字符串
		intent.putExtra("upPay.Req", str);
		// 设置应用广播
		intent.putExtra("Broadcast", BROADCAST_PAY_END);
		// 01：生产环境 00：测试环境
		intent.putExtra("Environment", "01");
		con.startActivity(intent);
	}

	/**
	 * 注册广播接收器 (只收持有本应用签名权限者, 即插件在本应用内发出的广播)
	 */
	public void registerPayecoPayBroadcastReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(BROADCAST_PAY_END);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		// Only senders holding this app-specific permission can deliver the result broadcast to
		// the receiver.
		con.registerReceiver(payecoPayBroadcastReceiver, filter,
				con.getPackageName() + ".permission.PAYECO_PAY_END", null);
	}

	/**
	 * 注销广播接收器
	 */
	public void unRegisterPayecoPayBroadcastReceiver() {
		try {
			if (payecoPayBroadcastReceiver != null) {
				con.unregisterReceiver(payecoPayBroadcastReceiver);
				// Clearing the field makes repeated calls harmless, but the receiver must be
				// recreated with initPayecoPayBroadcastReceiver before registering again.
				payecoPayBroadcastReceiver = null;
			}
		} catch (Exception e) {
			XmwLog.i(e.toString());
		}
	}

	/**
	 * 初始化广播接收器，接收支付结果
	 */
	public void initPayecoPayBroadcastReceiver() {
		payecoPayBroadcastReceiver = new BroadcastReceiver() {

			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (!BROADCAST_PAY_END.equals(action)) {
					Log.e("test", "接收到广播，但与注册的名称不一致[" + action + "]");
					return;
				}
				Bundle bl = intent.getExtras();
				String rspJsonData = bl.getString("upPay.Rsp");
				Log.i("test", "接收到广播内容：" + rspJsonData);
				try {
					JSONObject obj = new JSONObject(rspJsonData);
					String respDesc = obj.optString("respDesc");
					// optString returns an empty string, not null, when respDesc is missing, so
					// such replies fall to isok 0 and still trigger killMe.
					if (respDesc != null) {
						if (respDesc.equals("交易成功")){
							isok=1;
						} else{
							isok=0;
						}
						killMe();


					}

				} catch (JSONException e) {
					XmwLog.sendLog(con, "银联接收广播支付回调", e.toString());
					e.printStackTrace();
				}
			}
		};
	}

	public void showMessage(String str) {
		Message msg = new Message();
		msg.what = 5;
		msg.obj = str;
		mHandler.sendMessage(msg);
	}
	public void killMe(){
		Message msg=new Message();
		msg.what=103;
		msg.obj=isok;
		mHandler.sendMessage(msg);
	}
}
