package com.evvonor.listener;

import com.evvonor.bean.FUserInfo;

/**
 * SDK登录回调
 */

public interface FLoginListener {
	/**
	 * 登录成功回调
	 * 
	 * @param userInfo
	 */
	public void onSuccess(FUserInfo userInfo);

	/**
	 * 登录失败
	 * 
	 * @param arg
	 */
	public void onLoginFailed(String arg);

	/**
	 * 登录取消回调
	 */
	public void onLoginCancel();

	/**
	 * Logout success is also reported through the login listener, separate from FLogoutListener.
	 */
	public void onLogoutSuccess();

}
