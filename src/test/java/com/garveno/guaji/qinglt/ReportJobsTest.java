package com.garveno.guaji.qinglt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.KeyEvent;

import com.calribex.calribex.PayActivity;
import com.evvonor.utils.MD5Utils;
import com.evvonor.utils.NetworkLogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubservers.StubServers;

public class ReportJobsTest extends GameHarness {
	private static final String LOG = "/fsdk/android/log";

	@Test
	public void initEntryReachesTheLogServerSigned() {
		waitFor(() -> StubServers.received(LOG).size() == 1);
		Map<String, String> entry = StubServers.received(LOG).get(0);
		assertEquals("init", entry.get("action"));
		assertEquals("success", entry.get("status"));
		assertEquals("21", entry.get("company_id"));
		assertEquals("1009", entry.get("union_id"));
		assertEquals("1024", entry.get("game_id"));
		assertEquals("com.garveno.guaji.qinglt", entry.get("package_id"));
		assertEquals("1.0.0", entry.get("sdk_version"));
		assertEquals("1.0", entry.get("game_version"));
		assertFalse(entry.get("device_model").isEmpty());
		assertEquals(signOf(entry), entry.get("sign"));
	}

	@Test
	public void failedInitPostsFailedAndOnlyLogs() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.garveno.guaji.qinglt").applicationInfo.metaData.remove("XMW_CLIENT_ID");
		StubServers.clear();
		ShadowToast.reset();
		Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> StubServers.received(LOG).size() == 1);
		assertEquals("failed", StubServers.received(LOG).get(0).get("status"));
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void roleDataTypesMapToTheirActions() {
		waitFor(() -> StubServers.received(LOG).size() == 1);
		StubServers.clear();
		for (String type : new String[] { "1", "2", "3", "4", "5", "9" }) {
			game.Data(type, "r" + type, "hero", "12", "300", "2", "guild", "s1", "7");
		}
		waitFor(() -> StubServers.received(LOG).size() == 5);
		List<String> actions = new ArrayList<String>();
		for (Map<String, String> entry : StubServers.received(LOG)) {
			actions.add(entry.get("role_id") + ":" + entry.get("action"));
		}
		actions.sort(null);
		assertEquals(Arrays.asList("r1:role_create", "r2:role_login", "r3:role_update", "r4:role_pay",
				"r5:role_logout"), actions);
		Map<String, String> entry = StubServers.received(LOG).get(0);
		assertEquals("hero", entry.get("role_name"));
		assertEquals("7", entry.get("role_server_id"));
		assertEquals(signOf(entry), entry.get("sign"));
	}

	@Test
	public void loginLogoutAndPayEntries() {
		login("gina");
		game.callRecharge("cp-42", "gold", "p1", 6f, "7", "s1", "r1", "hero", "12", "300", "2", "guild", "u1",
				"http://game.example/notify", "金币");
		waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
		Intent pay = shadowOf(game).getNextStartedActivity();
		PayActivity screen = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.logOut();
		waitFor(() -> actions().contains("logout:success"));
		List<String> actions = actions();
		actions.sort(null);
		assertEquals(Arrays.asList("init:success", "login:success", "logout:success", "pay:failed", "role_pay:failed"),
				actions);
		for (Map<String, String> entry : StubServers.received(LOG)) {
			assertEquals(entry.get("action").endsWith("pay") ? "cp-42" : null, entry.get("cp_order_id"));
		}
	}

	@Test
	public void sortParameterSortsSkipsAndEncodes() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("b", "x y*~");
		params.put("a", "中");
		params.put("sign", "s");
		params.put("sign_type", "MD5");
		params.put("c", "");
		params.put("d", null);
		params.put("e", "1");
		assertEquals("a=%E4%B8%AD&b=x%20y%2A~&e=1", NetworkLogUtils.sortParameter(params, true));
		assertEquals("a=中&b=x y*~&e=1", NetworkLogUtils.sortParameter(params, false));
	}

	private static List<String> actions() {
		List<String> actions = new ArrayList<String>();
		for (Map<String, String> entry : StubServers.received(LOG)) {
			actions.add(entry.get("action") + ":" + entry.get("status"));
		}
		return actions;
	}

	private static String signOf(Map<String, String> entry) {
		return MD5Utils.MD5(NetworkLogUtils.sortParameter(entry, true));
	}
}
