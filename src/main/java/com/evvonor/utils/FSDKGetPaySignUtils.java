/*
 * Builds the unsigned parameter string for a pay request. It collects key=value pairs from the pay
 * info and app config, URL-encodes the free-text and id values, sorts the pairs and joins them
 * with "&".
 */
package com.evvonor.utils;

import android.text.TextUtils;

import com.evvonor.bean.FPayInfos;
import com.evvonor.config.AppConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;

public class FSDKGetPaySignUtils {

	public static String getPaySign(FPayInfos payInfo,String union_id){
		ArrayList<String> pairs=new ArrayList<String>();
		try {
			pairs.add("user_id="+payInfo.getUid());
			pairs.add("game_id="+AppConfig.GAMEID);
			pairs.add("money="+payInfo.getProPrice());
			pairs.add("order_id="+URLEncoder.encode(payInfo.getOrderId()));
			pairs.add("union_id="+union_id);
			pairs.add("notify_url="+URLEncoder.encode(payInfo.getNotifyUrl()));
			pairs.add("product_number="+payInfo.getProAmount());
			pairs.add("product_desc="+URLEncoder.encode(payInfo.getProDes(),"UTF-8"));
			pairs.add("product_id="+URLEncoder.encode(String.valueOf(payInfo.getProId())));
			pairs.add("product_name="+URLEncoder.encode(payInfo.getProName(),"UTF-8"));
			pairs.add("product_price="+payInfo.getProPrice());
			pairs.add("sdk_version="+AppConfig.SDK_VERSION);
			pairs.add("game_version="+AppConfig.GAME_VERSION);
			pairs.add("role_info="+URLEncoder.encode(Utils.getRoleInfo(payInfo.getGameRolerInfo()),"UTF-8"));
			pairs.add("package_id="+URLEncoder.encode(AppConfig.PACKAGE_NAME,"UTF-8"));
			pairs.add("server_id="+URLEncoder.encode(payInfo.getServerId()));
			// user_extend is added only when the extension is non-empty, so the result holds 16 or
			// 17 pairs.
			if (!TextUtils.isEmpty(payInfo.getExtend())) {
				pairs.add("user_extend="+URLEncoder.encode(payInfo.getExtend()));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	    // Whole "key=value" strings are sorted lexicographically, so order follows the key text.
	    // For example, "product_desc=…" sorts before "product_id=…" because 'd' < 'i'.
	    Collections.sort(pairs);
	    String sign="";
		// All but the last pair get a trailing "&", and the last is appended alone, so the string
		// never ends with a separator.
		for(int i=0;i<pairs.size()-1;i++)
		{
			sign+=pairs.get(i);
			sign+="&";
		}
		sign+=pairs.get(pairs.size() - 1);
		return sign;
	}
	
}
