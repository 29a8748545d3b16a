/*
 * Callback interface whose single method, onExit, tells the caller that the SDK has exited.
 */
package com.evvonor.listener;

/**
 * SDK退出回调
 */

public interface FExitListener {

	public void onExit();

}
