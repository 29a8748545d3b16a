/*
 * Shows a checkout screen for one PayInfo order, lets the user pick a pay channel from a one-row
 * grid, asks the server for an order serial, and passes that serial to the chosen channel helper.
 * onCreate reads the order from XmwMatrix and requests the coin balance and help contacts. The
 * grid is built only after the balance arrives. HTTP callbacks, channel helpers and the grid
 * adapter all receive or post to mHandler, whose message codes swap views, start channel flows or
 * end the screen. The result is kept in isok, and killMe either reports it to XmwMatrix's current
 * callback or, in top-up mode, returns to the original order.
 */
package com.calribex.calribex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ipaynow.wechatpay.plugin.api.WechatPayPlugin;
import com.ipaynow.wechatpay.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.wechatpay.plugin.manager.route.impl.ReceivePayResult;
import com.ipaynow.wechatpay.plugin.utils.MerchantTools;
import com.ipaynow.wechatpay.plugin.utils.PreSignMessageUtil;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;
import com.calribex.app.lib.R;
import com.calribex.asynchttp.AsyncHttpConnection;
import com.calribex.asynchttp.StringResponseHandler;
import com.calribex.asynchttp.support.ParamsWrapper;
import com.calribex.control.Tools;
import com.calribex.control.XmwLog;
import com.calribex.control.XmwMatrix;
import com.calribex.data.XmwConfigData;
import com.calribex.data.XmwTimeData;
import com.calribex.inface.AnimaCall;
import com.calribex.model.KeyAndValue;
import com.calribex.model.PayInfo;
import com.calribex.natext.zfb.PayResult;
import com.calribex.util.AppUtilConstants;
import com.calribex.util.XmwAnimationListener;
import com.calribex.view.XmwCardDropAdapter;
import com.calribex.view.XmwCardDropAdapter.OnClicked;
import com.calribex.view.XmwPayAdaper;
import com.calribex.view.XmwPayAdaper.paytype;
import com.calribex.view.XmwTipDialog;
import com.calribex.calribex.pay.Alipay;
import com.calribex.calribex.pay.PayUtil;
import com.calribex.calribex.pay.WeiXinPay;
import com.calribex.calribex.pay.YinLian;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ReceivePayResult so that WechatPayPlugin, set up in onCreate, can deliver its result
 * to onIpaynowTransResult.
 */
@SuppressLint("NewApi")
public class PayActivity extends Activity implements ReceivePayResult {
	private View layout_option;
	private LinearLayout dropwrap;
	private ImageView dropbut;
	private TextView card_st;
	private PopupWindow dropview;
	private XmwCardDropAdapter Cardadapter;
	/**
	 * Order passed in for a normal purchase; it is kept while a top-up runs so that killMe can
	 * switch back to it.
	 */
	public PayInfo payinfosp;
	/**
	 * Coin top-up order: either passed in when the intent asks for top-up mode, or built by the
	 * "other" button with the same amount.
	 */
	public PayInfo payinfopanda;
	/**
	 * Grid index of the channel chosen last time; it is stored under "defaulePay" in the
	 * "yxq_xmw_info" preferences and preselected by initGrid.
	 */
	private int defaulePay = 1;
	private SharedPreferences yxq_xmw_info;
	/**
	 * Serial returned by the server in getOrder; card pay, the YinLian and WeiXinPay helpers and
	 * getMessage all reuse it.
	 */
	private String order_serial = "";
	private static PayActivity instance;
	/**
	 * Row index into paynum and the card channel that doCardPay posts to; it holds one of
	 * yidongtype, liantongtype or dianxintype.
	 */
	private int Cardpaytype;
	/**
	 * Column index into the paynum row; 0 is the placeholder meaning no amount has been picked
	 * yet.
	 */
	private int Cardnumtype;
	private String help = XmwTimeData.getInstance().ahost + "/contacts";
	private String payqq = "";
	/**
	 * Order currently shown and paid; setpayinfo points it at payinfosp or payinfopanda.
	 */
	private static PayInfo payinfo;
	/**
	 * Coin balance from getHome; dopandapay compares it with the order's coin amount.
	 */
	private int User_mount = 0;
	String coinhelp = XmwTimeData.getInstance().ahost + "/coin/introduce";
	String getOrder = XmwTimeData.getInstance().ahost + "/orders";
	private XmwAnimationListener anlistener;
	private LinearLayout payView;
	private LinearLayout ppcView;
	private LinearLayout pandapay_view;
	private LinearLayout help_back;
	private Animation leftin;
	private Animation leftout;
	private Animation rightin;
	private Animation rightout;
	private TextView tv_coin_sum;
	private TextView tv_coin_prompt;
	private TextView tv_coin_name;
	private TextView tv_pay_cardtexttip;
	private TextView tv_sure;
	private TextView xmw_paymaintitle2;
	private Button xmw_paygo;
	private Button xmw_panda_paygo;
	private Button xmw_panda_other;
	private TextView payorderinfomsg;
	private TextView req_coin1;
	private TextView req_coin2;
	private TextView payorder_leftcoin;
	LinearLayout xmw_ll_pandapay_enough;
	LinearLayout xmw_ll_pandapay_notenough;
	private LinearLayout pandapay_back;
	private TextView xmw_helptencentnum;
	private LinearLayout xmwhelp_back;
	private LinearLayout xmwhelp_view;
	private Button ppc_bbt;
	/**
	 * Selected grid position; it stays -1 until initGrid applies the default, and paygo switches
	 * on it.
	 */
	private int checkindex = -1;
	private boolean isShow;
	private Activity con;
	/**
	 * While false, dispatchTouchEvent drops every touch; the animation listener and message 101
	 * set it back.
	 */
	private boolean cantouch = true;
	/**
	 * Outcome code that killMe reports: 0 failed, 1 success, 2 processing, 3 not paid.
	 */
	private int isok = 0;
	private String tempayment = "";

	/**
	 * URL-encoded pre-sign string that getMessage posts to the server for signing.
	 */
	private String preSign;
	/**
	 * Raw pre-sign string; the server's signature is appended to it to form the pay request.
	 */
	private String preSigntemp;
	// 微信支付对象
	private WechatPayPlugin weChatPlugin;
	private static final String GETORDERMESSAGE_URL = XmwTimeData.getInstance().ahost
			+ "/orders/ipaynow_weixin";
	/**
	 * Signature returned for the pre-sign string; message 25 refuses to pay while it is empty.
	 */
	private String needcheckmsg;
	private XmwPayAdaper paytypeAdp;
	private List<XmwPayAdaper.paytype> paytlist;

	/**
	 * Returning false while cantouch is false keeps the event from every view. Otherwise it falls
	 * back to the window and then onTouchEvent, like the default dispatch.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (!cantouch) {
			return false;
		}
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		} else {
			return onTouchEvent(ev);
		}
	}

	/**
	 * Order matters here. The handler must be in XmwTimeData before any helper uses it. initUI
	 * must set the content view before setpayinfo looks up views. getpayinfo must choose the mode
	 * before setpayinfo reads it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		con = this;
		XmwTimeData.getInstance().handler = mHandler;
		initAnima();
		initUI();
		getpayinfo();
		setpayinfo();
		getHome();
		gethelpmsg();
		// 易联
		YinLian.getInstance(con, mHandler).initPayecoPayBroadcastReceiver();
		YinLian.getInstance(con, mHandler).registerPayecoPayBroadcastReceiver();
		// 新微信
		// 微信支付工具类

		weChatPlugin = WechatPayPlugin.getInstance().init(instance);

	}

	/**
	 * Orientation is requested before setContentView so the layout inflates for the chosen
	 * orientation.
	 */
	private void initUI() {
		if (!XmwTimeData.getInstance().islandscape) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
		setContentView(R.layout.xmw_c_pay);
		yxq_xmw_info = getSharedPreferences("yxq_xmw_info",
				Context.MODE_PRIVATE);
		defaulePay = yxq_xmw_info.getInt("defaulePay", 1);
		xmw_paygo = (Button) findViewById(R.id.xmw_paygo);
		xmw_paymaintitle2 = (TextView) findViewById(R.id.xmw_paymaintitle2);
		tv_sure = (TextView) findViewById(R.id.tv_sure);
		tv_coin_sum = (TextView) findViewById(R.id.tv_coin_sum);
		tv_coin_prompt = (TextView) findViewById(R.id.tv_coin_prompt);
		tv_coin_name = (TextView) findViewById(R.id.tv_coin_name);
		tv_coin_name.setText(XmwConfigData.getInstance().coinname);
		tv_coin_prompt.setText(XmwConfigData.getInstance().coinname + "不足，需");
		tv_coin_sum.setText(XmwConfigData.getInstance().coinname + "余额:");
		tv_sure.setText(XmwConfigData.getInstance().coinname + "支付?");
		xmw_paymaintitle2.setText(XmwConfigData.getInstance().coinname + "支付");
		tv_pay_cardtexttip = (TextView) findViewById(R.id.tv_pay_cardtexttip);
		tv_pay_cardtexttip
				.setText("为了保障您的利益，请仔细核对您填写的充值金额，确保其与充值卡金额相符，以免造成不必要的损失。在游戏充值过程中产生的余额，系统将以"
						+ XmwConfigData.getInstance().coinname + "返还到玩家账号。");
		// Tools.isFastClick throttles repeat taps so that one tap posts at most one order.
		xmw_paygo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Tools.isFastClick()) {
					XmwLog.i("xmw_paygo.setOn----->请不要重复点击支付按钮");
					return;
				} else {
					paygo();

				}
			}
		});

		payView = (LinearLayout) findViewById(R.id.pay_view2);
		pandapay_view = (LinearLayout) findViewById(R.id.pandapay_view);
		ppcView = (LinearLayout) findViewById(R.id.ppc_view);
		pandapay_back = (LinearLayout) findViewById(R.id.pandapay_back);
		xmw_panda_paygo = (Button) findViewById(R.id.xmw_panda_paygo);
		xmw_panda_other = (Button) findViewById(R.id.xmw_panda_other);
		xmw_ll_pandapay_enough = (LinearLayout) findViewById(R.id.xmw_ll_pandapay_enough);
		xmw_ll_pandapay_notenough = (LinearLayout) findViewById(R.id.xmw_ll_pandapay_notenough);
		pandapay_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Message 4 slides the coin-pay view out to the right and brings the pay view
				// back.
				mHandler.sendEmptyMessage(4);

			}
		});
		xmw_panda_paygo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Tools.isFastClick()) {
					XmwLog.i("xmw_paygo.setOn----->请不要重复点击支付按钮");
					return;
				} else {
					pandapay();
				}
			}
		});

		xmw_panda_other.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Tools.isFastClick()) {
					XmwLog.i("xmw_paygo.setOn----->请不要重复点击支付按钮");
					return;
				} else {
					// Switches to top-up mode with a fresh order for the same amount. Message 90
					// then runs setpayinfo and initGrid for this mode, while payinfosp keeps the
					// original order.
					ispaypanda = true;
					payinfopanda = new PayInfo();
					payinfopanda.setAmount(payinfo.amount);
					payinfopanda.setApp_subject("充值" + XmwConfigData.getInstance().coinname);
					mHandler.sendEmptyMessage(90);
				}

			}
		});

		// 返回
		LinearLayout pay_back = (LinearLayout) findViewById(R.id.pay_back);
		pay_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mHandler.sendEmptyMessage(7);
			}
		});
		initPayCardUI();
	}

	/**
	 * Runs from message 80, after gethelpmsg has filled payqq, so the contact line shows the real
	 * number.
	 */
	public void initHelp() {
		xmw_helptencentnum = (TextView) findViewById(R.id.xmw_helptencentnum);
		xmwhelp_back = (LinearLayout) findViewById(R.id.xmwhelp_back);
		xmwhelp_view = (LinearLayout) findViewById(R.id.xmwhelp_view);
		help_back = (LinearLayout) findViewById(R.id.help_back);
		help_back.setVisibility(View.VISIBLE);
		xmw_helptencentnum.setText("客服QQ:" + payqq);
		xmw_helptencentnum.getPaint()
				.setFlags(Paint.UNDERLINE_TEXT_FLAG);
		xmw_helptencentnum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtilConstants.QQ(instance, payqq);
				XmwLog.i("联系电话：payqq");
			}
		});
		xmwhelp_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mHandler.sendEmptyMessage(82);
			}
		});

		help_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mHandler.sendEmptyMessage(82);
			}
		});
	}

	/**
	 * Card number and password are read when the button is clicked, not when the view opens.
	 */
	public void initPayCardUI() {
		ppc_bbt = (Button) findViewById(R.id.ppc_ok);
		ppc_bbt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText ppc_cardnum_edit = (EditText) findViewById(R.id.ppc_cardnum);
				EditText ppc_password_edit = (EditText) findViewById(R.id.ppc_password);
				String ppc_cardnum = ppc_cardnum_edit.getText().toString();
				String ppc_password = ppc_password_edit.getText().toString();
				if (Cardnumtype != 0) {
					// Example: Cardpaytype 2 and Cardnumtype 6 pick paynum[2][6], so card_value is
					// "300".
					doCardPay(Cardpaytype, ppc_cardnum, ppc_password, ""
							+ paynum[Cardpaytype][Cardnumtype]);
				} else {
					dotipdialog("请选择充值面额!");
				}
			}
		});
		LinearLayout ppc_back = (LinearLayout) findViewById(R.id.ppc_back);
		ppc_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishPage();
			}
		});
	}

	/**
	 * All four slide animations share one listener. It reports a boolean through AnimaCall, which
	 * is stored in cantouch and checked by dispatchTouchEvent.
	 */
	public void initAnima() {
		anlistener = new XmwAnimationListener(cantouch, new AnimaCall() {
			@Override
			public void onCall(boolean call) {
				cantouch = call;
			}
		});
		leftin = AnimationUtils.loadAnimation(this, R.anim.appear_to_left);
		leftout = AnimationUtils.loadAnimation(this, R.anim.disappear_to_left);
		rightin = AnimationUtils.loadAnimation(this, R.anim.appear_to_right);
		rightout = AnimationUtils
				.loadAnimation(this, R.anim.disappear_to_right);
		leftin.setAnimationListener(anlistener);
		leftout.setAnimationListener(anlistener);
		rightin.setAnimationListener(anlistener);
		rightout.setAnimationListener(anlistener);

	}

	/**
	 * True when the intent extra "ispandapay" is set or the user starts a top-up. It selects the
	 * current order, the grid images, the fields that are signed and posted, and how killMe ends.
	 */
	private boolean ispaypanda = false;

	/**
	 * The new PayInfo assigned here is replaced in setpayinfo by the order XmwMatrix provides for
	 * the chosen mode.
	 */
	private void getpayinfo() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			ispaypanda = bundle.getBoolean("ispandapay", false);
		}
		payinfo = new PayInfo();
		if (ispaypanda) {
			payinfopanda = XmwMatrix.getInstance().payInfo;

		} else {
			payinfosp = XmwMatrix.getInstance().payInfo;
		}

	}

	/**
	 * Sets a new timestamp on every call, so each rebuild through message 90 signs a fresh time.
	 */
	private void setpayinfo() {
		if (ispaypanda) {
			payinfo = payinfopanda;
		} else {
			payinfo = payinfosp;
		}
		payinfo.setTimestamp(getTimeFormat());
		payorderinfomsg = (TextView) findViewById(R.id.payorderinfomsg);
		req_coin1 = (TextView) findViewById(R.id.req_coin1);
		req_coin2 = (TextView) findViewById(R.id.req_coin2);
		payorder_leftcoin = (TextView) findViewById(R.id.payorder_leftcoin);
		refreshUI(payinfo.amount);
	}

	/**
	 * The amount must be a whole-number string for Integer.parseInt. Coins are ten times the
	 * amount, for example "6" gives "60枚".
	 */
	public void refreshUI(String req_amount) {
		payorderinfomsg.setText("￥" + req_amount);
		req_coin1.setText("" + Integer.parseInt(req_amount) * 10 + "枚");
		req_coin2.setText("" + Integer.parseInt(req_amount) * 10 + "枚");
		payorder_leftcoin.setText("" + User_mount + "枚");
	}

	/**
	 * The grid rows come from PayUtil's static arrays. In top-up mode it uses gridimg1/name1,
	 * otherwise gridimg2/name2. Those arrays also set the positions that paygo's switch maps to
	 * channels.
	 */
	private void initGrid() {
		GridView paygridview = (GridView) findViewById(R.id.xmwgridview);
		paytlist = new ArrayList<XmwPayAdaper.paytype>();
		paytypeAdp = new XmwPayAdaper(PayActivity.this, paytlist, mHandler);
		if (ispaypanda) {
			PayUtil.gridimg = PayUtil.gridimg1;
			PayUtil.name = PayUtil.name1;
		} else {
			PayUtil.gridimg = PayUtil.gridimg2;
			PayUtil.name = PayUtil.name2;
		}
		for (int i = 0; i < PayUtil.gridimg.length; i++) {
			paytype item = paytypeAdp.new paytype();
			item.imageid = PayUtil.gridimg[i];
			item.name = PayUtil.name[i];
			item.ischecked = false;
			paytlist.add(item);
		}
		int size = paytlist.size();
		int length = 67;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		// Each item takes 67dp plus 4dp of space. Example: 5 items at density 2.0 give a width of
		// 5*71*2 = 710 px and columns of 134 px. One column per item keeps the grid to a single
		// horizontal row.
		int gridviewWidth = (int) (size * (length + 4) * density);
		int itemWidth = (int) (length * density);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		paygridview.setLayoutParams(params); // 设置GirdView布局参数,横向布局的关键
		paygridview.setColumnWidth(itemWidth); // 设置列表项宽
		paygridview.setHorizontalSpacing(3); // 设置列表项水平间距
		paygridview.setStretchMode(GridView.NO_STRETCH);
		paygridview.setNumColumns(size); // 设置列数量=列表集合数
		// A stored index past the last item falls back to position 1.
		if (defaulePay > PayUtil.gridimg.length - 1) {
			defaulePay = 1;
			paytlist.get(defaulePay).ischecked = true;
			checkindex = defaulePay;
		} else {
			paytlist.get(defaulePay).ischecked = true;
			checkindex = defaulePay;
		}
		paygridview.setAdapter(paytypeAdp);
	}

	/**
	 * Each case only tags the order with a payment string and calls getOrder. The serial that
	 * comes back is routed to the channel flow in getOrder's callback. The selected index is then
	 * saved as the default for the next time the screen opens.
	 */
	private void paygo() {
		XmwLog.i("点支付按钮,checkindex----->" + checkindex);
		switch (checkindex) {
		case 0:
		// isOld chooses between two payment names, and getOrder's callback handles them
		// differently. "weixin_new" goes to message 21, and "ipaynow_weixin" goes to getMessage.
		if (XmwConfigData.getInstance().isOld) {
			payinfo.setPayment("weixin_new");
		} else {
			payinfo.setPayment("ipaynow_weixin");
			}
		getOrder(payinfo);
		// SwiftPass answers in onActivityResult, so its pay screen stays open.
		if (!XmwConfigData.getInstance().isOld) {
			finishPage();
		}
			break;
		case 1:// 支付宝
			XmwMatrix.getInstance().showProgress();
			payinfo.setPayment("alipay");
			getOrder(payinfo);
			// Touch is blocked, and message 101 re-enables it one second later.
			cantouch = false;
			mHandler.sendEmptyMessageDelayed(101, 1000);
			finishPage();
			break;
		case 2:// 易联
			cantouch = false;
			mHandler.sendEmptyMessageDelayed(101, 1000);
			payinfo.setPayment("payeco");
			getOrder(payinfo);
			break;
		case 3:
			// Outside top-up mode, this position opens the coin-pay view through message 9 instead
			// of creating an order.
			if (ispaypanda) {
				Cardpaytype = yidongtype;
				payinfo.setPayment("cmcc");
				getOrder(payinfo);
			} else {
				mHandler.sendEmptyMessage(9);
			}
			break;
		// Cases 4 to 6 set Cardpaytype so the card screen opened by message 6 uses the matching
		// paynum row and order URL.
		case 4:
			Cardpaytype = dianxintype;
			payinfo.setPayment("ctcc");
			getOrder(payinfo);
			break;
		case 5:
			Cardpaytype = liantongtype;
			payinfo.setPayment("cucc");
			getOrder(payinfo);
			break;
		case 6:
			Cardpaytype = yidongtype;
			payinfo.setPayment("cmcc");
			getOrder(payinfo);
			break;
		default:
			showMessage("请选择支付方式");
			break;
		}
		defaulePay = checkindex;
		SharedPreferences.Editor e = yxq_xmw_info.edit();
		e.putInt("defaulePay", defaulePay).commit();
	}

	/**
	 * The first click builds the adapter and a popup as wide as dropwrap. Later clicks only toggle
	 * the popup using isShow.
	 */
	private OnClickListener droplistener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if ((dropview == null) && (Cardadapter == null)) {
				Cardadapter = new XmwCardDropAdapter(con, Cardpaytype);
				layout_option = getLayoutInflater().inflate(
						R.layout.paynum_option, null);
				final ListView listView = (ListView) layout_option
						.findViewById(R.id.pay_options_list);
				dropview = new PopupWindow(layout_option,
						dropwrap.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT);
				listView.setAdapter(Cardadapter);
				Cardadapter.setOnClicked(cardnumlis);
				dropview.showAsDropDown(dropwrap);
				isShow = true;
				dropbut.setImageResource(R.drawable.xmw_new_dropup);
			} else if (isShow) {
				dropbut.setImageResource(R.drawable.xmw_new_dropdown);
				dropview.dismiss();
				isShow = false;
			} else if (!isShow) {
				dropbut.setImageResource(R.drawable.xmw_new_dropup);
				dropview.showAsDropDown(dropwrap);
				isShow = true;
			}
		}
	};
	/**
	 * Position 0 is the placeholder row, so it resets the label to "请选择金额". Other positions show
	 * that position's amount from the current paynum row.
	 */
	private OnClicked cardnumlis = new OnClicked() {
		@Override
		public void onItemSelected(int position) {
			dropview.dismiss();
			dropbut.setImageResource(R.drawable.xmw_new_ppc_down);
			isShow = false;
			if (position == 0) {
				card_st.setText("请选择金额");
			} else {
				card_st.setText(paynum[Cardpaytype][position] + "元");
			}
			Cardnumtype = position;
		}
	};

	/**
	 * Runs each time message 6 opens the card view. It resets Cardnumtype to 0, so an amount
	 * picked earlier has to be picked again.
	 */
	private void dropset() {
		dropwrap = (LinearLayout) findViewById(R.id.card_choose);
		dropbut = (ImageView) findViewById(R.id.carddrop_but);
		card_st = (TextView) findViewById(R.id.card_st);
		Cardnumtype = 0;
		if (Cardnumtype == 0) {
			card_st.setText("请选择金额");
		} else {
			card_st.setText("" + paynum[Cardpaytype][Cardnumtype] + "元");
		}
		dropwrap.setOnClickListener(droplistener);
	}

	/**
	 * Fetches the user's wallet. On success it stores the coin balance, rebate and level, then
	 * posts message 19 to build the grid and show the pay view. Any other code or a JSON error
	 * shows a message and ends the screen through killMe.
	 */
	private void getHome() {
		AsyncHttpConnection http = AsyncHttpConnection.getInstance();
		ParamsWrapper params = new ParamsWrapper();
		params.put("account", XmwTimeData.getInstance().account);
		params.put("client_id", XmwTimeData.getInstance().OAppId);
		String user = XmwTimeData.getInstance().ahost + "/users";
		http.Bget(user, params, new StringResponseHandler() {
					@Override
					public void onResponse(String content, URL url, int code) {
						dismissProcess();
						if (code == 200) {
							try {
								JSONObject json = new JSONObject(content);
								System.out.println("json:::" + content);
								// "wallet" is read as a string and parsed again. A missing "coin"
								// defaults to "0", so the balance becomes 0.
								int coin = Integer
										.parseInt(new JSONObject(json
												.optString("wallet"))
												.optString("coin", "0"));
								rebate = json.optDouble("rebate");
								viplv = json.optJSONObject("wallet").getInt("level_id");
								User_mount = coin;
								XmwLog.e("用户剩余xmb=" + User_mount);
								mHandler.sendEmptyMessage(19);
							} catch (JSONException e) {
								showMessage("网络连接失败");
								killMe();
							}
						} else if (code == 1001) {
							showMessage("请求超时");
							killMe();
						} else if (code == 1002) {
							showMessage("网络连接失败");
							killMe();
						} else {
							showMessage("获取用户资料失败");
							killMe();
						}
					}
				});
	}

	/**
	 * Rows are indexed by yidongtype, liantongtype and dianxintype. Column 0 is the placeholder 0
	 * that matches "请选择金额". The dianxintype row has only 7 entries, ending at 300.
	 */
	private int[][] paynum = { { 0, 10, 20, 30, 50, 100, 200, 300, 500 },
			{ 0, 10, 20, 30, 50, 100, 200, 300, 500 },
			{ 0, 10, 20, 30, 50, 100, 300 } };
	private double rebate = 0.05;
	private final int yidongtype = 0;
	private final int liantongtype = 1;
	private final int dianxintype = 2;

	private int viplv = 0;

	/**
	 * Posts the card to the endpoint for its type, together with the serial from getOrder. The
	 * button stays unclickable until a response arrives. An empty error_description counts as
	 * accepted and posts message 10.
	 */
	private void doCardPay(int card_type, String card_number,
			String card_secret, String card_value) {
		ppc_bbt.setClickable(false);
		AsyncHttpConnection http = AsyncHttpConnection.getInstance();
		ParamsWrapper params = new ParamsWrapper();
		params.put("card_number", card_number);
		params.put("card_secret", card_secret);
		params.put("card_value", card_value);
		params.put("serial", order_serial);
		params.put("account", XmwTimeData.getInstance().account);
		params.put("client_id", XmwTimeData.getInstance().OAppId);
		String url;
		switch (card_type) {
		case yidongtype:
			url = XmwTimeData.getInstance().ahost + "/orders/cmcc";
			break;
		case liantongtype:
			url = XmwTimeData.getInstance().ahost + "/orders/cucc";
			break;
		case dianxintype:
			url = XmwTimeData.getInstance().ahost + "/orders/ctcc";
			break;
		default:
			url = XmwTimeData.getInstance().ahost + "/orders/cmcc";
			break;
		}
		http.Bpost(url, params, new StringResponseHandler() {
					@Override
					public void onResponse(String content, URL url, int code) {
						dismissProcess();
						ppc_bbt.setClickable(true);
						try {
							if (code == 1001) {
								showMessage("请求超时");
							} else if (code == 1002) {
								showMessage("网络连接失败");
							} else {
								JSONObject jsonObject = new JSONObject(content);
								String error_description = jsonObject
										.optString("error_description", "");
								System.out
										.println("error_description:----->" + error_description);
								if (error_description.equalsIgnoreCase("")) {
									mHandler.sendEmptyMessage(10);
								} else {
									showMessage(error_description);
								}

							}
						} catch (JSONException e) {
							showMessage("服务器异常，请稍后登录！");
							e.printStackTrace();
							XmwLog.sendLog(con, "充值卡充值", e.toString());
						}
					}
				});
	}

	/**
	 * The confirm button sets isok to 2, so killMe reports code 1 with "正在处理". The close button
	 * leaves isok unchanged.
	 */
	private void doCardPayResult() {
		final XmwTipDialog ad = new XmwTipDialog(con);
		ad.setMessage("充值卡充值延迟较高，请耐心等待充值结果(在个人信息的充值订单页面中可以查看充值进度)");
		ad.setPositiveButton(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isok = 2;
				ad.dismiss();
				killMe();
			}
		});

		ad.setcloseButton(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ad.dismiss();
				killMe();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		YinLian.getInstance(con, mHandler)
				.unRegisterPayecoPayBroadcastReceiver();
		dismissProcess();
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * The sign is computed before the parameters are built and covers the same fields. agent_id is
	 * added only when it is non-empty, and purchase_serial only outside top-up mode, matching
	 * signorder.
	 */
	public void getOrder(PayInfo payinfo) {
		showMessage("订单生成中...");
		payinfo.setSign(signorder());
		AsyncHttpConnection http = AsyncHttpConnection.getInstance();
		ParamsWrapper params = new ParamsWrapper();
		if (XmwTimeData.getInstance().agent_id != null
				&& !XmwTimeData.getInstance().agent_id.equalsIgnoreCase("")) {
			params.put("agent_id", XmwTimeData.getInstance().agent_id);
		}
		params.put("account", XmwTimeData.getInstance().account);
		params.put("client_id", XmwTimeData.getInstance().OAppId);
		params.put("amount", payinfo.getAmount());
		params.put("payment", payinfo.payment);
		params.put("timestamp", payinfo.getTimestamp());
		if (!ispaypanda) {
			params.put("purchase_serial", payinfo.getPurchase_serial());
		}
		params.put("sign", payinfo.getSign());
		// On a response, the serial is stored, and when it is non-empty the payment name picks the
		// next step. alipay goes to the Alipay helper, payeco to message 11, card names to message
		// 6, weixin_new to message 21, and ipaynow_weixin to getMessage.
		http.Bpost(getOrder, params, new StringResponseHandler() {
					@Override
					public void onResponse(String content, URL url, int code) {
						
							XmwMatrix.getInstance().disprogress();
							System.out.println("content eee:" + content);
							try {
								if (code == 1001) {
									showMessage("请求超时");
								} else if (code == 1002) {
									showMessage("网络连接失败");
								} else {
									JSONObject jsonObject = new JSONObject(
											content);
									String order_serial_tem = jsonObject
											.optString("serial", "");
									// An empty serial shows the server's error_description.
									// order_serial is still overwritten with the empty value, and
									// the dispatch below is skipped.
									if ("".equalsIgnoreCase(order_serial_tem)) {
										String error_description = jsonObject
												.optString("error_description",
														"");
										showMessage("支付异常！222"
												+ error_description);
									}
									order_serial = order_serial_tem;
									tempayment = payinfo.payment;
									System.out.println("order id:" + order_serial);
									if (!"".equalsIgnoreCase(order_serial)) {
										if (payinfo.payment == "alipay") {

											Alipay.getInstance(instance, mHandler)
													.ZhiFuBao1(
															payinfo.getAmount(),
															order_serial,
															payinfo);
										} else if (payinfo.payment == "pandapay") {
											mHandler.sendEmptyMessage(9);
	
										} else if (payinfo.payment == "payeco") {
											mHandler.sendEmptyMessage(11);
										} else if (payinfo.payment == "ctcc"
												|| payinfo.payment == "cmcc"
												|| payinfo.payment == "cucc") {
											mHandler.sendEmptyMessage(6);
										} else if (payinfo.payment == "weixin_new") {
												mHandler.sendEmptyMessage(21);
										}else if (payinfo.payment ==	"ipaynow_weixin"){
											getMessage(order_serial );
										}

									}
								}
							} catch (Exception e) {
								showMessage("服务器异常，请稍后登录！");
								e.printStackTrace();
								XmwLog.sendLog(con, "获取订单",e.toString());
							}
						
					}

				});

	}

	/**
	 * Joins the KeyAndValue pairs with "&" in a fixed order and hashes the result with
	 * Tools.EncodeMD5Hex. purchase_serial is left out in top-up mode, as getOrder leaves it out of
	 * the post. Any exception returns "".
	 */
	private String signorder() {
		String sign = "";
		try {
			KeyAndValue kv1 = new KeyAndValue("account",
					XmwTimeData.getInstance().account);
			KeyAndValue kv2 = new KeyAndValue("amount", payinfo.getAmount()
					+ "");
			KeyAndValue kv3 = new KeyAndValue("client_id",
					XmwTimeData.getInstance().OAppId);
			KeyAndValue kv4 = new KeyAndValue("payment", payinfo.payment);
			KeyAndValue kv5 = new KeyAndValue("purchase_serial",
					payinfo.getPurchase_serial());
			KeyAndValue kv7 = new KeyAndValue("timestamp",
					payinfo.getTimestamp());
			String signstr = "";
			if (!ispaypanda) {
				signstr = kv1.toString() + "&" + kv2.toString() + "&"
						+ kv3.toString() + "&" + kv4.toString() + "&"
						+ kv5.toString() + "&" + kv7.toString();
			} else {
				signstr = kv1.toString() + "&" + kv2.toString() + "&"
						+ kv3.toString() + "&" + kv4.toString() + "&"
						+ kv7.toString();
			}
			sign = Tools.EncodeMD5Hex(signstr);
		} catch (Exception e) {
			e.printStackTrace();
			XmwLog.sendLog(con, "签名订单", e.toString());
		}
		return sign;
	}

	/**
	 * A null message shows no dialog.
	 */
	private void dotipdialog(String message) {
		if (message != null) {
			final XmwTipDialog ad = new XmwTipDialog(con);
			ad.setMessage(message);
			ad.setPositiveButton(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ad.dismiss();
				}
			});
		}
	}

	/**
	 * Slides to the coin-pay view. A balance below the order's coin amount shows the shortfall
	 * panel and the button that starts a top-up. Otherwise it shows the pay-with-coins button.
	 */
	private void dopandapay(String mount) {
		payView.setVisibility(View.GONE);
		payView.startAnimation(leftout);
		pandapay_view.setVisibility(View.VISIBLE);
		pandapay_view.startAnimation(leftin);
		if (User_mount < payinfo.getxmwAmount()) {
			xmw_ll_pandapay_notenough.setVisibility(View.VISIBLE);
			xmw_ll_pandapay_enough.setVisibility(View.GONE);
			xmw_panda_paygo.setVisibility(View.GONE);
			xmw_panda_other.setVisibility(View.VISIBLE);
		} else {
			xmw_ll_pandapay_notenough.setVisibility(View.GONE);
			xmw_ll_pandapay_enough.setVisibility(View.VISIBLE);
			xmw_panda_paygo.setVisibility(View.VISIBLE);
			xmw_panda_other.setVisibility(View.GONE);
		}

	}

	/**
	 * Pays the purchase serial from the coin balance. A "success" status sets isok to 1 and posts
	 * message 7, which ends through killMe.
	 */
	public void pandapay() {
		showProcess("");
		AsyncHttpConnection http = AsyncHttpConnection.getInstance();
		ParamsWrapper params = new ParamsWrapper();
		params.put("account", XmwTimeData.getInstance().account);
		params.put("serial", payinfo.getPurchase_serial());
		params.put("client_id", XmwTimeData.getInstance().OAppId);
		String url = XmwTimeData.getInstance().ahost + "/purchases/pay";
		http.Bpost(url, params, new StringResponseHandler() {
					@Override
					public void onResponse(String content, URL url, int code) {
						dismissProcess();
						try {
							if (code == 1001) {
								showMessage("请求超时");
							} else if (code == 1002) {
								showMessage("网络连接失败");
							} else {
								JSONObject jsonObject = new JSONObject(content);
								String status = jsonObject.optString("status",
										"");
								if ("success".equalsIgnoreCase(status)) {
									showMessage("支付成功！");
									isok = 1;
									mHandler.sendEmptyMessage(7);
								} else {
									showMessage("支付失败！" + content);
								}
							}
						} catch (JSONException e) {
							showMessage("服务器异常，请稍后登录！");
							e.printStackTrace();
							XmwLog.sendLog(con, XmwConfigData
									.getInstance().coinname + "支付", e.toString());
						}
					}

				});
	}

	/**
	 * Goes through message 5 so that HTTP callbacks can show a toast on the handler's thread.
	 */
	public void showMessage(String message) {
		Message tmsg = new Message();
		tmsg.what = 5;
		tmsg.obj = message;
		mHandler.sendMessage(tmsg);
	}

	/**
	 * When msg is null, the dialog keeps whatever text it has by default.
	 */
	private void inittip(String msg) {
		final XmwTipDialog ad = new XmwTipDialog(this);
		if (msg != null && msg != "") {
			ad.setMessage(msg);
		}
		ad.setPositiveButton(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ad.dismiss();
			}
		});
	}

	/**
	 * Example output: "0315143005" for March 15 at 14:30:05. There is no year, and the default
	 * locale and time zone are used.
	 */
	private String getTimeFormat() {
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss");
		return format.format(new Date());
	}

	/**
	 * Only a 200 reply fills payqq and posts message 80 to wire up the help link. Other codes are
	 * only logged.
	 */
	private void gethelpmsg() {
		AsyncHttpConnection http = AsyncHttpConnection.getInstance();
		http.Bget(help, null, new StringResponseHandler() {
					@Override
					protected void onResponse(String content, URL url, int code) {

						switch (code) {
						case 200:
							try {
								JSONObject jsonObject = new JSONObject(content);
								payqq = jsonObject.optString("payqq", "");
								mHandler.sendEmptyMessage(80);
							} catch (JSONException e) {
								XmwLog.sendLog(con, "pay_gethelpmsg",
										"解析json错误" + e.toString());
								e.printStackTrace();
							}
							break;
						case 1001:
							XmwLog.e("请求超时");
							break;
						case 1002:
							XmwLog.sendLog(con, "pay_gethelpmsg","回调code!=200错误");
							XmwLog.e("callback isnot 200");
							break;
						default:
							XmwLog.e("pay_gethelpmsg----------" + content);
							break;
						}

					}

				});
	}

	public void killMe(int result) {
		isok = result;
		killMe();
	}

	/**
	 * In normal mode it maps isok to a callback: 0 gives 99 "支付失败", 2 gives 1 "正在处理", 3 gives 1
	 * "未支付", and any other value gives 0 "支付成功". In top-up mode with an original order, it leaves
	 * top-up mode and posts message 90, with "成功" when isok is 1, so the original order is shown
	 * again.
	 */
	public void killMe() {

		if (XmwMatrix.getInstance().curcallback != null && !ispaypanda) {
			if (isok == 0) {
				XmwMatrix.getInstance().curcallback.onFinished(99, "支付失败");
			} else if (isok == 2) {
				XmwMatrix.getInstance().curcallback.onFinished(1, "正在处理");
			} else if (isok == 3) {
				XmwMatrix.getInstance().curcallback.onFinished(1, "未支付");
			} else {
				XmwMatrix.getInstance().curcallback.onFinished(0, "支付成功");
			}
		}
		if (ispaypanda) {
			if (payinfosp != null) {
				ispaypanda = false;
				if (isok == 1) {
					System.out.println("lalala");
					Message msg = new Message();
					msg.what = 90;
					msg.obj = "成功";
					mHandler.sendMessage(msg);
				} else {
					mHandler.sendEmptyMessage(90);
				}
			} else {
				finishPage();
			}
		} else
			finishPage();
	}

	/**
	 * Unregisters the YinLian receiver before finishing.
	 */
	public void finishPage() {
		YinLian.getInstance(con, mHandler)
				.unRegisterPayecoPayBroadcastReceiver();
		PayActivity.this.finish();
	}

	public void showProcess(String message) {
		XmwMatrix.getInstance().progress();
	}

	public void dismissProcess() {
		XmwMatrix.getInstance().disprogress();
	}

	/**
	 * Back first closes the coin-pay view, then the help view. Otherwise it ends the screen as a
	 * failure with isok 0. True is returned only for the back key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (pandapay_view.getVisibility() == View.VISIBLE) {
				mHandler.sendEmptyMessage(4);
			} else if (xmwhelp_view != null && xmwhelp_view.getVisibility() == View.VISIBLE) {
				mHandler.sendEmptyMessage(82);
			} else {
				isok = 0;
				killMe();
			}
			flag = true;
		}
		return flag;
	}

	/**
	 * Only the "weixin_new" flow is handled here. It reads the "resultCode" extra: "success" sets
	 * isok to 1, and anything else sets isok to 3 ("未支付"). Either way killMe runs.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("resultCode:"+resultCode+" data:"+data+" payinfo.getPayment()"+payinfo.getPayment());
		if (payinfo.getPayment() == "weixin_new") {
			String respCode=data.getExtras().getString("resultCode");
			System.out.println("weixin:"+respCode);
			if (!TextUtils.isEmpty(respCode) && respCode.equalsIgnoreCase("success")) {
				Toast.makeText(this, "支付成功", Toast.LENGTH_LONG).show();
				isok = 1;
				killMe();
			} else {
				Toast.makeText(this, "未支付", Toast.LENGTH_LONG).show();
				isok = 3;
				killMe();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Maps respCode to a toast: "00" success, "02" cancelled, "01" failed, where errorCode "PE007"
	 * shows the client-not-installed message. "03" and other codes show no toast. This callback
	 * does not call killMe.
	 */
	@Override
	//新微信回调接口
	public void onIpaynowTransResult(ResponseParams resp) {
		if (resp == null) {
			Log.e("新微信支付回调接口回调", "resp 为空");
			return;
		}

		String respCode = resp.respCode;
		String errorCode = resp.errorCode;
		String respMsg = resp.respMsg;

		Log.e("新微信支付回调接口回调", "respCode:" + respCode + "  errorCode:" + errorCode
				+ "  respMsg:" + respMsg);

		StringBuilder temp = new StringBuilder();

		if (respCode.equals("00")) {
			showMessage("支付成功");
			temp.append("交易状态:成功");
		} else if (respCode.equals("02")) {
			showMessage("取消支付");
			temp.append("交易状态:取消");
		} else if (respCode.equals("01")) {
			temp.append("交易状态:失败")
					.append("\n")
					.append("错误码:")
					.append(errorCode)
					.append("原因:" + respMsg);
			if(errorCode.equals("PE007")){
				showMessage("未安装微信客户端");
			}else{
				showMessage("支付失败");
			}
		} else if (respCode.equals("03")) {
			// 交易状态未知
			temp.append("交易状态:未知").append("\n").append("原因:" + respMsg);
		} else {
			temp.append("respCode=").append(respCode).append("\n")
					.append("respMsg=").append(respMsg);
		}

	}

	/**
	 * Fills the pre-sign fields from the serial and current order and posts the URL-encoded string
	 * to GETORDERMESSAGE_URL for signing. The reply's "sign" is appended to the raw string and
	 * handed to message 25.
	 */
	public void getMessage(String order_serial){
		PreSignMessageUtil util = new PreSignMessageUtil();
		util.appId = "YOUR_IPAYNOW_APP_ID";
		util.mhtOrderNo = order_serial;
		util.mhtOrderName = "熊猫币";
		// The amount is multiplied by 100, so "6" becomes "600".
		util.mhtOrderAmt = String.valueOf( Integer.parseInt(payinfo.amount) * 100);
		util.mhtOrderDetail = order_serial;
		// mhtOrderStartTime为格式yyyyMMddHHmmss，例如：20160101010101（2016年1月1日1时1分1秒）
		util.mhtOrderStartTime = new SimpleDateFormat("yyyyMMddHHmmss",Locale.CHINA)
		.format(new Date());
		util.mhtReserved = order_serial;
		util.notifyUrl = "http://api.payment.example/v2/notification/" + order_serial;
		util.mhtOrderType = "01";
		util.mhtCurrencyType = "156";
		util.mhtCharset = "UTF-8";
		util.payChannelType = "13";
		util.consumerId = XmwTimeData.getInstance().account;
		util.consumerName = XmwTimeData.getInstance().account;

		preSigntemp = util.generatePreSignMessage();
		preSign = MerchantTools.urlEncode(preSigntemp);
		AsyncHttpConnection http = AsyncHttpConnection.getInstance();
		ParamsWrapper params = new ParamsWrapper();
		params.put("serial", order_serial);
		params.put("param", preSign);
		http.Bpost(GETORDERMESSAGE_URL, params,
				new StringResponseHandler() {
					@Override
					public void onResponse(String content, URL url, int code) {
						dismissProcess();
						try {
								JSONObject jsObject = new JSONObject(content);
								needcheckmsg = jsObject.optString("sign", "");
								Message msg = new Message();
								msg.what = 25;
								msg.obj = preSigntemp+ "&mhtSignature="
										+ needcheckmsg;
								mHandler.sendMessage(msg);
						} catch (Exception e) {
							showMessage("服务器异常，请稍后登录！");
							e.printStackTrace();
							XmwLog.sendLog(con, "获取新微信加密串", e.toString());
						}

					}

				});	
		
	}
	

	/**
	 * Created on the main thread with the no-argument Handler constructor, so every case runs on
	 * the UI thread, whichever thread posted it.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// Slides out to the left; used after a top-up has been set up in message 90.
			case 3:
				pandapay_view.setVisibility(View.GONE);
				pandapay_view.startAnimation(leftout);
				payView.setVisibility(View.VISIBLE);
				payView.startAnimation(leftin);
				break;
			case 4:
				pandapay_view.setVisibility(View.GONE);
				pandapay_view.startAnimation(rightout);
				payView.setVisibility(View.VISIBLE);
				payView.startAnimation(rightin);
				break;
			// dropset resets the amount choice before the card view appears.
			case 6:
				dropset();
				payView.startAnimation(leftout);
				payView.setVisibility(View.GONE);
				ppcView.startAnimation(leftin);
				ppcView.setVisibility(View.VISIBLE);
				break;
			case 7:
				killMe();
				break;
			case 8:
				payView.setVisibility(View.VISIBLE);
				break;
			case 9:
				dopandapay(payinfo.getAmount());
				break;
			case 10:
				doCardPayResult();
				break;
			case 11:
				YinLian.getInstance(con, mHandler).getYinLianorder(order_serial);
				break;
			case 19:
				initGrid();
				refreshUI(payinfo.amount);
				payView.setVisibility(View.VISIBLE);
				payView.startAnimation(leftin);
				break;
			case 21:
				WeiXinPay.getInstance(con, mHandler).newWeiXinPay(instance,
						order_serial, payinfo);
				break;
			// arg1 carries the helper's result. 1 becomes success, and any other value is reported
			// as a failure.
			case 22:
				isok = msg.arg1;
				String msgstr = "";
				if (isok == 1) {
					msgstr = "支付成功！";
				} else {
					msgstr = "支付失败！";
				}
				showMessage(msgstr);
				killMe();
				break;
			// msg.obj is JSON that holds "token_id". The amount is multiplied by 100, so "6" gives
			// 600.0 for the PayPlugin request.
			case 24:
				try {
					JSONObject json = new JSONObject(msg.obj.toString());
					RequestMsg request = new RequestMsg();
					request.setMoney(Double.parseDouble(payinfo
							.getAmount()) * 100);
					request.setTokenId(json.getString("token_id"));
					request.setOutTradeNo(order_serial);
					request.setTradeType(MainApplication.PAY_WX_WAP);
					PayPlugin.unifiedH5Pay(PayActivity.this, request);
				} catch (JSONException e) {
					XmwLog.sendLog(con, "微信支付", e.toString());
					e.printStackTrace();
				}
				break;
			// An empty needcheckmsg means the server returned no signature, so the plugin is not
			// called.
			case 25:
				String sign=(String) msg.obj;
				if (TextUtils.isEmpty(needcheckmsg)) {
					showMessage("订单信息获取失败，请稍后重新创建订单");
	    			break;
				}
				weChatPlugin.setCallResultReceiver(PayActivity.this)
				.pay(sign);
				break;
			// Runs once the help contacts have arrived, wiring the help link to message 81 and the
			// help view's back buttons.
			case 80:
				TextView helpabout = (TextView) findViewById(R.id.payhelpabout);
				helpabout.getPaint().setFlags(
						Paint.UNDERLINE_TEXT_FLAG);
				helpabout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mHandler.sendEmptyMessage(81);
					}
				});

				initHelp();
				break;
			case 81:
				payView.setVisibility(View.GONE);
				payView.startAnimation(leftout);
				xmwhelp_view.setVisibility(View.VISIBLE);
				xmwhelp_view.startAnimation(leftin);
				break;
			case 82:
				xmwhelp_view.setVisibility(View.GONE);
				xmwhelp_view.startAnimation(rightout);
				payView.setVisibility(View.VISIBLE);
				payView.startAnimation(rightin);
				break;
			// Re-reads the current order for the mode and rebuilds the grid. In top-up mode it
			// slides to the pay view through message 3. Otherwise, when msg.obj is "成功", it shows
			// a tip and calls getHome, whose message 19 refreshes the balance and the grid again.
			case 90:
				setpayinfo();
				initGrid();
				isok = 0;
				if (ispaypanda) {
					mHandler.sendEmptyMessage(3);
				} else {
					String temp = "";
					if (msg != null && msg.obj != null) {
						temp = (String) msg.obj;
					}
					if (temp.equalsIgnoreCase("成功")) {
						inittip("充值" + XmwConfigData.getInstance().coinname + "成功");
						getHome();
						initGrid();
					}
					payView.startAnimation(rightin);
				}
				break;
			case 101:
				if (!cantouch) {
					cantouch = true;
				}
				break;
			// arg1 is the tapped position. Every other item is unchecked so only one stays
			// checked.
			case 102:
				int position = msg.arg1;
				for (paytype pt : paytlist) {
					pt.ischecked = false;
				}
				paytlist.get(position).ischecked = true;
				paytypeAdp.notifyDataSetChanged();
				checkindex = position;
				break;
			// msg.obj must be an Integer. Only 1 is written to isok; other values end with the
			// isok already stored.
			case 103:
				int s = (Integer) msg.obj;
				if (s == 1) {
					killMe(s);
				} else {
					killMe();
				}
				break;
			case 5:
				Toast.makeText(PayActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			// msg.obj is the result string that PayResult parses. "8000" shows a pending toast but
			// leaves isok unchanged, so killMe reports whatever isok already holds.
			case 1:
				XmwMatrix.getInstance().disprogress2();
				PayResult payResult = new PayResult((String) msg.obj);
				String resultInfo = payResult.getResult();

				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					isok = 1;
					Toast.makeText(PayActivity.this, "支付成功", Toast.LENGTH_SHORT)
							.show();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(PayActivity.this, "支付结果确认中",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(PayActivity.this, "支付失败", Toast.LENGTH_SHORT)
							.show();
				}
				killMe();
				break;
			}
		}
	};

}
