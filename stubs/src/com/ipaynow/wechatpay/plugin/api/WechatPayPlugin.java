// Stand-in for the ipaynow WeChat pay plug-in. There is no WeChat client here: every payment answers
// unpaid (01/PE007) unless a test called WechatPayPlugin.setPaid(true).
package com.ipaynow.wechatpay.plugin.api;

import android.app.Activity;

import com.ipaynow.wechatpay.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.wechatpay.plugin.manager.route.impl.ReceivePayResult;

public class WechatPayPlugin {
	private static WechatPayPlugin instance;
	private static volatile boolean paid;
	private ReceivePayResult receiver;

	public static synchronized WechatPayPlugin getInstance() {
		if (instance == null) {
			instance = new WechatPayPlugin();
		}
		return instance;
	}

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public WechatPayPlugin init(Activity activity) {
		return this;
	}

	public WechatPayPlugin setCallResultReceiver(ReceivePayResult receiver) {
		this.receiver = receiver;
		return this;
	}

	public void pay(String preSignStr) {
		ResponseParams resp = new ResponseParams();
		if (paid) {
			resp.respCode = "00";
			resp.errorCode = "";
			resp.respMsg = "";
		} else {
			resp.respCode = "01";
			resp.errorCode = "PE007";
			resp.respMsg = "未安装微信客户端";
		}
		receiver.onIpaynowTransResult(resp);
	}
}
