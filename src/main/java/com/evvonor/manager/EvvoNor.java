/*
 * Connects the shared SDK base class to the XmwMatrix dispatcher. Init, login, pay, logout, exit
 * and the floating window each call the matching XmwMatrix method and turn its (code, data)
 * callback into base-class listener or helper calls. Login passes the returned authorization code
 * to loginResult. When the base class calls getLoginParams, the access token is stored. getPaySign
 * puts that token in front of the pay signature, and payResult starts the XmwMatrix payment from
 * the server's reply map. So a successful login must come before pay.
 */
package com.evvonor.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evvonor.app.NetConfig;
import com.evvonor.bean.FPayInfos;
import com.evvonor.bean.FRolerInfo;
import com.evvonor.config.AppConfig;
import com.evvonor.listener.FExitListener;
import com.evvonor.listener.FInitListener;
import com.evvonor.listener.FLoginListener;
import com.evvonor.listener.FLogoutListener;
import com.evvonor.listener.FPayListener;
import com.evvonor.listener.SDKInterface;
import com.calribex.control.XmwMatrix;
import com.calribex.inface.XmwIDispatcherCallback;
import com.calribex.model.PayInfo;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class EvvoNor extends SDKInterface
{
	public static final String TAG = EvvoNor.class.getSimpleName();

	/**
	 * Set only in getLoginParams and read in getPaySign. If pay runs before that, string
	 * concatenation writes the text "null" into the signature.
	 */
	private String accessToken;

	protected String getCompanyId()
	{
		return NetConfig.COMPANY_ID;
	}

	/**
	 * Holder-class idiom: the instance is created the first time getInstance touches Singleton,
	 * and JVM class initialization makes that happen once, even across threads.
	 */
	private static class Singleton
	{
		private static EvvoNor instance = new EvvoNor();
	}

	public static EvvoNor getInstance()
	{
		return Singleton.instance;
	}

	@Override
	public void init(Activity paramActivity, FInitListener paramInitListener)
	{
		super.init(paramActivity, paramInitListener);
		// The callback uses isInit, mInitListener and initActivity from the base class. Code 0
		// counts as success and any other code as failure, and logPort records both outcomes.
		XmwMatrix.getInstance().initxmw(paramActivity, new XmwIDispatcherCallback()
		{
			@Override
			public void onFinished(int code, String data)
			{
				if (code == 0)
				{
					isInit = true;
					mInitListener.onSuccess();
					logPort(initActivity, "init", "success", null, null);
				}
				else
				{
					isInit = false;
					mInitListener.onFail();
					logPort(initActivity, "init", "failed", null, null);
				}
			}
		});
	}

	@Override
	public void OnStart(Activity paramActivity)
	{

	}

	@Override
	public void OnResume(Activity paramActivity)
	{

	}

	@Override
	public void login(final Activity activity, FLoginListener paramLoginListener)
	{
		super.login(activity, paramLoginListener);
		// The final boolean argument passed to invokeLogin is true whenever AppConfig.GAMESCREEN
		// is non-zero.
		XmwMatrix.getInstance().invokeLogin(activity, new XmwIDispatcherCallback()
		{
			@Override
			public void onFinished(int code, String data)
			{
				// 99 means the user cancelled the login
				if (code == 99)
				{
					loginCancel();
				}
				else
				{
					// Any code other than 99 is parsed as JSON. A parse error ends in
					// loginFailed("fail") instead of an exception escaping the callback.
					JSONObject json;
					try
					{
						json = new JSONObject(data);
					}
					catch (JSONException e)
					{
						e.printStackTrace();
						loginFailed("fail");
						return;
					}
					String authorizationCode = json.optString("authorization_code");
					if (!TextUtils.isEmpty(authorizationCode))
					{
						// The change-user callback is registered only once a non-empty
						// authorization code has arrived. When it fires, it clears the guid and
						// the login flag and reports the logout through the login listener, not
						// mLogoutListener.
						XmwMatrix.getInstance().setChangeUserCallBack(new XmwIDispatcherCallback()
						{
							@Override
							public void onFinished(int code, String data)
							{
								AppConfig.guid = "";
								isloginSuccess = false;
								if (mLoginListener != null)
								{
									mLoginListener.onLogoutSuccess();
								}
								logPort(activity, "logout", "success", null, null);

							}
						});
						// The authorization code goes to the base class under the key "token". A
						// missing or empty code falls through to loginFailed.
						Map<String, String> loginData = new HashMap<String, String>();
						loginData.put("token", authorizationCode);
						loginResult(loginData);
					}
					else
					{
						loginFailed("fail");
					}
				}
			}
		}, AppConfig.GAMESCREEN != 0);

	}

	@Override
	protected void getLoginParams(JSONObject json)
	{
		// optString returns "" for an absent key, so accessToken is never null after this runs.
		accessToken = json.optString("access_token_union");
	}

	@Override
	public void pay(Activity paramActivity, FPayInfos paramPayInfo, FPayListener paramPayListener)
	{
		super.pay(paramActivity, paramPayInfo, paramPayListener);
	}

	@Override
	protected String getPaySign(String sign)
	{
		// Besides returning the prefixed string, this appends the token pair to the inherited
		// params list. For example, sign "a=1&b=2" with token T returns
		// "access_token_union=T&a=1&b=2".
		params.add(new BasicNameValuePair("access_token_union", accessToken));
		return "access_token_union=" + accessToken + "&" + sign;
	}

	@Override
	protected void payResult(Map<String, String> paramMap)
	{
		PayInfo payinfo = new PayInfo();
		payinfo.setPurchase_serial(paramMap.get("serial_union"));
		// money is parsed as a double and truncated, so "6.00" becomes "6" and "9.99" becomes "9".
		// A missing or non-numeric value throws here.
		payinfo.setAmount(Double.valueOf(paramMap.get("money")).intValue() + "");
		// Subject, description, extension and order id come from the inherited payInfo and
		// orderId. Serial, user id and notify URL come from the server reply map.
		payinfo.setApp_subject(payInfo.getProName());
		payinfo.setApp_description(payInfo.getProDes());
		payinfo.setApp_ext1(payInfo.getExtend());
		payinfo.setApp_order_id(orderId);
		payinfo.setApp_user_id(paramMap.get("uid_union"));
		payinfo.setNotify_url(paramMap.get("callback_url"));
		// Code 0 reports paySuccess. Any other code passes the raw data string to payFailed.
		XmwMatrix.getInstance().invokePay(payActivity, new XmwIDispatcherCallback()
		{
			@Override
			public void onFinished(int code, String data)
			{
				if (code == 0)
				{
					paySuccess();
				}
				else
				{
					payFailed(data);
				}
			}
		}, payinfo);
	}

	@Override
	public void logout(final Activity activity, FLogoutListener paramLogoutListener)
	{
		mLogoutListener = paramLogoutListener;
		// On code 0, the guid and login flag are cleared before the listener is told, so state is
		// already reset when onSuccess runs.
		XmwMatrix.getInstance().logoutXMW(activity, new XmwIDispatcherCallback()
		{
			@Override
			public void onFinished(int code, String data)
			{
				if (code == 0)
				{
					AppConfig.guid = "";
					isloginSuccess = false;
					mLogoutListener.onSuccess();
					logPort(activity, "logout", "success", null, null);
				}
				else
				{
					mLogoutListener.onFail();
					logPort(activity, "logout", "failed", null, null);
				}
			}
		});
	}

	@Override
	public void exit(final Activity activity, FExitListener paramExitListener)
	{
		mExitListener = paramExitListener;
		XmwMatrix.getInstance().exitXMW(activity, new XmwIDispatcherCallback()
		{
			@Override
			public void onFinished(int code, String data)
			{
				// Code 0 reports the exit and code 1 restarts login with the stored login
				// listener. Any other code makes no listener call.
				switch (code)
				{
				case 0:
					mExitListener.onExit();
					break;
				case 1:
					login(activity, mLoginListener);
					break;
				}
			}
		});
	}

	@Override
	public void showAccountCenter(Activity paramActivity)
	{

	}

	@Override
	public void OnReStart(Activity paramActivity)
	{

	}

	@Override
	public void OnPause(Activity paramActivity)
	{

	}

	@Override
	public void OnStop(Activity paramActivity)
	{

	}

	@Override
	public void OnDestory(Activity paramActivity)
	{

	}

	@Override
	public void OnNewIntent(Intent paramIntent)
	{

	}

	@Override
	public void OnActivityResult(Activity paramActivity, int paramInt1, int paramInt2, Intent paramIntent)
	{

	}

	@Override
	public void floatApi(Activity paramActivity, boolean show)
	{
		if (show)
		{
			XmwMatrix.getInstance().showXMWFloating();
		}
		else
		{
			XmwMatrix.getInstance().dismissXMWFloating();
		}
	}

	@Override
	public boolean IsSupportUserCenter()
	{
		// Returns false, which matches the empty showAccountCenter above.
		return false;
	}

	@Override
	public void submitExtraData(Activity paramActivity, int paramInt, FRolerInfo paramRolerInfo)
	{
		super.submitExtraData(paramActivity, paramInt, paramRolerInfo);
	}

	@Override
	public String getPlatId(Context paramActivity)
	{
		// The context is ignored; the id is the fixed NetConfig.UNION_ID.
		return NetConfig.UNION_ID;
	}
}
