// Stand-in for the ipaynow WeChat pay plug-in's PreSignMessageUtil: the order fields as a key=value string.
package com.ipaynow.wechatpay.plugin.utils;

import java.util.Map;
import java.util.TreeMap;

public class PreSignMessageUtil {
	public String appId;
	public String mhtOrderNo;
	public String mhtOrderName;
	public String mhtOrderAmt;
	public String mhtOrderDetail;
	public String mhtOrderStartTime;
	public String mhtReserved;
	public String notifyUrl;
	public String mhtOrderType;
	public String mhtCurrencyType;
	public String mhtCharset;
	public String payChannelType;
	public String consumerId;
	public String consumerName;

	/** The non-empty fields as key=value, sorted by key, joined by '&'. */
	public String generatePreSignMessage() {
		Map<String, String> fields = new TreeMap<String, String>();
		fields.put("appId", appId);
		fields.put("mhtOrderNo", mhtOrderNo);
		fields.put("mhtOrderName", mhtOrderName);
		fields.put("mhtOrderAmt", mhtOrderAmt);
		fields.put("mhtOrderDetail", mhtOrderDetail);
		fields.put("mhtOrderStartTime", mhtOrderStartTime);
		fields.put("mhtReserved", mhtReserved);
		fields.put("notifyUrl", notifyUrl);
		fields.put("mhtOrderType", mhtOrderType);
		fields.put("mhtCurrencyType", mhtCurrencyType);
		fields.put("mhtCharset", mhtCharset);
		fields.put("payChannelType", payChannelType);
		fields.put("consumerId", consumerId);
		fields.put("consumerName", consumerName);
		StringBuilder b = new StringBuilder();
		for (Map.Entry<String, String> e : fields.entrySet()) {
			if (e.getValue() == null || e.getValue().length() == 0) {
				continue;
			}
			if (b.length() > 0) {
				b.append('&');
			}
			b.append(e.getKey()).append('=').append(e.getValue());
		}
		return b.toString();
	}
}
