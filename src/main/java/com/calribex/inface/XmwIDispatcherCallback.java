package com.calribex.inface;

public interface XmwIDispatcherCallback {
	void onFinished(int code, String data);
}
