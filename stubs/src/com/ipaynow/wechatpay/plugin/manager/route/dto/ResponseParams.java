// Stand-in for the ipaynow WeChat pay plug-in's payment answer.
package com.ipaynow.wechatpay.plugin.manager.route.dto;

public class ResponseParams {
	public String respCode;
	public String errorCode;
	public String respMsg;
}
