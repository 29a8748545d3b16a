/*
 * Receives the login check result: the server's data object on success, or a failure message.
 */
package com.evvonor.listener;

import org.json.JSONObject;

/**
 * 登录验证回调
 */

public interface ResponseTokenListener {

	public void onSuccess(JSONObject jsonObj);

	public void onFailed(String data);

}
