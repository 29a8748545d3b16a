/*
 * Abstract base for a channel adapter, which subclasses extend to connect one channel SDK to the
 * game. The shared flow runs in steps. init fills static AppConfig values from assets, app info
 * and manifest meta-data. A subclass then reports through initSuccess or initFail. login only
 * stores its listener; the subclass reports back through loginResult, which exchanges channel data
 * for a token. pay builds and signs a parameter list, sends it in requestPay, and hands the
 * server's data map to the subclass through payResult. Each outcome calls the stored listener and
 * is also reported through logPort. The activity and listener fields are shared state, so the
 * callbacks depend on the matching entry call having run first.
 */
package com.evvonor.listener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.widget.Toast;

import com.evvonor.bean.FPayInfos;
import com.evvonor.bean.FRolerInfo;
import com.evvonor.bean.FUserInfo;
import com.evvonor.config.AppConfig;
import com.evvonor.utils.FSDKGetPaySignUtils;
import com.evvonor.utils.FSDKLoginResultTokenUtils;
import com.evvonor.utils.MD5Utils;
import com.evvonor.utils.MyLog;
import com.evvonor.utils.NetworkLogUtils;
import com.evvonor.utils.ReadAssetsUtils;
import com.evvonor.utils.SystemUtil;
import com.evvonor.utils.TaskUtils;
import com.evvonor.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 渠道与游戏SDK的接口
 */
public abstract class SDKInterface {

	/**
	 * Resolves to "SDKInterface" in every subclass, because it names this class and not the
	 * runtime class.
	 */
	protected final static String TAG = SDKInterface.class.getSimpleName();

	// 支付参数
	protected List<NameValuePair> params;
	// 订单号
	protected String orderId;
	// 初始化状态
	protected boolean isInit = false;
	// 登录状态
	protected boolean isloginSuccess = false;
	// 玩家信息
	protected FUserInfo loginInfo;
	/**
	 * Stored by pay and dereferenced by payLogPort, so paySuccess, payFailed and payCancel need a
	 * prior pay call to have set it.
	 */
	protected FPayInfos payInfo;

	/**
	 * When true, the next successful loginResult marks the user with login type "sdk_auto", then
	 * clears itself so only that one login is marked.
	 */
	protected boolean isSwitch = false; 

	/**
	 * Each activity field holds the activity passed to its entry call and is later the context for
	 * toasts, dialogs and log reports.
	 */
	protected Activity initActivity;
	protected Activity loginActivity;
	protected Activity logoutActivity;
	protected Activity payActivity;
	
	/**
	 * Context for exitDialog; it must be set before that dialog is built.
	 */
	protected Activity exitActivity;

	/**
	 * Listeners are null-checked before every callback, so a null listener only skips the
	 * notification; the logPort report still runs.
	 */
	protected FInitListener mInitListener;
	protected FLoginListener mLoginListener;
	protected FLogoutListener mLogoutListener;
	protected FPayListener mPayListener;
	protected FExitListener mExitListener;

	/**
	 * 获取平台ID
	 * 
	 * @param context
	 *            上下文
	 * 
	 * 
	 * */
	protected abstract String getPlatId(Context context);

	/**
	 * 获取平台公司id
	 * 
	 * */
	protected abstract String getCompanyId();

	/**
	 * 上报日志
	 * 
	 * @param context
	 *            activity上下文
	 * @param action
	 *            当前操作的action
	 * @param status
	 *            当前操作的状态
	 * @param rolerInfo
	 *            角色信息
	 * @param orderId
	 *            订单号
	 */
	protected void logPort(Context context, String action, String status, FRolerInfo rolerInfo, String orderId) {
		// Builds the report map: company and union ids from the subclass, plus the action and
		// status, e.g. action "pay" with status "success".
		Map<String, String> map = new HashMap<String, String>();
		map.put("company_id", getCompanyId());
		map.put("union_id", getPlatId(context));
		map.put("action", action);
		map.put("status", status);
		// cp_order_id is added only when non-empty; the init, login and logout reports pass null,
		// so they carry none.
		if (!TextUtils.isEmpty(orderId)) {
			map.put("cp_order_id", orderId);
		}
		// rolerInfo is null for the init, login and logout reports; only role and pay reports pass
		// one.
		NetworkLogUtils.logUtils(context, map, rolerInfo);
	}

	/**
	 * 渠道在此初始化自己的SDK
	 * 
	 * @param activity
	 *            上下文
	 * @param initListener
	 *            初始化回调
	 * */
	protected void init(Activity activity, FInitListener initListener) {
		// Stores the context and listener that initSuccess and initFail use later; this method
		// does not change isInit itself.
		this.initActivity = activity;
		this.mInitListener = initListener;
		AppConfig.SDK_VERSION = ReadAssetsUtils.getVersion(activity);
		AppConfig.GAME_VERSION = SystemUtil.getAppVersionName(activity);
		AppConfig.PACKAGE_NAME = SystemUtil.getAppPackageName(activity);
		// The integer meta-data value becomes a string by appending "", e.g. 1005 becomes "1005".
		AppConfig.GAMEID = Utils.getIntMetaData(activity, "F_GAMEID") + "";
		AppConfig.GAMEKEY = Utils.getStrMetaData(activity, "F_GAMEKEY");
		AppConfig.GAMESCREEN = Utils.getIntMetaData(activity, "FSCREENTYPE");
		// FSCREENTYPE 0 selects portrait; any other value, e.g. 1, selects landscape.
		activity.setRequestedOrientation(AppConfig.GAMESCREEN == 0 ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
				: ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

	}

	/**
	 * 渠道SDK初始化成功后调此方法
	 * 
	 * */
	protected void initSuccess() {
		// The flag is set before the listener runs, so a listener that checks it already sees the
		// new state.
		isInit = true;
		if (mInitListener != null) {
			mInitListener.onSuccess();
		}
		logPort(initActivity, "init", "success", null, null);
	}

	/**
	 * 渠道SDK初始化失败后调此方法
	 * 
	 * */
	protected void initFail() {
		// The failure path resets the flag, then notifies and reports in the same order as
		// initSuccess.
		isInit = false;
		if (mInitListener != null) {
			mInitListener.onFail();
		}
		logPort(initActivity, "init", "failed", null, null);
	}

	/**
	 * 渠道需在此实现自己的登录接口，然后将相关参数返回给公司
	 * 
	 * @param activity
	 *            上下文
	 * @param loginListener
	 *            登录监听
	 * 
	 * */
	protected void login(Activity activity, FLoginListener loginListener) {

		// Only stores state: the subclass runs the channel login, then calls loginResult,
		// loginFailed or loginCancel, all of which use loginActivity.
		this.loginActivity = activity;
		this.mLoginListener = loginListener;
	}

	/**
	 * 渠道登录成功后，回调此方法，公司返回登录参数，如 token，guid 等
	 * 
	 * @param params
	 *            渠道登录数据，如 渠道用户id等
	 * */
	protected void loginResult(Map<String, String> params) {
		// Sends the channel's login data with the platform id; the listener receives either the
		// parsed JSON or a failure string.
		FSDKLoginResultTokenUtils.LoginResultToken(loginActivity, getPlatId(loginActivity), params,
				new ResponseTokenListener() {

					@Override
					public void onSuccess(JSONObject jsonObj) {
						// 公司返回登录参数
						getLoginParams(jsonObj);
						// getLoginParams runs first, so the subclass hook sees the raw JSON while
						// AppConfig still holds the previous token and guid; optString gives ""
						// for a missing key.
						AppConfig.tokenKey = jsonObj.optString("token");
						AppConfig.guid = jsonObj.optString("guid");
						MyLog.i(TAG, "短token 已获取", MyLog.getLine());
						// A new FUserInfo is created per login, carrying only the token and, after
						// a switch, the login type.
						loginInfo = new FUserInfo();
						loginInfo.setToken(AppConfig.tokenKey);
						if (isSwitch) {
							loginInfo.setLoginType("sdk_auto");
							isSwitch = false;
						}
						// This flag is what pay checks, so payments become possible only from this
						// point.
						isloginSuccess = true;
						if (mLoginListener != null) {
							mLoginListener.onSuccess(loginInfo);
						}
						logPort(loginActivity, "login", "success", null, null);

					}

					@Override
					public void onFailed(String data) {
						// A failed token exchange goes through the same path as a channel-side
						// login failure.
						loginFailed(data);

					}
				});

	}

	/**
	 * 公司必需的登录参数，需要渠道返回给公司
	 * 
	 * */
	protected abstract void getLoginParams(JSONObject jsonObj);

	/**
	 * 登录失败时，回调给上层
	 * 
	 * */
	protected void loginFailed(String failMsg) {
		// Clears guid and the login flag, so pay is refused until the next successful loginResult.
		AppConfig.guid = "";
		isloginSuccess = false;
		if (mLoginListener != null) {
			mLoginListener.onLoginFailed(failMsg);
		}
		logPort(loginActivity, "login", "failed", null, null);
	}

	/**
	 * 登录取消时，回调给上层
	 * 
	 * */
	protected void loginCancel() {
		// Cancel leaves the login flag and guid untouched, but it is reported with status
		// "failed".
		if (mLoginListener != null) {
			mLoginListener.onLoginCancel();
		}
		logPort(loginActivity, "login", "failed", null, null);
	}

	/**
	 * 公司接口，调用支付后，会在此方法中产生订单并返回给【渠道】
	 * 
	 * 发起调用支付，并返回订单号
	 * 
	 * @param activity
	 *            上下文
	 * @param payInfo
	 *            支付参数
	 * @param payListener
	 *            支付回调
	 * 
	 * */
	protected void pay(Activity activity, FPayInfos payInfo, FPayListener payListener) {
		// Without a successful login, pay shows a toast and returns without notifying the pay
		// listener or reporting.
		if (!isloginSuccess) {
			Toast.makeText(activity, "还未登录", Toast.LENGTH_SHORT).show();
			return;
		}
		// 过滤 含有任何参数和特殊字符
		if (payInfo.getNotifyUrl().contains("?")) {
			// Any '?' in the notify URL, e.g. one with a query string, rejects the payment before
			// any field is stored; getNotifyUrl() is dereferenced, so it must not be null.
			Toast.makeText(activity, "不能含有参数和特殊字符", Toast.LENGTH_SHORT).show();
			return;
		}
		// Stored before the request so that requestPay and the later result callbacks have their
		// context, order data and listener.
		this.payActivity = activity;
		this.payInfo = payInfo;
		mPayListener = payListener;
		// A new list is built on each call, so parameters from an earlier payment are not carried
		// over.
		params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id", payInfo.getUid()));
		// money and product_price are both filled from getProPrice.
		params.add(new BasicNameValuePair("money", String.valueOf(payInfo.getProPrice())));
		params.add(new BasicNameValuePair("game_id", AppConfig.GAMEID));
		params.add(new BasicNameValuePair("union_id", getPlatId(activity)));
		params.add(new BasicNameValuePair("product_id", payInfo.getProId()));
		params.add(new BasicNameValuePair("product_name", payInfo.getProName()));
		params.add(new BasicNameValuePair("product_desc", payInfo.getProDes()));
		params.add(new BasicNameValuePair("product_number", String.valueOf(payInfo.getProAmount())));
		// order_id here is the game's own order id; the order id returned by the server is kept
		// separately in orderId.
		params.add(new BasicNameValuePair("order_id", payInfo.getOrderId()));
		params.add(new BasicNameValuePair("product_price", String.valueOf(payInfo.getProPrice())));
		params.add(new BasicNameValuePair("notify_url", payInfo.getNotifyUrl()));
		params.add(new BasicNameValuePair("sdk_version", AppConfig.SDK_VERSION));
		params.add(new BasicNameValuePair("game_version", AppConfig.GAME_VERSION));
		params.add(new BasicNameValuePair("package_id", AppConfig.PACKAGE_NAME));
		params.add(new BasicNameValuePair("server_id", payInfo.getServerId()));
		params.add(new BasicNameValuePair("role_info", Utils.getRoleInfo(payInfo.getGameRolerInfo())));
		// user_extend is sent only when the extend field is non-empty.
		if (!TextUtils.isEmpty(payInfo.getExtend())) {
			params.add(new BasicNameValuePair("user_extend", payInfo.getExtend()));
		}
		// The default sign string comes from the pay info and platform id; a non-empty result from
		// the subclass's getPaySign replaces it, while "" or null keeps the default.
		String sign = FSDKGetPaySignUtils.getPaySign(payInfo, getPlatId(activity));
		String platformOther = getPaySign(sign);
		if (!TextUtils.isEmpty(platformOther)) {
			sign = platformOther;
		}
		MyLog.d(TAG, "sign generated", MyLog.getLine());
		// The chosen string is MD5-hashed and appended last as "sign".
		params.add(new BasicNameValuePair("sign", MD5Utils.MD5(sign)));
		// requestPay reads the params and payActivity set above, so it must follow them.
		requestPay();
	}

	/**
	 * 渠道自定义sign规则，返回空时使用默认sign
	 * 
	 * 继承者【需】重写
	 * */
	protected abstract String getPaySign(String sign);

	protected void requestPay() {
		// The task is given the pay URL, the parameter list, true and a progress message; the
		// server's reply arrives in onPostExecute.
		new TaskUtils(payActivity, AppConfig.PayUrl, params, true, "支付参数验证中...") {
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// An empty reply shows a toast and fails the payment with the same message.
				if (TextUtils.isEmpty(result)) {
					Toast.makeText(payActivity, "订单验证参数为空！", Toast.LENGTH_SHORT).show();
					payFailed("订单验证参数为空！");
				} else {
					MyLog.d(TAG, "获取订单返回信息 [" + result, MyLog.getLine());
					JSONObject jsonObj = null;
					try {
						jsonObj = new JSONObject(result);
						String code = jsonObj.getString("code");
						// Only a "code" of "0" is success; the "data" object is then copied into a
						// flat string map.
						if ("0".equals(code)) {
							Map<String, String> paramMap = new HashMap<String, String>();
							JSONObject jsonObject = jsonObj.getJSONObject("data");
							Iterator<String> it = jsonObject.keys();
							while (it.hasNext()) {
								String key = it.next();
								// optString turns non-string values into text, e.g.
								// {"order_id":123} yields "123".
								String value = jsonObject.optString(key);
								paramMap.put(key, value);
							}
							// orderId comes from the server reply and is null if "order_id" is
							// absent; paySuccess passes this value to the listener.
							orderId = paramMap.get("order_id");
							payResult(paramMap);
						} else {
							// Any other code is treated as a rejected order.
							Toast.makeText(payActivity, "订单验证参数有误！", Toast.LENGTH_SHORT).show();
							payFailed("订单验证参数有误！");
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Reached on unparseable JSON, a missing "code" or "data", or an exception
						// thrown inside payResult. If parsing had already succeeded, the message
						// is the reply's "msg" (or "" if absent); otherwise it is "fail".
						String failMsg = "fail";
						if (jsonObj != null)
							failMsg = jsonObj.optString("msg");
						payFailed(failMsg);
					}
				}
			}
		}.run();
	}

	/**
	 * 当公司返回【渠道】支付参数后，会调用此方法
	 * 
	 * 继承者【需】重写
	 * 
	 * @param paramMap
	 *            支付参数
	 * 
	 * */
	protected abstract void payResult(Map<String, String> paramMap);

	/**
	 * 当支付结束后，回调给上层
	 * 
	 * */
	protected void paySuccess() {
		// The listener receives the server-side orderId, not the game order id.
		if (mPayListener != null) {
			mPayListener.onSuccess(orderId);
		}
		payLogPort("success");
	}

	/**
	 * 当支付失败或异常时，回调给上层
	 * 
	 * */
	protected void payFailed(String failMsg) {
		if (mPayListener != null) {
			mPayListener.onFail(failMsg);
		}
		// Failure is reported with status "failed" after the listener runs.
		payLogPort("failed");
	}

	/**
	 * 当支付取消时，回调给上层
	 * 
	 * */
	protected void payCancel() {
		if (mPayListener != null) {
			mPayListener.onCancel();
		}
		// A cancelled payment is also reported with status "failed".
		payLogPort("failed");
	}

	/**
	 * 上报支付日志
	 * 
	 * */
	protected void payLogPort(String status) {
		// Each pay outcome produces two reports, "pay" and "role_pay", both carrying the game's
		// role info and the game's order id.
		logPort(payActivity, "pay", status, payInfo.getGameRolerInfo(), payInfo.getOrderId());
		logPort(payActivity, "role_pay", status, payInfo.getGameRolerInfo(), payInfo.getOrderId());
	}

	/**
	 * 渠道注销成功后，回调给上层
	 * 
	 * */
	protected void logoutSuccess() {
		// Clears guid and the login flag in the same way as loginFailed, then reports using
		// loginActivity.
		AppConfig.guid = "";
		isloginSuccess = false;
		if (mLogoutListener != null) {
			mLogoutListener.onSuccess();
		}
		logPort(loginActivity, "logout", "success", null, null);
	}

	/**
	 * 渠道注销
	 *
	 * 继承者【需】重写
	 * 
	 * 
	 * @param activity
	 *            上下文
	 * @param logoutListener
	 *            注销回调
	 * 
	 * */
	protected abstract void logout(Activity activity, FLogoutListener logoutListener);
	

	/**
	 * 渠道接口【退出】
	 * 
	 * 继承者【需】重写
	 * 
	 * @param activity
	 *            上下文
	 * */
	protected abstract void exit(Activity activity,FExitListener exitListener);

	
	/**
	 * 退出界面显示
	 * 
	 * */
	protected  void exitDialog(){
	        // The dialog is built on exitActivity, which must be non-null.
	        AlertDialog.Builder builder = new AlertDialog.Builder(exitActivity);
	        builder.setMessage("是否要退出游戏?");
	        builder.setTitle( "温馨提示");
	        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int which) {
	            	// Only the confirm button reaches the exit listener.
	            	if(mExitListener!=null){
	            		mExitListener.onExit();
	        		
	            	}
	            }
	        });
	        
	        // A null listener on the cancel button just closes the dialog.
	        builder.setNegativeButton("取消", null);
	        builder.create().show();
	}


	/**
	 * 渠道按钮接口【提交游戏数据】
	 * 
	 * @param extraData
	 *            角色信息
	 * */
	protected void submitExtraData(Activity activity, int data, FRolerInfo extraData){

		// Each code maps to one role report, e.g. 16 to "role_login"; any other code sends
		// nothing.
		switch (data) {
		case 18:
			logPort(activity, "role_create", "success", extraData, null);
			break;
		case 16:
			logPort(activity, "role_login", "success", extraData, null);
			break;
		case 17:
			logPort(activity, "role_update", "success", extraData, null);
			break;
		case 20:
			logPort(activity, "role_pay", "success", extraData, null);
			break;
		case 19:
			logPort(activity, "role_logout", "success", extraData, null);
			break;
		}
	}

	/**
	 * 渠道是否支持用户中心
	 * 
	 * 继承者【需】重写
	 * 
	 * */
	protected abstract boolean IsSupportUserCenter();

	/**
	 * 渠道在这里展示他们自己的个人中心
	 * 
	 * 继承者【需】重写
	 * 
	 * 
	 * @param activity
	 *            上下文
	 */
	protected abstract void showAccountCenter(Activity activity);

	/**
	 * 渠道相关悬浮窗方法，如果没有可以放空
	 * 
	 * 
	 * 继承者【需】重写
	 * 
	 * @param show
	 * */
	protected abstract void floatApi(Activity activity, boolean show);

	/**
	 * onStart生命周期
	 * 
	 * 继承者【需】重写
	 * 
	 * @param activity
	 */
	protected abstract void OnStart(Activity activity);

	/**
	 * onRsume生命周期
	 * 
	 * 继承者【需】重写
	 * 
	 * @param activity
	 */
	protected abstract void OnResume(Activity activity);

	/**
	 * onPause生命周期
	 * 
	 * 继承者【需】重写
	 * 
	 * @param activity
	 */
	protected abstract void OnPause(Activity activity);

	/**
	 * onDestory生命周期
	 * 
	 * 继承者【需】重写
	 * 
	 * @param activity
	 */
	protected abstract void OnDestory(Activity activity);

	/**
	 * onStop生命周期
	 * 
	 * 继承者【需】重写
	 * 
	 * @param activity
	 */
	protected abstract void OnStop(Activity activity);

	/**
	 * onReStart生命周期
	 * 
	 * 继承者【需】重写
	 * 
	 * @param activity
	 */
	protected abstract void OnReStart(Activity activity);

	/**
	 * onActivityResult生命周期
	 * 
	 * 继承者【需】重写
	 * 
	 * @param activity
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	protected abstract void OnActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

	/**
	 * OnNewIntent生命周期
	 * 
	 * 继承者【需】重写
	 * 
	 * @param intent
	 */
	protected abstract void OnNewIntent(Intent intent);
	 

}
