package com.calribex.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.calribex.asynchttp.AsyncHttpConnection;
import com.calribex.asynchttp.StringResponseHandler;
import com.calribex.asynchttp.support.ParamsWrapper;
import com.calribex.calribex.FloatingWindowService;
import com.calribex.calribex.PayActivity;
import com.calribex.data.XmwTimeData;
import com.calribex.inface.XmwIDispatcherCallback;
import com.calribex.model.PayInfo;

import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/** Entry point of the channel SDK: init, login dialog, pay screen, logout, exit and the floating button. */
public class XmwMatrix {
	private static XmwMatrix instance;
	public Context mcontext;
	public PayInfo payInfo;
	public XmwIDispatcherCallback curcallback;
	public XmwIDispatcherCallback changeUserCallback;
	private ProgressDialog progressDialog;
	private ProgressDialog progressDialog2;

	public static synchronized XmwMatrix getInstance() {
		if (instance == null) {
			instance = new XmwMatrix();
		}
		return instance;
	}

	/** Reads the client id and agent id from the manifest meta-data; no client id -> code 1. */
	public void initxmw(Activity activity, XmwIDispatcherCallback cb) {
		mcontext = activity;
		XmwTimeData data = XmwTimeData.getInstance();
		data.OAppId = getMeta(activity, "XMW_CLIENT_ID");
		data.agent_id = getMeta(activity, "XMW_AGENT_ID");
		data.PackageName = activity.getPackageName();
		if (TextUtils.isEmpty(data.OAppId)) {
			cb.onFinished(1, "初始化失败:缺少XMW_CLIENT_ID");
		} else {
			cb.onFinished(0, "初始化成功");
		}
	}

	private String getMeta(Context context, String name) {
		try {
			Bundle meta = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			Object v = meta.get(name);
			return v == null ? "" : String.valueOf(v);
		} catch (Exception e) {
			return "";
		}
	}

	/** Login dialog: code 0 with the server's JSON, 1 on failure, 99 when cancelled. */
	public void invokeLogin(final Activity activity, final XmwIDispatcherCallback cb,
			boolean landscape) {
		mcontext = activity;
		XmwTimeData.getInstance().islandscape = landscape;
		activity.setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
				: ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText account = new EditText(activity);
		account.setHint("账号");
		account.setSingleLine();
		final EditText password = new EditText(activity);
		password.setHint("密码");
		password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		layout.addView(account);
		layout.addView(password);
		new AlertDialog.Builder(activity).setTitle("登录").setView(layout).setCancelable(false)
				.setPositiveButton("登录", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						login(activity, cb, account.getText().toString(),
								password.getText().toString());
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						cb.onFinished(99, "取消登录");
					}
				}).show();
	}

	private void login(final Activity activity, final XmwIDispatcherCallback cb,
			final String account, String password) {
		final XmwTimeData data = XmwTimeData.getInstance();
		ParamsWrapper params = new ParamsWrapper();
		params.put("account", account);
		params.put("password", password);
		params.put("client_id", data.OAppId);
		AsyncHttpConnection.getInstance().Bpost(data.ahost + "/login", params,
				new StringResponseHandler() {
					@Override
					protected void onResponse(String content, URL url, int code) {
						if (code == 200) {
							try {
								JSONObject json = new JSONObject(content);
								if (!TextUtils.isEmpty(json.optString("authorization_code"))) {
									data.account = json.optString("account", account);
									data.access_token = json.optString("access_token");
									FloatingWindowService.islogin = true;
									Intent intent = new Intent(activity, FloatingWindowService.class);
									intent.putExtra(FloatingWindowService.OPERATION,
											FloatingWindowService.OPERATION_SHOW);
									activity.startService(intent);
									cb.onFinished(0, content);
									return;
								}
							} catch (JSONException e) {
								XmwLog.e("login: " + e);
							}
						}
						if (content == null) {
							content = code == 1001 ? "请求超时" : "网络连接失败";
						}
						cb.onFinished(1, content);
					}
				});
	}

	public void setChangeUserCallBack(XmwIDispatcherCallback cb) {
		changeUserCallback = cb;
	}

	/** Opens the pay screen; PayActivity reads payInfo and answers curcallback. */
	public void invokePay(Activity activity, XmwIDispatcherCallback cb, PayInfo info) {
		payInfo = info;
		curcallback = cb;
		activity.startActivity(new Intent(activity, PayActivity.class));
	}

	public void logoutXMW(Context context, XmwIDispatcherCallback cb) {
		if (TextUtils.isEmpty(XmwTimeData.getInstance().account)) {
			cb.onFinished(1, "未登录");
			return;
		}
		forgetUser(context);
		cb.onFinished(0, "注销成功");
	}

	private void forgetUser(Context context) {
		XmwTimeData.getInstance().account = "";
		XmwTimeData.getInstance().access_token = "";
		closeXmw(context);
	}

	public void closeXmw(Context context) {
		context.stopService(new Intent(context, FloatingWindowService.class));
	}

	/** Exit dialog: 0 = exit, 1 = switch account (the user is logged out first). */
	public void exitXMW(final Activity activity, final XmwIDispatcherCallback cb) {
		new AlertDialog.Builder(activity).setMessage("是否退出游戏?")
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						cb.onFinished(0, "退出游戏");
					}
				}).setNeutralButton("切换账号", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						forgetUser(activity);
						cb.onFinished(1, "切换账号");
					}
				}).setNegativeButton("取消", null).show();
	}

	public void showXMWFloating() {
		FloatingWindowService.showFloating();
	}

	public void dismissXMWFloating() {
		FloatingWindowService.dismissFloating();
	}

	public void progress() {
		progressDialog = showDialog(progressDialog);
	}

	public void disprogress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/** Second progress dialog, used while Alipay runs. */
	public void showProgress() {
		progressDialog2 = showDialog(progressDialog2);
	}

	public void disprogress2() {
		if (progressDialog2 != null) {
			progressDialog2.dismiss();
		}
	}

	private ProgressDialog showDialog(ProgressDialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			return dialog;
		}
		dialog = new ProgressDialog(mcontext);
		dialog.setMessage("请稍候...");
		dialog.show();
		return dialog;
	}
}
