package com.calribex.asynchttp;

import java.net.URL;

public abstract class StringResponseHandler {
	/** Called on the main looper: code 200 with the body, 1001 time-out, 1002 connection failed, else the HTTP status. */
	protected abstract void onResponse(String content, URL url, int code);
}
