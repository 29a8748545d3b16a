package com.calribex.calribex.pay;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.calribex.asynchttp.AsyncHttpConnection;
import com.calribex.asynchttp.StringResponseHandler;
import com.calribex.asynchttp.support.ParamsWrapper;
import com.calribex.control.XmwLog;
import com.calribex.data.XmwTimeData;
import com.calribex.model.PayInfo;

import java.net.URL;

import org.json.JSONObject;

public class Alipay {
	public static Alipay instance;
	public Activity con;
	public Handler mHandler;

	public static Alipay getInstance(Activity con, Handler mHandler) {
		if (instance == null) {
			instance = new Alipay();
		}
		instance.con = con;
		instance.mHandler = mHandler;
		return instance;
	}

	/**
	 * 取订单的支付宝下单串, 交给支付宝 SDK; 结果串以消息 1 发回 (失败时先发消息 5 提示)
	 */
	public void ZhiFuBao1(String amount, String orderSerial, PayInfo payinfo) {
		ParamsWrapper params = new ParamsWrapper();
		params.put("serial", orderSerial);
		params.put("amount", amount);
		String url = XmwTimeData.getInstance().ahost + "/orders/alipay";
		AsyncHttpConnection.getInstance().Bpost(url, params, new StringResponseHandler() {
			@Override
			public void onResponse(String content, URL url, int code) {
				String orderInfo = "";
				String error = "获取支付宝订单失败";
				if (code == 1001) {
					error = "请求超时";
				} else if (code == 1002) {
					error = "网络连接失败";
				} else if (content != null) {
					try {
						JSONObject json = new JSONObject(content);
						orderInfo = json.optString("order_info", "");
						error = json.optString("error_description", error);
					} catch (Exception e) {
						XmwLog.sendLog(con, "支付宝获取订单", e.toString());
					}
				}
				if (code == 200 && !TextUtils.isEmpty(orderInfo)) {
					pay(orderInfo);
				} else {
					mHandler.obtainMessage(5, error).sendToTarget();
					mHandler.obtainMessage(1, content == null ? "" : content).sendToTarget();
				}
			}
		});
	}

	private void pay(final String orderInfo) {
		final Activity act = con;
		final Handler handler = mHandler;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = new PayTask(act).pay(orderInfo, true);
				handler.obtainMessage(1, result).sendToTarget();
			}
		}).start();
	}
}
