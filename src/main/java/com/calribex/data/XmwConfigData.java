package com.calribex.data;

public class XmwConfigData {
	private static XmwConfigData instance;
	public String coinname = "熊猫币";
	public String icon = "";
	public boolean isOld = false;

	public static synchronized XmwConfigData getInstance() {
		if (instance == null) {
			instance = new XmwConfigData();
		}
		return instance;
	}
}
