/*
 * Checks that launching MainActivity shows the SDK's 初始化成功 toast.
 */
package com.garveno.guaji.qinglt;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends GameHarness {
	@Test
	public void startInitialisesTheSdk() {
		assertTrue(ShadowToast.showedToast("初始化成功"));
	}
}
