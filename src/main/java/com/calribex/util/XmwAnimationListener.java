package com.calribex.util;

import android.view.animation.Animation;

import com.calribex.inface.AnimaCall;

/** 动画进行中不可点击, 结束后恢复为给定的 cantouch */
public class XmwAnimationListener implements Animation.AnimationListener {
	private boolean cantouch;
	private AnimaCall call;

	public XmwAnimationListener(boolean cantouch, AnimaCall call) {
		this.cantouch = cantouch;
		this.call = call;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		call.onCall(false);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		call.onCall(cantouch);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
