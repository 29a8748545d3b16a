/*
 * Constant identifiers held as strings: company id, short channel name and union id.
 */
package com.evvonor.app;

/**
 * 配置信息
 */

public class NetConfig {

	public final static String COMPANY_ID = "21";

	public static final String CHANNELNAME = "xmw";  //平台简称

	public static final String UNION_ID = "1009";
}
