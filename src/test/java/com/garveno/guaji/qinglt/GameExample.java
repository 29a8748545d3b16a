/*
 * Plays one end-to-end run of the game's flow in order: login, role data, a 6 yuan recharge that
 * fails, logout and exit. Each step prints a header and waits on the main looper until its effect
 * is seen, so the next step starts from a settled state.
 */
package com.garveno.guaji.qinglt;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import com.calribex.app.lib.R;
import com.calribex.calribex.PayActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start command (README): MainActivity launched under Robolectric against the stand-in servers, and the
 * Unity game's part played in a game's order. Unity messages, toasts and log-server entries print as they come.
 */
public class GameExample extends GameHarness {
	@Test
	public void playTheGame() {
		System.out.println("== login");
		game.SDKLogin();
		answerLogin("player1", "secret", DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> !UnityPlayer.messages.isEmpty());

		System.out.println("== new role");
		// Sends the new role's data; nothing waits on it, and the recharge follows at once.
		game.Data("1", "10001", "Hero", "1", "0", "0", "", "Server 1", "1");

		System.out.println("== recharge 6 yuan, Alipay");
		// The order id comes from the clock, so each run gets a different one; 6f is the amount in
		// yuan.
		game.callRecharge("order-" + System.currentTimeMillis(), "60 gold", "p60", 6f, "1", "Server 1", "10001",
				"Hero", "1", "0", "0", "", "u1", "http://game.example/notify", "gold");
		waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
		Intent intent = shadowOf(game).getNextStartedActivity();
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
		// Waits for the method grid to show before pressing pay; the run then expects the pay
		// screen to finish with a 支付失败 toast and an alert dialog.
		waitFor(() -> pay.findViewById(R.id.xmwgridview).isShown());
		pay.findViewById(R.id.xmw_paygo).performClick();
		waitFor(() -> pay.isFinishing() && ShadowAlertDialog.getLatestAlertDialog() != null
				&& "支付失败".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));

		System.out.println("== logout");
		UnityPlayer.messages.clear();
		game.logOut();
		waitFor(() -> !UnityPlayer.messages.isEmpty());

		System.out.println("== exit");
		game.ExitGame();
		// Exit shows a dialog, and its positive button finishes the game.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> game.isFinishing());
		System.out.println("== the game has finished");
		assertTrue(game.isFinishing());
	}
}
