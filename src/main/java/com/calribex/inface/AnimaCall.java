package com.calribex.inface;

public interface AnimaCall {
	void onCall(boolean call);
}
