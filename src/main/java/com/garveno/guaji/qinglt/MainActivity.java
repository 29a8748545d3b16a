/*
 * Unity player activity that connects the game to the EvvoNor singleton. It starts the SDK in
 * onCreate and forwards every lifecycle event and activity result to the singleton. It also
 * exposes public methods for login, recharge, logout, exit, role data and the account center,
 * which take plain strings. Login and logout results go back to the Unity object "Driver" through
 * UnitySendMessage; an empty string on "SDKCallBack" signals no logged-in user. Recharge, logout,
 * exit and data calls are posted to the UI thread with runOnUiThread.
 */
package com.garveno.guaji.qinglt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.evvonor.bean.FPayInfos;
import com.evvonor.bean.FRolerInfo;
import com.evvonor.bean.FUserInfo;
import com.evvonor.listener.FExitListener;
import com.evvonor.listener.FInitListener;
import com.evvonor.listener.FLoginListener;
import com.evvonor.listener.FLogoutListener;
import com.evvonor.listener.FPayListener;
import com.evvonor.manager.EvvoNor;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity {
	
	/**
	 * Kept so the anonymous listeners have a context for their toasts.
	 */
	private Activity activity;
	public static String uid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned before init() so the init listener's toast has a context.
		activity = this;
		init();
	}
	public void init(){
	   	// Runs once per activity creation; success shows a toast, while failure is only logged.
	   	EvvoNor.getInstance().init(this, new FInitListener() {
			
			@Override
			public void onSuccess() {
				Toast.makeText(activity, "初始化成功", Toast.LENGTH_LONG).show();
				
			}
			
			@Override
			public void onFail() {
				Log.e("TAG", "初始化失败 ");
			}
		});
	   }
	
	// login
		public void SDKLogin(){
			// Unlike the other entry points, login is called directly and is not posted with
			// runOnUiThread.
			EvvoNor.getInstance().login(activity, new FLoginListener() {
				
				@Override
				public void onSuccess(FUserInfo userInfo) {
					
	                // A null login type sends the token to "LoginCallBack"; a set type, such as
	                // "sdk_auto" after an account switch, sends it to "SDKCallBack".
	                String str = userInfo.getLoginType();
					if(str == null){
	            		UnityPlayer.UnitySendMessage("Driver", "LoginCallBack", userInfo.getToken());
	                }else{
		            	UnityPlayer.UnitySendMessage("Driver", "SDKCallBack", userInfo.getToken());
	                }
					
				}
				
				@Override
				public void onLoginFailed(String fail) {
					Toast.makeText(activity, "登录失败", Toast.LENGTH_LONG).show();
		             // Failure, cancel and logout all send an empty string to "SDKCallBack".
		             UnityPlayer.UnitySendMessage("Driver", "SDKCallBack", "");
					
				}
				
				@Override
				public void onLoginCancel() {
					Toast.makeText(activity, "取消登陆", Toast.LENGTH_LONG).show();
		            UnityPlayer.UnitySendMessage("Driver", "SDKCallBack", "");
					
				}

				@Override
				public void onLogoutSuccess() {
		            UnityPlayer.UnitySendMessage("Driver", "SDKCallBack", "");
					
				}
			});
		
		}
		// 充值
		public void callRecharge(final String orderID,final String TradeName,final String payMode,final float Price,final String rechargeServerId,
		final String rechargeServerName,final String roleID,final String roleName,
		final String roleLevel,final String roleGold,final String roleVIP,
		final String AllianceName,final String uid,final String PayAddress,final String MoneyName){
				// The pay info is built and submitted on the UI thread.
				runOnUiThread(new Runnable() {
				public void run() {
					 FPayInfos payInfo = new FPayInfos();
				        payInfo.setProDes(TradeName); // 商品描述
				        payInfo.setOrderId(orderID); // 订单号
				        // Quantity is fixed at 1, so Price is both the unit price and the total
				        // passed on.
				        payInfo.setProAmount(1); // 商品数量
				        payInfo.setProId(payMode); // 商品id
				        payInfo.setProName(TradeName); // 商品名称
				        payInfo.setProPrice(Price); // 商品价格
				        payInfo.setServerId(rechargeServerId); // 区服Id
				        payInfo.setServerName(rechargeServerName); // 区服名称
				        // "{}" is non-empty, so SDKInterface.pay always adds a user_extend
				        // parameter for these orders.
				        payInfo.setExtend("{}"); // 扩展字段
				        payInfo.setGameMoneyName(MoneyName);  // 游戏币名称
				        // A PayAddress containing '?' makes SDKInterface.pay reject the order with
				        // a toast.
				        payInfo.setNotifyUrl(PayAddress); 
				        payInfo.setExchangeRate(10); // 兑换比例
				        // The uid parameter shadows the static field, so the value passed to this
				        // call is used.
				        payInfo.setUid(uid);
				        FRolerInfo rolerInfo = new FRolerInfo();
				        rolerInfo.setRole_Id(roleID); // 角色ID
				        rolerInfo.setRole_Name(roleName); // 角色名称
				        rolerInfo.setRole_Grade(roleLevel); // 角色等级
				        rolerInfo.setRole_Balance(roleGold); // 当前角色余额
				        rolerInfo.setRole_Vip(roleVIP); // 角色vip
				        rolerInfo.setRole_UserParty(AllianceName); // 角色所在帮派
				        rolerInfo.setServer_Name(rechargeServerName); // 区服名称
				        rolerInfo.setServer_Id(rechargeServerId); // 区服Id
				        payInfo.setGameRolerInfo(rolerInfo);
					 // Pay results only show toasts; nothing is sent to Unity.
					 EvvoNor.getInstance().pay(MainActivity.this, payInfo, new FPayListener() {
							@Override
							public void onSuccess(Object paramT) {
								Toast.makeText(activity, "支付成功", Toast.LENGTH_LONG).show();
								
							}

							@Override
							public void onFail(Object paramT) {
								Toast.makeText(activity, "支付失败", Toast.LENGTH_LONG).show();
								
							}

							@Override
							public void onCancel() {
								Toast.makeText(activity, "取消支付", Toast.LENGTH_LONG).show();
								
							}
						});}
    				});
		}
	// logout
	public void logOut(){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Logout success sends the same empty "SDKCallBack" as a failed login; failure
				// only shows a toast.
				EvvoNor.getInstance().logout(MainActivity.this, new FLogoutListener() {
					
					@Override
					public void onSuccess() {
				        UnityPlayer.UnitySendMessage("Driver", "SDKCallBack", "");
						
					}
					
					@Override
					public void onFail() {
						Toast.makeText(activity, "切换账号失败", Toast.LENGTH_LONG).show();	
					}
				});
			}
		});
	   }
	// exit
	public void ExitGame() { 
		runOnUiThread(new Runnable() {	
			public void run() {
				EvvoNor.getInstance().exit(MainActivity.this, new FExitListener() {
					@Override
					public void onExit() {
						// The activity is finished, then the process is killed.
						finish();
		    			android.os.Process.killProcess(android.os.Process.myPid());
				    }
				});}	
		});
	}	
	// data
	public void Data(final String type,final String playerId,final String roleName,final String roleLevel,final String gold,final String vipLevel,final String allianceName,final String serverName,final String serverId) {	
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Role details are copied into one FRolerInfo for the report.
				FRolerInfo info = new FRolerInfo();
				info.setRole_Id(playerId); // 角色ID
		        info.setRole_Name(roleName); // 角色名称
		        info.setRole_Grade(roleLevel); // 角色等级
		        info.setRole_Balance(gold); // 当前角色余额
		        info.setRole_Vip(vipLevel); // 角色vip
		        info.setRole_UserParty(allianceName); // 角色所在帮派
		        info.setServer_Name(serverName); // 区服名称
		        info.setServer_Id(serverId); // 区服Id
	            // The type codes map to values used by the switch in SDKInterface.submitExtraData:
	            // "1" to 18 ("role_create"), "2" to 16 ("role_login"), "3" to 17 ("role_update"),
	            // "4" to 20 ("role_pay") and "5" to 19 ("role_logout"). Any other type submits
	            // nothing.
	            if ("1".equals(type)) {
	            	EvvoNor.getInstance().submitExtraData(MainActivity.this, 18, info);	
	            }else if ("2".equals(type)) {
	            	EvvoNor.getInstance().submitExtraData(MainActivity.this, 16, info);
	            }else if ("3".equals(type)) {
	            	EvvoNor.getInstance().submitExtraData(MainActivity.this, 17, info);
	            }else if ("4".equals(type)){
	            	EvvoNor.getInstance().submitExtraData(MainActivity.this, 20, info);
	            }else if ("5".equals(type)){
	            	EvvoNor.getInstance().submitExtraData(MainActivity.this, 19, info);
	            }
			}
		});
	}
	// center	
			public void showAccountCenter(){
				// Support is checked first; without it, the account center is not opened and only
				// a toast is shown.
				boolean isSupportUC = EvvoNor.getInstance().IsSupportUserCenter();
				if(isSupportUC){
					EvvoNor.getInstance().showAccountCenter(activity);
				}else{
					Toast.makeText(activity, "该渠道暂不支持，游戏需要隐藏此按钮", Toast.LENGTH_LONG).show();
				}
			}		
	// lifecycle
	@Override
	protected void onStart() {
		// Each lifecycle method calls super first, then forwards the same event to the singleton.
		super.onStart();
		EvvoNor.getInstance().OnStart(MainActivity.this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		EvvoNor.getInstance().OnResume(MainActivity.this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		EvvoNor.getInstance().OnPause(MainActivity.this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		EvvoNor.getInstance().OnStop(MainActivity.this);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		EvvoNor.getInstance().OnReStart(MainActivity.this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EvvoNor.getInstance().OnDestory(MainActivity.this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Activity results are forwarded with their request and result codes unchanged.
		EvvoNor.getInstance().OnActivityResult(MainActivity.this, requestCode, resultCode, data);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		EvvoNor.getInstance().OnNewIntent(intent);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Only the first press of the back key, with repeat count 0, starts the exit flow;
		// held-key repeats go to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			EvvoNor.getInstance().exit(this, new FExitListener() {
				@Override
				public void onExit() {
					Toast.makeText(MainActivity.this, "退出游戏成功!", Toast.LENGTH_SHORT).show();
					MainActivity.this.finish();
					// After finishing, System.exit(0) is called, followed by killProcess.
					System.exit(0);
	    			android.os.Process.killProcess(android.os.Process.myPid());
				}
			});
			// Returning true consumes the back key, so the default back handling does not close
			// the activity; only the exit listener does.
			flag = true;
		}else{
			// All other keys keep the default handling.
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
