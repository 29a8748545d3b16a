/*
 * Shows a draggable floating button as a system overlay, but only while the package named in
 * XmwTimeData.PackageName has an activity on top. A Handler loop checks this once per second.
 * onStart starts the loop by sending HANDLE_CHECK_ACTIVITY. Each pass builds the overlay on its
 * first success, then sets the button, its unread badge and its message panel from singleton data
 * and from the static flags ishowfloating and isOpenXmt. A drag moves the overlay, a tap toggles
 * the panel, and a drop inside a zone near the bottom centre removes both overlay windows and
 * stops the service. After a login flag is raised, the next pass posts device details to a server
 * endpoint.
 */
package com.calribex.calribex;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calribex.app.lib.R;
import com.calribex.asynchttp.AsyncHttpConnection;
import com.calribex.asynchttp.StringResponseHandler;
import com.calribex.asynchttp.support.ParamsWrapper;
import com.calribex.control.XmwLog;
import com.calribex.control.XmwMatrix;
import com.calribex.data.XmwConfigData;
import com.calribex.data.XmwTimeData;
import com.calribex.inface.XmwIDispatcherCallback;
import com.calribex.util.Tools;
import com.calribex.util.WKDevice;
import com.calribex.view.WKDialog;
import com.calribex.webview.AccountActivity;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.URL;
import java.util.List;

/**
 * The views and window params below are shared by mHandler, the touch listener and the delayed
 * runnables. All of them run on the thread whose looper mHandler was created on.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class FloatingWindowService extends Service {
	
	private static final String TAG = "FloatingWindowService";
	/**
	 * Root of the overlay window. It is set to null when the overlay is removed, and
	 * createFloatView inflates it again only while it is null.
	 */
	private RelativeLayout rview;
	private ImageButton btn_floatView;
	private ImageView close_floatbtn;
	private WKDevice device;
	private WindowManager.LayoutParams params;
	RelativeLayout xmw_xmt_msg;

	TextView xmw_xmt_title1;

	TextView xmw_xmt_title2;

	RelativeLayout xmw_xmt_title3;
	private WindowManager wm;
	/**
	 * True only while rview is attached to the window manager. Message 11 checks it so the views
	 * are not removed twice.
	 */
	private boolean isAdded = false;
	/**
	 * Stays false until createFloatView first finds the button; until then each poll calls
	 * createFloatView instead of updating visibility.
	 */
	private boolean isinit = false;
	private RelativeLayout boxview;// 删除view
	/**
	 * Static, so showFloating and dismissFloating can change it without a service reference; the
	 * next poll applies it.
	 */
	private static boolean ishowfloating = true;
	/**
	 * Whether the message panel is open. It is static so dismissFloatingMsg can close the panel,
	 * and the next poll shows or hides it to match.
	 */
	private static boolean isOpenXmt = false;
	private WindowManager.LayoutParams boxparams;
	private ImageView unread;
	private RelativeLayout rl_parent;
	/**
	 * What: HANDLE_CHECK_ACTIVITY is the polling loop and reschedules itself every 1000 ms. 11
	 * removes the windows and stops the service. 12 reapplies params. HANDLE_POSTDEV sends the
	 * device report.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLE_CHECK_ACTIVITY:
				// The flag is cleared before the post is queued, so each time islogin is set true
				// exactly one device report goes out.
				if (islogin) {
					islogin = false;
					dodevices();
				}

				if (isinit) {

					// Three conditions must all hold to show the button: the target package is on
					// top, the top activity matches no noShowPackageName prefix, and the account
					// is non-empty. With an empty account, the ishowfloating branch below still
					// sets visibility.
					if (isRunningFloatingWindow(FloatingWindowService.this)) {
						if (isRunningForeground()) {
							if (XmwTimeData.getInstance().account != null
									&& !XmwTimeData.getInstance().account
											.equalsIgnoreCase("")) {
								if (dm == null) {
									dm = getResources().getDisplayMetrics();
								}
								// Screen size is re-read on each visible pass, but the drop-zone
								// bounds stay as computed in createFloatView.
								screenWidth = dm.widthPixels;
								screenHeight = dm.heightPixels;
								rview.setVisibility(View.VISIBLE);
								if (unread != null) {
									if (XmwTimeData.getInstance().hints > 0) {
										unread.setVisibility(View.VISIBLE);
									} else {
										unread.setVisibility(View.GONE);
									}

								}
							}
							if (ishowfloating) {
								if (rview != null) {
									rview.setVisibility(View.VISIBLE);
								}
							} else {
								if (rview != null) {
									rview.setVisibility(View.GONE);
									// Hiding the button also closes the panel, so the panel does
									// not reappear when the button is shown again.
									isOpenXmt = false;
								}
							}
							if (isOpenXmt) {
								xmw_xmt_msg.setVisibility(View.VISIBLE);
								// Errors here are swallowed so that a failure in the alpha call
								// cannot stop the polling loop.
								try {
									btn_floatView.setImageAlpha(255);
								} catch (Exception e) {
								}

							} else {
								xmw_xmt_msg.setVisibility(View.GONE);
								try {
									Drawable d = btn_floatView.getDrawable();
									// Alpha 50 out of 255 dims the icon while the panel is closed.
									d.setAlpha(50);
									btn_floatView.setImageDrawable(d);
								} catch (Exception e) {
								}
							}
						} else {
							rview.setVisibility(View.GONE);
						}
					} else {
						rview.setVisibility(View.GONE);
					}
					// Every branch reschedules, so the loop runs until onDestroy or a drop-zone
					// release removes the pending message.
					mHandler.sendEmptyMessageDelayed(HANDLE_CHECK_ACTIVITY, 1000);
				} else {
					// createFloatView returns early while the target package is not on top, so
					// initialisation is retried once a second.
					createFloatView();
					mHandler.sendEmptyMessageDelayed(HANDLE_CHECK_ACTIVITY, 1000);
				}

				break;
			case 11:
				// 移除悬浮窗后停止服务
				try {
					// Both windows are removed inside one try; if removing rview throws, boxview
					// is skipped, but close still runs afterwards.
					if (isAdded) {
						wm.removeView(rview);
						rview = null;
						isAdded = false;
						wm.removeView(boxview);
						boxview = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				close();
				break;
			case 12:
				wm.updateViewLayout(rview, params);
				break;

			case HANDLE_POSTDEV:
				// getDevices runs here on the Handler thread, including the shell read in getMac.
				getDevices();
				break;

			default:
				break;
			}
		}
	};
	DisplayMetrics dm;

	private static final int HANDLE_CHECK_ACTIVITY = 200;

	private static final int HANDLE_POSTDEV = 300;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Screen size must be known before createFloatView, which derives the drop-zone bounds
		// from it.
		dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		device = new WKDevice(getApplicationContext());
		createFloatView();
	}

	@Override
	public void onDestroy() {
		// Message 11 is only queued, so window removal and stopSelf run after onDestroy returns;
		// removeMessages then drops any pending poll.
		mHandler.sendEmptyMessage(11);
		mHandler.removeMessages(HANDLE_CHECK_ACTIVITY);
		super.onDestroy();
	}

	int screenWidth;

	int screenHeight;

	public final static String OPERATION = "operation";

	/**
	 * Also the default for a missing OPERATION extra, so any non-null intent without it starts the
	 * loop.
	 */
	public final static int OPERATION_SHOW = 100;

	/**
	 * Public and static so it can be set from outside; the next poll consumes it and triggers
	 * dodevices.
	 */
	public static boolean islogin = false;

	/**
	 * Stores at most the first three dot-separated segments of this app's package in
	 * ActivityClassName: "a.b.c.d" becomes "a.b.c" and "a.b" stays "a.b".
	 */
	private void getpackagename() {
		Log.i(TAG,
				"isRunningFloatingWindow----->"
						+ isRunningFloatingWindow(FloatingWindowService.this));
		StringBuilder buffer = new StringBuilder();
		String packageName = getPackageName();
		// The regex "[.]" matches a literal dot, since a bare "." would match any character.
		int length = packageName.split("[.]").length;
		int count = 3;
		if (length <= 3) {
			count = length;
		}
		for (int i = 0; i < count; i++) {
			buffer.append(packageName.split("[.]")[i]);
			buffer.append(".");
		}
		if (buffer.length() > 0) {
			// Drops the dot appended after the last segment.
			buffer.deleteCharAt(buffer.length() - 1);
		}
		XmwTimeData.getInstance().ActivityClassName = buffer.toString();

	}

	@Override
	public void onStart(Intent intent, int startId) {
		// The system passes a null intent when it restarts a sticky service; in that case the loop
		// is not started.
		if (intent == null)
			return;

		super.onStart(intent, startId);

		// 初始化时，先获取操作模式
		getpackagename();
		int operation = intent.getIntExtra(OPERATION, OPERATION_SHOW);
		switch (operation) {

		case OPERATION_SHOW:
			// Removing pending polls before sending keeps a single loop running even if the
			// service is started repeatedly.
			mHandler.removeMessages(HANDLE_CHECK_ACTIVITY);
			mHandler.sendEmptyMessage(HANDLE_CHECK_ACTIVITY);
			break;

		}
	}

	private void close() {
		this.stopSelf();
	}

	public boolean isHalfView = false;

	/**
	 * Does nothing unless the target package is on top. The window params, touch listener and
	 * delete box are set up only on the call that first finds the button, and initUI runs on every
	 * call that passes the check.
	 */
	private void createFloatView() {
		System.out.println("----->viewwwwww!");
		if (!isRunningFloatingWindow(this)) {
			System.out.println("后台运行");
			return;
		} else {
			System.out.println("前台运行");
		}

		if (rview == null) {
			rview = (RelativeLayout) View.inflate(getApplicationContext(),
					R.layout.xmt_view, null);
		}
		// rl_parent must be found before halfHideXmt, which changes its layout.
		unread = (ImageView) rview.findViewById(R.id.xmw_unread);
		rl_parent = (RelativeLayout) rview.findViewById(R.id.rl_parent);
		if (XmwTimeData.getInstance().hints > 0) {
			unread.setVisibility(View.VISIBLE);
		} else {
			unread.setVisibility(View.GONE);
		}
		if (btn_floatView == null) {
			btn_floatView = (ImageButton) rview.findViewById(R.id.xm_btn);
			Tools.setUrlImg(XmwConfigData.getInstance().icon, btn_floatView);
			halfHideXmt();
			isinit = true;
			if (params == null) {
				wm = (WindowManager) getApplicationContext().getSystemService(
						Context.WINDOW_SERVICE);
				params = new WindowManager.LayoutParams();
				// Uses TYPE_PHONE only on SDK 9 and TYPE_TOAST on all other SDK levels.
				if (Build.VERSION.SDK_INT == 9) {
					params.type = WindowManager.LayoutParams.TYPE_PHONE;
				} else {
					params.type = WindowManager.LayoutParams.TYPE_TOAST;
				}

				params.format = PixelFormat.RGBA_8888;
				// NOT_FOCUSABLE leaves key input with the app underneath; NOT_TOUCH_MODAL passes
				// touches outside the overlay to the windows behind it.
				params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
				// With no vertical gravity the window is vertically centred, so y = 0 is
				// mid-screen and x is the offset from the left edge.
				params.gravity = Gravity.LEFT;
				params.x = 0;
				params.y = 0;
				params.width = WindowManager.LayoutParams.WRAP_CONTENT;
				params.height = WindowManager.LayoutParams.WRAP_CONTENT;

				// Drop zone in raw pixels. On a 1080x1920 screen x runs from 440 to 740 and y from
				// 1580 (1680 - 100) to 1920.
				areawidthmin = screenWidth / 2 - 100;
				areawidthmax = screenWidth / 2 + 200;
				areaheightmin = screenHeight * 7 / 8 - 100;
				areaheightmax = screenHeight;

				btn_floatView.setOnTouchListener(new View.OnTouchListener() {
					int lastX, lastY;
					int paramX, paramY;

					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						// Any press brings the button back to full size and opacity before a drag
						// or tap is decided.
						case MotionEvent.ACTION_DOWN:
							restoreXmt();

							ismove = false;
							lastX = (int) event.getRawX();
							lastY = (int) event.getRawY();
							paramX = params.x;
							paramY = params.y;

							break;
						case MotionEvent.ACTION_MOVE:
							// Moves the window by the change since the previous event. For
							// example, raw x going from 300 to 310 adds 10 to params.x.
							int dx = (int) event.getRawX() - lastX;
							int dy = (int) event.getRawY() - lastY;

							params.x += dx;
							params.y += dy;
							lastX = (int) event.getRawX();
							lastY = (int) event.getRawY();
							// A single step whose squared distance is above 20 marks a drag. For
							// example, dx 3 and dy 3 give 18, which is not a drag, while dx 4 and
							// dy 3 give 25, which is.
							if ((dx * dx) + (dy * dy) > 20) {
								ismove = true;
							}
							// The overlay follows the finger only while the panel is closed; the
							// offsets still build up in params.
							if (!isOpenXmt) {
								btn_floatView.setImageAlpha(255);
								wm.updateViewLayout(rview, params);
							}

							// The delete box appears during the drag, and its image switches while
							// the pointer is inside the drop zone.
							close_floatbtn.setVisibility(View.VISIBLE);
							if (event.getRawX() > areawidthmin
									&& event.getRawX() < areawidthmax
									&& event.getRawY() > areaheightmin
									&& event.getRawY() < areaheightmax) {
								close_floatbtn
										.setBackgroundResource(R.drawable.xmw_new_hiddenfloat1);

							} else {
								close_floatbtn
										.setBackgroundResource(R.drawable.xmw_new_hiddenfloat2);

							}

							break;
						case MotionEvent.ACTION_UP:
							try {
								btn_floatView.setImageAlpha(255);
							} catch (Exception e) {
							}

							// A drag snaps the button back to the left edge. A tap toggles the
							// panel. Both paths schedule the half-hide, which applies only if the
							// panel is closed by then.
							if (ismove) {
								ismove = false;
								doxy(params, screenWidth);
							} else {
								hide_float();
								if (isOpenXmt) {
									XmwLog.i("关闭xmt");
									isOpenXmt = false;
									xmw_xmt_msg.setVisibility(View.GONE);
									try {
										btn_floatView.setImageAlpha(50);
									} catch (Exception e) {
									}
								} else {
									XmwLog.i("打开xmt");
									isOpenXmt = true;
									xmw_xmt_msg.setVisibility(View.VISIBLE);
									try {
										btn_floatView.setImageAlpha(255);
									} catch (Exception e) {
									}
								}
							}
							// This runs after both the drag and the tap handling, so any release
							// inside the zone removes both windows, cancels polling and stops the
							// service.
							if (event.getRawX() > areawidthmin
									&& event.getRawX() < areawidthmax
									&& event.getRawY() > areaheightmin
									&& event.getRawY() < areaheightmax) {
								wm.removeView(rview);
								rview = null;
								// Clearing isAdded first stops message 11 from removing the views
								// again when onDestroy follows stopService.
								isAdded = false;
								wm.removeView(boxview);
								boxview = null;
								mHandler.removeMessages(HANDLE_CHECK_ACTIVITY);
								Intent intent = new Intent(
										FloatingWindowService.this,
										FloatingWindowService.class);
								stopService(intent);
							} else {
								close_floatbtn.setVisibility(View.GONE);

							}
							break;
						}
						// Consuming every event means taps are recognised only through the
						// ACTION_UP path above.
						return true;
					}
				});
			}
			// close_floatbtn lives in boxview, so the delete box must be created before this
			// lookup.
			createDeleteFloatView();
			close_floatbtn = (ImageView) boxview
					.findViewById(R.id.close_floatbtn);
			// The overlay is added hidden; the next poll decides whether it becomes visible.
			rview.setVisibility(View.GONE);
			wm.addView(rview, params);
			isAdded = true;
		}
		initUI();
	}

	private void halfHideXmt() {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// A negative left margin of 20dp pushes part of the button past the window edge, and the
		// alpha halves its opacity.
		lp.setMargins(-Tools.dip2px(getApplicationContext(), 20), 0, 0, 0);
		rl_parent.setAlpha(0.5f);
		rl_parent.setLayoutParams(lp);
	}

	private void restoreXmt() {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 0, 0, 0);
		rl_parent.setAlpha(1);
		rl_parent.setLayoutParams(lp);
	}

	private void doxy(final WindowManager.LayoutParams params, final int screenWidth) {
		// Only x is reset, so the button keeps its vertical position but returns to the left edge
		// wherever it was dropped.
		params.x = 0;
		wm.updateViewLayout(rview, params);
		hide_float();
	}

	private void hide_float() {
		hide_float(2000);
	}

	

	private void hide_float(long delayMillis) {
		// The check runs again when the delay ends, so a panel opened or a button moved in the
		// meantime cancels the half-hide. Earlier scheduled runnables are not removed.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (xmw_xmt_msg.getVisibility() != View.VISIBLE
						&& params.x == 0) {
					// 半隐藏到屏幕左侧
					halfHideXmt();
					isHalfView = true;
				}
			}
		}, delayMillis);
	}

	private boolean ismove = false;

	/**
	 * Raw-pixel bounds of the drop zone, computed once when the window params are first built.
	 */
	float areawidthmin, areawidthmax, areaheightmin, areaheightmax;

	/**
	 * 读取 wlan0 的 mac 地址
	 * 
	 * @return mac 读取失败时返回 "cantget"
	 */
	private String getMac() {
		// str starts non-null so the loop runs, and it stops at the first line read.
		String str = "";
		String macSerial = null;
		try {
			// Reads the kernel sysfs file through a shell cat; only the first output line,
			// trimmed, is used.
			Process process = Runtime.getRuntime().exec(
					"cat /sys/class/net/wlan0/address ");
			InputStreamReader ir = new InputStreamReader(process.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);

			for (; null != str;) {
				str = input.readLine();
				if (str != null) {
					macSerial = str.trim();// 去空格
					break;
				}
			}
			input.close();
			process.destroy();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		if (macSerial == null) {
			macSerial = "cantget";
		} else if (macSerial.equalsIgnoreCase("")) {
			macSerial = "cantget";
		}
		return macSerial;
	}

	public void dodevices() {
		// Queued rather than called directly, so the device report runs after the current poll
		// pass finishes.
		mHandler.sendEmptyMessage(HANDLE_POSTDEV);
	}

	public void getDevices() {
		// Any exception, for example from the device id lookup, is printed and nothing is posted.
		try {
			String mac = getMac();
			String imei = device.getDeviceId();
			String model = Build.MODEL; // 型号
			String version_release = Build.VERSION.RELEASE;
			// The platform field is "android " plus the release, such as "android 4.4.2".
			postDevices(XmwTimeData.getInstance().account, imei, mac, model,
					"android " + version_release);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void postDevices(String account, String imei, String mac,
			String devicename, String platform) {
		AsyncHttpConnection http = AsyncHttpConnection.getInstance();
		ParamsWrapper params = new ParamsWrapper();
		params.put("client_id", XmwTimeData.getInstance().OAppId);
		params.put("account", account);
		params.put("imei", imei);
		params.put("mac", mac);
		params.put("name", devicename);
		params.put("platform", platform);
		// The response is ignored, so a failed post is neither retried nor reported.
		http.Bpost(deviceUrl, params, new StringResponseHandler() {
			@Override
			public void onResponse(String result, URL url, int statusCode) {

			}
		});
	}

	/**
	 * Built once per service instance from ahost; later changes to ahost do not affect it.
	 */
	private String deviceUrl = XmwTimeData.getInstance().ahost + "/devices";

	/**
	 * Prefixes matched with startsWith against the top activity's class name, so any activity in
	 * these packages hides the button.
	 */
	private String[] noShowPackageName = { "com.calribex.calribex",
			"com.calribex.webview", "com.mokredit.payment", "com.alipay.sdk",
			"com.unionpay.uppay" };

	public boolean isRunningForeground() {
		String topActivityClassName = getTopActivityName(this);
		for (String packagename : noShowPackageName) {
			// An unknown top activity counts as a match, so the method returns false.
			if (topActivityClassName == null
					|| topActivityClassName.startsWith(packagename)) {
				return false;
			}
		}
		return true;
	}

	private String getTopActivityName(Context context) {
		String topActivityClassName = null;
		ActivityManager activityManager = (ActivityManager) (context
				.getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
				.getRunningTasks(1);
		// getRunningTasks(1) returns at most one entry; an empty list means no task is on top.
		if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
			ComponentName topActivity = runningTaskInfos.get(0).topActivity;
			topActivityClassName = topActivity.getClassName();

		}
		return topActivityClassName;
	}

	private String getTopActivityPackName(Context context) {
		String topActivityPackName = null;
		ActivityManager activityManager = (ActivityManager) (context
				.getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
				.getRunningTasks(1);
		if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
			ComponentName topActivity = runningTaskInfos.get(0).topActivity;
			topActivityPackName = topActivity.getPackageName();

		}
		return topActivityPackName;
	}

	/**
	 * Compares the top task's package for exact equality with the configured name, and returns
	 * false when that name is null or empty.
	 */
	public boolean isRunningFloatingWindow(Context context) {
		String topActivityPackName = getTopActivityPackName(context);
		if (XmwTimeData.getInstance().PackageName == null
				|| "".equals(XmwTimeData.getInstance().PackageName)) {
			return false;
		}
		return topActivityPackName != null
				&& XmwTimeData.getInstance().PackageName
						.equals(topActivityPackName);

	}

	public void createDeleteFloatView() {
		// Builds fresh params on each call and re-fetches wm; boxview itself is inflated only when
		// null.
		boxparams = new WindowManager.LayoutParams();
		wm = (WindowManager) getApplicationContext().getSystemService(
				Context.WINDOW_SERVICE);
		// A TYPE_PHONE window with no gravity set, placed at x = 0, y = 0.
		boxparams.type = WindowManager.LayoutParams.TYPE_PHONE;
		boxparams.format = PixelFormat.RGBA_8888;
		boxparams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		boxparams.x = 0;
		boxparams.y = 0;
		boxparams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		boxparams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		LayoutInflater reinflater = LayoutInflater.from(getApplication());
		if (boxview == null) {
			boxview = (RelativeLayout) reinflater.inflate(R.layout.floatbox,
					null);
		}
		wm.addView(boxview, boxparams);
	}

	public static void showFloating() {
		ishowfloating = true;
	}

	public static void dismissFloating() {
		ishowfloating = false;
	}

	/**
	 * Takes effect on the next poll, when the panel is hidden and the icon is dimmed.
	 */
	public static void dismissFloatingMsg() {
		isOpenXmt = false;
	}

	/**
	 * Rebinds the panel views of the current rview, so listeners follow a re-inflated overlay.
	 */
	public void initUI() {
		xmw_xmt_msg = (RelativeLayout) rview.findViewById(R.id.xmw_xmt_msg);
		xmw_xmt_title1 = (TextView) rview.findViewById(R.id.xmw_xmt_title1);
		xmw_xmt_title2 = (TextView) rview.findViewById(R.id.xmw_xmt_title2);
		xmw_xmt_title3 = (RelativeLayout) rview.findViewById(R.id.xmw_xmt_title3);
		xmw_xmt_title1.setOnClickListener(mclick);
		xmw_xmt_title2.setOnClickListener(mclick);
		xmw_xmt_title3.setOnClickListener(mclick);
	}

	public View.OnClickListener mclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The first two entries need a non-empty access token and otherwise only show a toast;
			// the third hides the button and asks to switch account.
			String token = XmwTimeData.getInstance().access_token;
			if (v == xmw_xmt_title1) {
				if (TextUtils.isEmpty(token)) {
					Tools.toast(getApplicationContext(), "未登录,无法查看");
				} else {
					String titleurl = "https://m.portal.example/sdk/v1/users/androidhome?access_token="
							+ token
							+ "&agent_id="
							+ XmwTimeData.getInstance().agent_id;
					OpenWeb("账号", titleurl);
				}
			} else if (v == xmw_xmt_title2) {
				if (TextUtils.isEmpty(token)) {
					Tools.toast(getApplicationContext(), "未登录,无法查看");
				} else {
					// Unlike the first page, this address also carries client_id.
					String titleurl = "https://m.portal.example/sdk/v1/users/androidvip?access_token="
							+ token
							+ "&client_id="
							+ XmwTimeData.getInstance().OAppId
							+ "&agent_id="
							+ XmwTimeData.getInstance().agent_id;
					OpenWeb("尊享", titleurl);
				}
			} else if (v == xmw_xmt_title3) {
				// The button stays hidden while the dialog is open; either dialog path sets
				// ishowfloating back to true.
				ishowfloating = false;
				showDialog();
			}
		}
	};

	public void OpenWeb(String title, String titleurl) {
		Intent intent = new Intent(getApplicationContext(), AccountActivity.class);
		// NEW_TASK is required to start an activity from a Service context; CLEAR_TOP clears the
		// activities above an existing AccountActivity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("title", title);
		intent.putExtra("titleurl", titleurl);
		startActivity(intent);
	}

	private void showDialog() {
		// The positive button ("取消") only dismisses the dialog and shows the button again; the
		// negative one ("确定") logs out and switches accounts.
		final WKDialog d = new WKDialog(XmwMatrix.getInstance().mcontext, "切换账号", "是否确定切换当前登录账号？");
		d.setButtonText("取消", "确定");
		// Not cancelable, so the dialog closes only through one of its two buttons, and each of
		// them restores ishowfloating.
		d.setCancelable(false);
		d.setPositiveButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ishowfloating = true;
				d.dismiss();
			}
		});
		d.setNegitiveButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				d.dismiss();
				XmwMatrix.getInstance().logoutXMW(
						XmwMatrix.getInstance().mcontext, new XmwIDispatcherCallback() {

							@Override
							public void onFinished(int error_code, String data) {
								// The button is restored whatever the error code. Only code 0
								// stores the preference flag, closes and reports the account
								// change with code 1.
								ishowfloating = true;
								if (error_code == 0) {
									SharedPreferences sp = getSharedPreferences("xmw", MODE_PRIVATE);
									// commit writes synchronously, so the flag is saved before
									// closeXmw runs.
									sp.edit().putString("isqiehuan", "1")
											.commit();
									XmwLog.e("xmt中切换账号");
									XmwMatrix.getInstance().closeXmw(XmwMatrix.getInstance().mcontext);
									XmwMatrix.getInstance().changeUserCallback.onFinished(1,
											"切换账号");
								}

							}
						});
			}
		});
		d.show();
	}

}
