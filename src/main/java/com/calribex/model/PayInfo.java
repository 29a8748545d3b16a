package com.calribex.model;

public class PayInfo {
	public String amount;
	public String payment;
	private String purchase_serial;
	private String app_subject;
	private String app_description;
	private String app_ext1;
	private String app_order_id;
	private String app_user_id;
	private String notify_url;
	private String timestamp;
	private String sign;

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	/** 熊猫币数量: 1元 = 10枚 */
	public int getxmwAmount() {
		return Integer.parseInt(amount) * 10;
	}

	public String getPayment() {
		return payment;
	}

	public void setPayment(String payment) {
		this.payment = payment;
	}

	public String getPurchase_serial() {
		return purchase_serial;
	}

	public void setPurchase_serial(String purchase_serial) {
		this.purchase_serial = purchase_serial;
	}

	public void setApp_subject(String app_subject) {
		this.app_subject = app_subject;
	}

	public void setApp_description(String app_description) {
		this.app_description = app_description;
	}

	public void setApp_ext1(String app_ext1) {
		this.app_ext1 = app_ext1;
	}

	public void setApp_order_id(String app_order_id) {
		this.app_order_id = app_order_id;
	}

	public void setApp_user_id(String app_user_id) {
		this.app_user_id = app_user_id;
	}

	public void setNotify_url(String notify_url) {
		this.notify_url = notify_url;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
