/*
 * Callback interface that reports whether a logout succeeded or failed.
 */
package com.evvonor.listener;

/**
 * SDK注销回调
 */

public interface FLogoutListener {

	public void onSuccess();

	public void onFail();

}
