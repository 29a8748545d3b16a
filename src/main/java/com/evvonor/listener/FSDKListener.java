package com.evvonor.listener;

import com.evvonor.bean.FUserInfo;

/**
 * SDK回调
 */

public interface FSDKListener {
	/**
	 * SDK初始化成功回调
	 * 
	 */
	public void onInitSuccess();

	/**
	 * SDK初始化失败回调
	 * 
	 */
	public void onInitFail();

	/**
	 * 登录回调
	 * 
	 * @param user
	 *            用户信息
	 */
	public void onLoginSuccess(FUserInfo user);

	/**
	 * 登录失败
	 * 
	 * @param msg
	 */
	public void onLoginFail(String msg);

	/**
	 * 登录取消回调
	 * 
	 */
	public void onLoginCancel();

	/**
	 * 注销回调
	 * 
	 */
	public void onLogoutSuccess();

	/**
	 * 注销失败
	 * 
	 */
	public void onLogoutFail();

	/**
	 * 退出回调
	 * 
	 */
	public void onExitSuccess();

	/**
	 * 退出失败
	 * 
	 */
	public void onExitFail();

	/**
	 * 支付成功回调
	 * 
	 * @param arg
	 */
	public void onPaySuccess(Object arg);

	/**
	 * 充值失败
	 * 
	 * @param arg
	 */
	public void onPayFail(Object arg);

	/**
	 * 充值取消回调
	 */
	public void onPayCancel();

}
