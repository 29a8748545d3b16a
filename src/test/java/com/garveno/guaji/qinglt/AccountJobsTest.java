/*
 * Robolectric tests for the account side of MainActivity: login, a forged token check, logout, the
 * exit dialog, the floating button service and the account center. Each test starts from the game
 * that GameHarness launched and drives it the way Unity would. It checks the messages sent to
 * UnityPlayer, the toasts, the services started or stopped, and the requests that StubServers
 * recorded. The private helpers build the floating button service with a running task set, find
 * the windows it adds, and tap or click views by their text.
 */
package com.garveno.guaji.qinglt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calribex.app.lib.R;
import com.calribex.calribex.FloatingWindowService;
import com.calribex.data.XmwTimeData;
import com.calribex.webview.AccountActivity;
import com.evvonor.listener.ResponseTokenListener;
import com.evvonor.utils.FSDKLoginResultTokenUtils;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import stubservers.StubServers;

public class AccountJobsTest extends GameHarness {

	@Test
	public void loginGivesTheGameTheUnionToken() {
		String message = login("alice");
		// The first Unity message must be Driver.LoginCallBack with a non-empty argument; the
		// message is also the assertion text, so a failure shows what actually arrived.
		assertTrue(message, message.matches("Driver\\.LoginCallBack\\(.+\\)"));
		assertEquals("alice", XmwTimeData.getInstance().account);
		// Login starts FloatingWindowService; getNextStartedService takes the oldest started
		// service not yet read, so it must be that one.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(FloatingWindowService.class.getName(), service.getComponent().getClassName());
		// Only the presence of sign is checked here, not its value; union_id must be 1009.
		Map<String, String> check = StubServers.received("/login/checkchannel/").get(0);
		assertEquals("1009", check.get("union_id"));
		assertNotNull(check.get("sign"));
	}

	@Test
	public void loginCancelledOrRefused() {
		game.SDKLogin();
		// Pressing the negative button cancels the login, and the game still gets
		// Driver.SDKCallBack() as its first message.
		answerLogin("bob", "secret", DialogInterface.BUTTON_NEGATIVE);
		waitForToast("取消登陆");
		assertEquals("Driver.SDKCallBack()", UnityPlayer.messages.get(0));

		// Cleared so that the second check sees only the messages from the refused login.
		UnityPlayer.messages.clear();
		game.SDKLogin();
		// An empty password with the positive button ends in the 登录失败 toast and exactly one
		// SDKCallBack message.
		answerLogin("bob", "", DialogInterface.BUTTON_POSITIVE);
		waitForToast("登录失败");
		assertEquals(Collections.singletonList("Driver.SDKCallBack()"), UnityPlayer.messages);
	}

	@Test
	public void unionServerRefusesACodeTheSdkNeverGave() {
		// A one-element array lets the anonymous listener write the outcome; null means no answer
		// has come yet.
		final String[] failed = new String[1];
		Map<String, String> data = new HashMap<String, String>();
		data.put("token", "forged");
		// Calls the check directly with a token the server never issued, skipping the login
		// dialog.
		FSDKLoginResultTokenUtils.LoginResultToken(game, "1009", data, new ResponseTokenListener() {
			public void onSuccess(JSONObject json) {
				failed[0] = "accepted";
			}

			public void onFailed(String msg) {
				failed[0] = msg;
			}
		});
		// waitFor runs the main looper, where TaskUtils delivers the reply; the test passes on any
		// failure message and fails only on onSuccess.
		waitFor(() -> failed[0] != null);
		assertFalse("accepted".equals(failed[0]));
	}

	@Test
	public void logoutForgetsTheUserAndRemovesTheButton() {
		login("carol");
		// Cleared so that waitForMessage matches only the callback from this logout.
		UnityPlayer.messages.clear();
		game.logOut();
		waitForMessage("Driver.SDKCallBack()");
		// Logout empties the stored account and stops FloatingWindowService.
		assertEquals("", XmwTimeData.getInstance().account);
		Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
		assertEquals(FloatingWindowService.class.getName(), stopped.getComponent().getClassName());

		// A second logout, with no user left, is refused with the 切换账号失败 toast.
		game.logOut();
		waitForToast("切换账号失败");
	}

	@Test
	public void exitLeavesSwitchesOrStays() {
		game.ExitGame();
		// Idling runs the pending main-thread work, so the exit dialog exists before it is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button keeps the game running, and no newer dialog replaces this one.
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(game.isFinishing());
		assertEquals(exit, ShadowAlertDialog.getLatestAlertDialog());

		game.ExitGame();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The neutral button switches account: it opens the 登录 dialog, and logging in there gives
		// a LoginCallBack.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		answerLogin("dave", "secret", DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> !UnityPlayer.messages.isEmpty());
		assertTrue(UnityPlayer.messages.get(0).startsWith("Driver.LoginCallBack("));

		game.ExitGame();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The positive button finishes the activity.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(game.isFinishing());
	}

	@Test
	public void floatingButtonMenuOpensAccountPagesAndSwitchesAccount() {
		// buttonService logs in and sets a running task before building the service, so the button
		// window gets added.
		FloatingWindowService service = buttonService("erin");
		// Exactly one /devices request must arrive, and it must carry the logged-in account.
		waitFor(() -> StubServers.received("/devices").size() == 1);
		assertEquals("erin", StubServers.received("/devices").get(0).get("account"));
		// window returns the root view added to the window manager, so button is the whole
		// floating window; the close target lives in a separate window.
		View button = window(service, R.id.xm_btn);
		assertNotNull(window(service, R.id.close_floatbtn));
		assertEquals(View.VISIBLE, button.getVisibility());

		View menu = button.findViewById(R.id.xmw_xmt_msg);
		// Each tap is a down and an up with no move, and it toggles the menu: the first shows it,
		// the second hides it.
		tap(button.findViewById(R.id.xm_btn));
		assertEquals(View.VISIBLE, menu.getVisibility());
		tap(button.findViewById(R.id.xm_btn));
		assertEquals(View.GONE, menu.getVisibility());

		// Title 1 opens AccountActivity with a URL that carries the current access token; setup
		// runs that page through its lifecycle.
		button.findViewById(R.id.xmw_xmt_title1).performClick();
		Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AccountActivity.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("titleurl").contains("access_token=" + XmwTimeData.getInstance().access_token));
		Robolectric.buildActivity(AccountActivity.class, page).setup();

		UnityPlayer.messages.clear();
		// Title 3 asks for confirmation; 取消 only closes the dialog, and the account stays.
		button.findViewById(R.id.xmw_xmt_title3).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		clickText(ask.getWindow().getDecorView(), "取消");
		assertFalse(ask.isShowing());
		assertEquals("erin", XmwTimeData.getInstance().account);

		// 确定 logs out: the game gets a single SDKCallBack and the account is cleared.
		button.findViewById(R.id.xmw_xmt_title3).performClick();
		clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		assertEquals(Collections.singletonList("Driver.SDKCallBack()"), UnityPlayer.messages);
		assertEquals("", XmwTimeData.getInstance().account);

		// With no user left, title 2 only shows the not-logged-in toast.
		button.findViewById(R.id.xmw_xmt_title2).performClick();
		assertEquals("未登录,无法查看", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void draggingTheButtonOntoTheDropZoneRemovesItAndStopsTheService() {
		final FloatingWindowService service = buttonService("gina");
		// The drag starts only once the button window is visible.
		waitFor(() -> window(service, R.id.xm_btn).getVisibility() == View.VISIBLE);
		View button = window(service, R.id.xm_btn).findViewById(R.id.xm_btn);
		DisplayMetrics screen = service.getResources().getDisplayMetrics();
		float x = screen.widthPixels / 2f + 50, y = screen.heightPixels - 10; // the zone around the bottom centre
		// Down at (5,5), then a move and an up inside the drop zone; dropping there removes both
		// the button and the close target and stops the service.
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		assertNull(window(service, R.id.xm_btn));
		assertNull(window(service, R.id.close_floatbtn));
		Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
		assertEquals(FloatingWindowService.class.getName(), stopped.getComponent().getClassName());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // no check runs on the removed button
	}

	@Test
	public void noTaskOnTopBuildsNoButton() {
		login("frank");
		// This is the same service that login starts, but unlike buttonService no running task is
		// set, so the service adds no button and does not go to the foreground.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		FloatingWindowService service = Robolectric.buildService(FloatingWindowService.class, intent)
				.create().startCommand(0, 1).get();
		assertNull(window(service, R.id.xm_btn));
		assertFalse(service.isRunningForeground());
	}

	@Test
	public void accountCenterTellsTheGameToHideIt() {
		// The account center is not offered here; the SDK only shows a toast telling the game to
		// hide its button.
		game.showAccountCenter();
		assertEquals("该渠道暂不支持，游戏需要隐藏此按钮", ShadowToast.getTextOfLatestToast());
	}

	/** Logs in and builds the service that the login starts, with the game's task on top. */
	private FloatingWindowService buttonService(String account) {
		login(account);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// Makes the ActivityManager report a single running task with MainActivity on top, which
		// the service needs before it adds its button.
		ActivityManager am = (ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(game, MainActivity.class);
		shadowOf(am).setTasks(Collections.singletonList(top));
		// create and then startCommand (flags 0, startId 1) run the service with the intent that
		// login sent.
		return Robolectric.buildService(FloatingWindowService.class, intent).create().startCommand(0, 1).get();
	}

	/** The window the service added that holds the given view, or null. */
	private static View window(Context context, int id) {
		// Uses the application context's window manager whatever context is passed; roots are
		// checked in the order the shadow lists them, and the first one containing the id wins.
		ShadowWindowManagerImpl wm = Shadow.extract(context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
		for (View view : wm.getViews()) {
			if (view.findViewById(id) != null) {
				return view;
			}
		}
		return null;
	}

	/**
	 * Down and up at the same point, with no move in between; the drag test adds a move between
	 * the two.
	 */
	private static void tap(View view) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	/**
	 * Fails with the text as the message when no view shows it.
	 */
	private static void clickText(View root, String text) {
		View view = find(root, text);
		assertNotNull(text, view);
		view.performClick();
	}

	/**
	 * Depth-first search: first the view itself, then each child in order; returns the first
	 * TextView whose text matches exactly, or null.
	 */
	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
