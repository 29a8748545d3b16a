package com.evvonor.listener;

/**
 * SDK初始化回调
 */

public interface FInitListener {
	
	/**
     * SDK初始化成功回调
     */
	public void onSuccess();
	
	/**
     * SDK初始化失败回调
     */
	public void onFail();

}
