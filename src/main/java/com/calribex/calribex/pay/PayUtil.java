/*
 * Holds paired icon and label tables for a grid of payment choices. Each icon array lines up index
 * by index with its name array, so the two must always be edited together.
 */
package com.calribex.calribex.pay;

import com.calribex.app.lib.R;
import com.calribex.data.XmwConfigData;

public class PayUtil {
    public static int[] gridimg = null;
    public static String[] name = null;
    public static int gridimg1[] = {
            R.drawable.xmw_c_weixin, R.drawable.xmw_c_zfb,
            R.drawable.xmw_c_payco, R.drawable.xmw_c_10086,
            R.drawable.xmw_c_10000, R.drawable.xmw_c_10010,};
    public static String name1[] = {"微信", "支付宝", "银联", "移动",
            "电信", "联通",};
    /**
     * name2 reads the configured coin name once, when the class is first loaded, so that config
     * must be filled before PayUtil is touched; both seven-entry arrays keep the same order.
     */
    public static int gridimg2[] = {
            R.drawable.xmw_c_weixin, R.drawable.xmw_c_zfb,
            R.drawable.xmw_c_payco, R.drawable.xmw_c_xmpay,
            R.drawable.xmw_c_10000, R.drawable.xmw_c_10010,R.drawable.xmw_c_10086,};
    public static String name2[] = {"微信", "支付宝", "银联",
            XmwConfigData.getInstance().coinname, "电信", "联通", "移动", };
}
