package com.garveno.guaji.qinglt;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubservers.StubServers;

/** Launches MainActivity against the stand-in servers and plays the game's part the way Unity would. */
@RunWith(GameHarness.Runner.class)
public abstract class GameHarness {
	/**
	 * Robolectric's android-all keeps a few of Android's own org.apache.http classes, among them an HTTPS socket
	 * factory that httpclient 4.5 can't use: the sandbox takes that package from the class path instead.
	 */
	public static class Runner extends RobolectricTestRunner {
		public Runner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
					.doNotAcquirePackage("org.apache.http").build();
		}
	}

	protected MainActivity game;
	/**
	 * Static so toasts already printed are skipped across waitFor calls; launch resets it for each
	 * test.
	 */
	private static int printedToasts;

	/** The servers start inside the first test, where their HTTPS uses the same TLS provider as the app's calls. */
	@Before
	public void launch() {
		StubServers.start();
		// Cleared each test so requests recorded by earlier tests don't count.
		StubServers.clear();
		UnityPlayer.messages.clear();
		printedToasts = 0;
		// Every test then waits for 初始化成功, so each one starts with the SDK initialised.
		game = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "初始化成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Runs the main looper until the condition holds (HTTP answers come from other threads), printing each toast. */
	public static void waitFor(Callable<Boolean> condition) {
		try {
			// At most 500 rounds with a 10 ms sleep each, about 5 seconds plus looper time, before
			// "timed out".
			for (int i = 0; i < 500; i++) {
				// Idling first lets answers posted from HTTP threads run before the condition is
				// checked.
				shadowOf(Looper.getMainLooper()).idle();
				List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
				for (; printedToasts < toasts.size(); printedToasts++) {
					System.out.println("[toast] " + ReflectionHelpers.getField(shadowOf(toasts.get(printedToasts)), "text"));
				}
				if (condition.call()) {
					return;
				}
				Thread.sleep(10);
			}
		} catch (Exception e) {
			// An exception from the condition or from the sleep fails the test as an
			// AssertionError.
			throw new AssertionError(e);
		}
		throw new AssertionError("timed out");
	}

	public static void waitForToast(final String text) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	public static void waitForMessage(final String message) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return UnityPlayer.messages.contains(message);
			}
		});
	}

	/** Types the account and password into the SDK's login dialog and presses the given button. */
	public static void answerLogin(String account, String password, int button) {
		// The form's first child is the account field and its second the password.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ViewGroup form = (ViewGroup) shadowOf(dialog).getView();
		((EditText) form.getChildAt(0)).setText(account);
		((EditText) form.getChildAt(1)).setText(password);
		dialog.getButton(button).performClick();
	}

	/** Logs in through MainActivity.SDKLogin and returns the token the game receives. */
	protected String login(String account) {
		// Cleared first so the returned message belongs to this login.
		UnityPlayer.messages.clear();
		game.SDKLogin();
		answerLogin(account, "secret", DialogInterface.BUTTON_POSITIVE);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !UnityPlayer.messages.isEmpty();
			}
		});
		return UnityPlayer.messages.get(0);
	}
}
