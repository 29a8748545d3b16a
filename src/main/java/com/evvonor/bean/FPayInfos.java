package com.evvonor.bean;

/**
 * 支付参数
 */

public class FPayInfos {

	private String uid;
	private String orderId;
	private String proId;
	private String proName;
	private String proDes;
	private int proAmount;
	private float proPrice;
	private String serverId;
	private String serverName;
	private String extend;
	private String gameMoneyName;
	private String notifyUrl;
	private int exchangeRate;
	private FRolerInfo gameRolerInfo;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getProId() {
		return proId;
	}

	public void setProId(String proId) {
		this.proId = proId;
	}

	public String getProName() {
		return proName;
	}

	public void setProName(String proName) {
		this.proName = proName;
	}

	public String getProDes() {
		return proDes;
	}

	public void setProDes(String proDes) {
		this.proDes = proDes;
	}

	public int getProAmount() {
		return proAmount;
	}

	public void setProAmount(int proAmount) {
		this.proAmount = proAmount;
	}

	public float getProPrice() {
		return proPrice;
	}

	public void setProPrice(float proPrice) {
		this.proPrice = proPrice;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getExtend() {
		return extend;
	}

	public void setExtend(String extend) {
		this.extend = extend;
	}

	public void setGameMoneyName(String gameMoneyName) {
		this.gameMoneyName = gameMoneyName;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public void setExchangeRate(int exchangeRate) {
		this.exchangeRate = exchangeRate;
	}

	public FRolerInfo getGameRolerInfo() {
		return gameRolerInfo;
	}

	public void setGameRolerInfo(FRolerInfo gameRolerInfo) {
		this.gameRolerInfo = gameRolerInfo;
	}
}
