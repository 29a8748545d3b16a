/*
 * Process-wide static settings shared by the SDK; PayUrl takes its value from
 * HttpUtils.getPayVerify when this class is first initialised, and guid starts as an empty string.
 */
package com.evvonor.config;

import com.evvonor.utils.HttpUtils;

/**
 * SDK运行时配置
 */

public class AppConfig {

	public static String guid = "";
	public static String GAMEID;
	public static String GAME_VERSION;
	public static String SDK_VERSION;
	public static String PACKAGE_NAME;
	public static String GAMEKEY;
	public static String tokenKey;
	public static String PayUrl = HttpUtils.getPayVerify();
	public static int GAMESCREEN;
}
