package com.calribex.data;

import android.os.Handler;

public class XmwTimeData {
	private static XmwTimeData instance;
	public String ahost = "https://sdk.example:8081";
	public String account = "";
	public String OAppId = "";
	public String agent_id = "";
	public String access_token = "";
	public String PackageName = "";
	public String ActivityClassName = "";
	public int hints;
	public boolean islandscape;
	public Handler handler;

	public static synchronized XmwTimeData getInstance() {
		if (instance == null) {
			instance = new XmwTimeData();
		}
		return instance;
	}
}
