/*
 * Requests a WeChat pre-pay order from the server for an existing order serial and hands the
 * outcome to the caller's Handler as a Message. Callers obtain the shared instance through
 * getInstance and then call newWeiXinPay. The result arrives on the Handler's thread as message 24
 * (the raw server body on status 200) or message 5 (error text).
 */
package com.calribex.calribex.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.calribex.asynchttp.AsyncHttpConnection;
import com.calribex.asynchttp.StringResponseHandler;
import com.calribex.asynchttp.support.ParamsWrapper;
import com.calribex.control.XmwLog;
import com.calribex.data.XmwTimeData;
import com.calribex.model.PayInfo;

import java.net.URL;

public class WeiXinPay {
    public static WeiXinPay instance;
    public Context con;
    public Handler mHandler;
    /**
     * Built from the host in XmwTimeData when the object is constructed, so a later host change
     * only applies to new instances.
     */
    private String getWXOrder = XmwTimeData.getInstance().ahost + "/orders/weixin_new";

    public WeiXinPay(Context con, Handler mHandler) {
        this.con = con;
        this.mHandler = mHandler;
    }

    public static WeiXinPay getInstance(Context con, Handler mHandler) {
        // The cached instance is replaced only when the Context reference differs; a new Handler
        // passed with the same Context is ignored and the old one keeps receiving messages.
        if (instance == null || instance.con != con)
            instance = new WeiXinPay(con, mHandler);
        return instance;
    }

    /**
     * 获取微信预交易订单
     */
    public void newWeiXinPay(final Activity act, String order_serial,
                             final PayInfo payinfo) {

        ParamsWrapper params = new ParamsWrapper();
        params.put("serial", order_serial);

        AsyncHttpConnection http = AsyncHttpConnection.getInstance();
        http.Bpost(getWXOrder, params,
                new StringResponseHandler() {

                    @Override
                    public void onResponse(String content, URL url, int code) {
                        System.out.println("content wx:" + content
                                + " amount:" + payinfo.getAmount());
                        try {
                            // Codes 1001 and 1002 and any status other than 200 all produce the
                            // same failure text with the code appended. For example, a 500 yields
                            // message 5 ending in 500.
                            if (code == 1001) {
                                showMessage("获取微信订单失败！" + code);

                            } else if (code == 1002) {
                                showMessage("获取微信订单失败！" + code);
                            } else if (code == 200) {
                                Message msg = new Message();
                                msg.what = 24;
                                msg.obj = content;
                                mHandler.sendMessage(msg);
                            } else {
                                showMessage("获取微信订单失败！" + code);
                            }

                        } catch (Exception e) {
                            XmwLog.sendLog(con, "微信获取订单", e.toString());
                            e.printStackTrace();
                        }

                    }
                });
    }


    public void showMessage(String str) {
        Message msg = new Message();
        msg.what = 5;
        msg.obj = str;
        mHandler.sendMessage(msg);
    }
}
