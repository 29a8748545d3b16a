/*
 * Tests the recharge flow from MainActivity.callRecharge through the union order to PayActivity
 * and each of its payment methods. open builds the pay screen from the intent the game starts and
 * waits for the method grid and the help to load. choose taps a method and then the pay button.
 * req waits for the nth request that StubServers recorded on a path. Payment SDKs and StubServers
 * report paid or unpaid through static setPaid switches, which unpaid resets after each test along
 * with isOld.
 */
package com.garveno.guaji.qinglt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.calribex.app.lib.R;
import com.calribex.calribex.PayActivity;
import com.calribex.control.Tools;
import com.calribex.data.XmwConfigData;
import com.calribex.data.XmwTimeData;
import com.calribex.view.XmwPayAdaper;
import com.payeco.android.plugin.PayecoPluginLoadingActivity;
import com.switfpass.pay.activity.PayPlugin;

import java.math.BigInteger;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import stubservers.StubServers;

/** The recharge job: MainActivity.callRecharge -> union order -> the pay screen and each of its methods. */
public class RechargeJobTest extends GameHarness {
	/**
	 * A notify URL with no query; adding parameters makes the SDK refuse the order.
	 */
	private static final String NOTIFY = "http://game.example/pay/notify";
	/**
	 * The current pay screen, replaced each time open or the back test builds one.
	 */
	private PayActivity pay;

	@After
	public void unpaid() {
		PayTask.setPaid(false);
		PayecoPluginLoadingActivity.setPaid(false);
		StubServers.setPaid(false);
		XmwConfigData.getInstance().isOld = false;
	}

	@Test
	public void rechargeShowsTheOrderAndPaysWithCoins() {
		login("coin1");
		// The balance is set after login and before open, so the screen reads 100 coins.
		StubServers.setCoins("coin1", 100);
		open();
		// 6 yuan shows as ￥6 and needs 60 coins, 10 coins per yuan.
		assertEquals("￥6", text(R.id.payorderinfomsg));
		assertEquals("60枚", text(R.id.req_coin1));
		assertEquals("100枚", text(R.id.payorder_leftcoin));
		// With 100 coins, the method at index 1 starts checked.
		assertTrue(item(1).ischecked);
		// choose(3) opens the coin panel; 100 is at least 60, so the enough panel shows.
		choose(3);
		assertEquals(View.VISIBLE, v(R.id.xmw_ll_pandapay_enough).getVisibility());
		click(R.id.xmw_panda_paygo);
		// While unpaid, the first /purchases/pay request ends in a toast starting with 支付失败！.
		assertEquals("coin1", req("/purchases/pay", 1).get("account"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("支付失败！");
			}
		});
		// Once StubServers reports paid, paying again gives the game a long 支付成功 toast and the
		// screen its own 支付成功！ toast.
		StubServers.setPaid(true);
		click(R.id.xmw_panda_paygo);
		waitGame("支付成功");
		assertTrue(ShadowToast.showedToast("支付成功！"));

		// With 5 coins, below the 60 needed, index 3 starts checked but shows the not-enough
		// panel.
		StubServers.setCoins("coin1", 5);
		open();
		assertTrue(item(3).ischecked);
		choose(3);
		assertEquals(View.VISIBLE, v(R.id.xmw_ll_pandapay_notenough).getVisibility());
		// Choosing another method hides the coin panel and shows a six-method grid, where index 3
		// is 移动.
		click(R.id.xmw_panda_other);
		assertEquals(View.GONE, v(R.id.pandapay_view).getVisibility());
		assertEquals(View.VISIBLE, v(R.id.pay_view2).getVisibility());
		assertEquals(6, grid().getAdapter().getCount());
		assertEquals("移动", item(3).name);
	}

	@Test
	public void payRefusesBeforeLoginANotifyUrlWithParametersAndAnOrderTheUnionRefuses() {
		login("refuse1");
		// After logout, recharge is refused at once with 还未登录.
		game.logOut();
		recharge("cp-1001", NOTIFY);
		assertEquals("还未登录", ShadowToast.getTextOfLatestToast());
		login("refuse1");
		// A notify URL with a query is refused before any order request is sent or any screen
		// starts.
		recharge("cp-1001", NOTIFY + "?x=1");
		assertEquals("不能含有参数和特殊字符", ShadowToast.getTextOfLatestToast());
		assertTrue(StubServers.received("/payment/createorderid/").isEmpty());
		assertNull(shadowOf(game).getNextStartedActivity());
		// An empty order id ends with 支付失败 for the game and an 订单验证参数有误！ toast.
		recharge("", NOTIFY);
		waitGame("支付失败");
		assertTrue(ShadowToast.showedToast("订单验证参数有误！"));
	}

	@Test
	public void phoneCardNeedsAnAmountAndEndsPending() {
		login("card1");
		open();
		// Index 6 is the phone card method, recorded with payment cmcc.
		choose(6);
		assertEquals("cmcc", req("/orders", 1).get("payment"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return v(R.id.ppc_view).getVisibility() == View.VISIBLE;
			}
		});
		// Confirming before picking a value shows a tip dialog that asks for an amount.
		click(R.id.ppc_ok);
		final Dialog tip = ShadowDialog.getLatestDialog();
		assertNotNull(find(tip, "请选择充值面额!"));
		click(R.id.card_choose);
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.pay_options_list);
		// Row 1 of the popup list is the 10 yuan value.
		list.getAdapter().getView(1, null, list).performClick();
		assertEquals("10元", text(R.id.card_st));
		((EditText) v(R.id.ppc_cardnum)).setText("13800001111");
		((EditText) v(R.id.ppc_password)).setText("4455667788");
		click(R.id.ppc_ok);
		// The card request carries the number, the secret and the value 10, as typed and picked.
		Map<String, String> card = req("/orders/cmcc", 1);
		assertEquals("13800001111 4455667788 10", card.get("card_number") + " " + card.get("card_secret") + " "
				+ card.get("card_value"));
		// A new dialog replaces the tip once the card order answers; its 确定 ends the still-pending
		// payment as 支付失败 for the game.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != tip;
			}
		});
		find(ShadowDialog.getLatestDialog(), "确定").performClick();
		waitGame("支付失败");
	}

	@Test
	public void alipayPaysThroughTheAppSdk() {
		login("ali1");
		open();
		choose(1);
		assertEquals("alipay", req("/orders", 1).get("payment"));
		// Alipay's amount is sent in yuan, so 6.
		assertEquals("6", req("/orders/alipay", 1).get("amount"));
		waitGame("支付失败");
		// setPaid makes the second attempt succeed; req waits for the second alipay request.
		PayTask.setPaid(true);
		open();
		choose(1);
		req("/orders/alipay", 2);
		waitGame("支付成功");
	}

	@Test
	public void weChatIpaynowSendsThePreSignAndAnswersThroughThePlugin() throws Exception {
		login("wx1");
		open();
		choose(0);
		assertEquals("ipaynow_weixin", req("/orders", 1).get("payment"));
		// The param is URL-encoded; mhtOrderAmt=600 is 6 yuan in fen, 6 × 100.
		String param = URLDecoder.decode(req("/orders/ipaynow_weixin", 1).get("param"), "UTF-8");
		assertTrue(param, param.contains("mhtOrderAmt=600"));
		// Without a WeChat client, the plugin reports that and the pay screen finishes.
		waitForToast("未安装微信客户端");
		assertTrue(pay.isFinishing());
	}

	@Test
	public void weChatSwiftPassAnswersInOnActivityResult() {
		// isOld switches the WeChat method to weixin_new, whose answer comes through
		// onActivityResult.
		XmwConfigData.getInstance().isOld = true;
		login("wx2");
		open();
		choose(0);
		assertEquals("weixin_new", req("/orders", 1).get("payment"));
		req("/orders/weixin_new", 1);
		final ShadowActivity screen = shadowOf(pay);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return screen.peekNextStartedActivityForResult() != null;
			}
		});
		// Runs the started PayPlugin and hands its result back to the pay screen with
		// receiveResult, as Robolectric does not deliver it on its own.
		Intent started = screen.getNextStartedActivityForResult().intent;
		ShadowActivity plugin = shadowOf(Robolectric.buildActivity(PayPlugin.class, started).setup().get());
		screen.receiveResult(started, plugin.getResultCode(), plugin.getResultIntent());
		waitGame("支付失败");
		assertTrue(ShadowToast.showedToast("未支付"));
	}

	@Test
	public void unionPayEndsThroughThePayecoBroadcast() {
		login("yl1");
		// n counts this test's payeco requests so far, so the second call waits for a new order.
		payeco(1, "支付失败");
		PayecoPluginLoadingActivity.setPaid(true);
		payeco(2, "支付成功");
	}

	@Test
	public void helpLinkShowsTheServiceQq() throws Exception {
		login("help1");
		open();
		click(R.id.payhelpabout);
		assertEquals(View.VISIBLE, v(R.id.xmwhelp_view).getVisibility());
		assertEquals(View.GONE, v(R.id.pay_view2).getVisibility());
		// Fetches the contacts straight from ahost so the test can compare them with the QQ number
		// the help view shows.
		String contacts = new String(new URL(XmwTimeData.getInstance().ahost + "/contacts").openStream()
				.readAllBytes(), StandardCharsets.UTF_8);
		assertEquals("客服QQ:" + new JSONObject(contacts).getString("payqq"), text(R.id.xmw_helptencentnum));
	}

	@Test
	public void backKeyEndsThePaymentAsFailed() {
		login("back1");
		open();
		// Back on a loaded screen is consumed and ends the payment as 支付失败.
		assertTrue(back());
		waitGame("支付失败");
		assertTrue(pay.isFinishing());

		// A second screen, built while the servers cannot answer, so back is pressed before the
		// help has loaded.
		Intent screen = payScreen();
		synchronized (StubServers.class) { // the stand-in servers answer nothing meanwhile: no help is in yet
			pay = Robolectric.buildActivity(PayActivity.class, screen).setup().get();
			assertTrue(back());
		}
		assertTrue(pay.isFinishing());
	}

	@Test
	public void unionOrderSignIsTheMd5OfTokenAndSortedParams() throws Exception {
		login("sign1");
		recharge("cp-1001", NOTIFY);
		Map<String, String> p = new HashMap<String, String>(req("/payment/createorderid/", 1));
		// sign and access_token_union are taken out, leaving only the fields that go into the
		// sign.
		String sign = p.remove("sign");
		String token = p.remove("access_token_union");
		// These fields are signed raw; every other field is URL-encoded before signing.
		List<String> raw = Arrays.asList("user_id", "game_id", "money", "union_id", "product_number",
				"product_price", "sdk_version", "game_version");
		List<String> kv = new ArrayList<String>();
		for (Map.Entry<String, String> e : p.entrySet()) {
			String v = e.getValue();
			kv.add(e.getKey() + "=" + (raw.contains(e.getKey()) ? v : URLEncoder.encode(v, "UTF-8")));
		}
		// The whole key=value strings are sorted, then the token pair goes in front: sign =
		// md5("access_token_union=T&" + sorted pairs joined by &).
		Collections.sort(kv);
		byte[] md5 = MessageDigest.getInstance("MD5").digest(
				("access_token_union=" + token + "&" + String.join("&", kv)).getBytes(StandardCharsets.UTF_8));
		// 17 signed fields plus sign and the token make 19 parameters in the request.
		assertTrue(token.length() > 0 && kv.size() == 17);
		assertEquals(String.format("%032x", new BigInteger(1, md5)), sign);
	}

	/**
	 * Runs one union pay attempt; n is which payeco order this is, so repeated calls wait for the
	 * newest request.
	 */
	private void payeco(int n, String result) {
		open();
		choose(2);
		assertEquals("payeco", req("/orders", n).get("payment"));
		req("/orders/payeco", n);
		final ShadowActivity screen = shadowOf(pay);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return screen.peekNextStartedActivity() != null;
			}
		});
		// Building the plugin activity from the started intent lets it send its broadcast, which
		// ends the payment.
		Robolectric.buildActivity(PayecoPluginLoadingActivity.class, screen.getNextStartedActivity()).setup();
		waitGame(result);
	}

	/**
	 * Asks for 6 yuan with fixed role and product fields; only the order id and the notify URL
	 * vary.
	 */
	private void recharge(String order, String notify) {
		game.callRecharge(order, "元宝礼包", "gold60", 6f, "s1", "一区", "r9", "剑客", "30", "500", "2", "天下盟",
				"u77", notify, "元宝");
	}

	/** Asks for 6 yuan and returns the pay screen the SDK starts. */
	private Intent payScreen() {
		recharge("cp-1001", NOTIFY);
		// getNextStartedActivity removes the intent from the queue, so the next call waits for a
		// fresh one.
		final ShadowActivity g = shadowOf(game);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return g.peekNextStartedActivity() != null;
			}
		});
		return g.getNextStartedActivity();
	}

	/** Builds the pay screen and waits until the wallet and help are in. */
	private void open() {
		pay = Robolectric.buildActivity(PayActivity.class, payScreen()).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid().getAdapter() != null && v(R.id.help_back).getVisibility() == View.VISIBLE;
			}
		});
	}

	/**
	 * Returns whether the screen consumed the back key.
	 */
	private boolean back() {
		return pay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** Taps a method in the grid and the pay button. */
	private void choose(int index) {
		// Clicks the grid cell's view directly, then idles so the selection settles before pay is
		// pressed.
		grid().getAdapter().getView(index, null, grid()).performClick();
		idle();
		click(R.id.xmw_paygo);
	}

	/** Clicks past Tools.isFastClick: its last click outlives a test, Robolectric's clock restarts. */
	private void click(int id) {
		// Advances Robolectric's clock a second at a time while isFastClick reports true, then one
		// second more before clicking.
		while (Tools.isFastClick()) {
			ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		}
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		v(id).performClick();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private View v(int id) {
		return pay.findViewById(id);
	}

	private String text(int id) {
		return ((TextView) v(id)).getText().toString();
	}

	private GridView grid() {
		return (GridView) v(R.id.xmwgridview);
	}

	private XmwPayAdaper.paytype item(int i) {
		return (XmwPayAdaper.paytype) grid().getAdapter().getItem(i);
	}

	/** The game's own toasts are long ones, the pay screen's short. */
	private static void waitGame(final String text) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Both the text and a long duration must match, so a short pay-screen toast with
				// the same text does not end the wait.
				return text.equals(ShadowToast.getTextOfLatestToast())
						&& ShadowToast.getLatestToast().getDuration() == Toast.LENGTH_LONG;
			}
		});
	}

	/**
	 * Waits until at least n requests have reached the path and returns the nth, counting from 1;
	 * e.g. n=2 returns index 1.
	 */
	private static Map<String, String> req(final String path, final int n) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return StubServers.received(path).size() >= n;
			}
		});
		return StubServers.received(path).get(n - 1);
	}

	/**
	 * Searches the dialog's decor view.
	 */
	private static View find(Dialog d, String text) {
		return find(d.getWindow().getDecorView(), text);
	}

	/**
	 * Depth-first search for a TextView whose text matches exactly; returns null when none is
	 * found.
	 */
	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) {
				return f;
			}
		}
		return null;
	}
}
