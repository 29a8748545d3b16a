package com.evvonor.listener;

/**
 * SDK支付回调
 */

public interface FPayListener {

	/**
	 * 支付成功回调
	 * 
	 * @param arg
	 */
	public void onSuccess(Object arg);

	/**
	 * 充值失败
	 * 
	 * @param arg
	 */
	public void onFail(Object arg);

	/**
	 * 充值取消回调
	 */
	public void onCancel();

}
