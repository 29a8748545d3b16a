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
		ArrayList<String> olds=new ArrayList<String>();
		try {
			olds.add("user_id="+payInfo.getUid());
			olds.add("game_id="+AppConfig.GAMEID);
			olds.add("money="+String.valueOf(payInfo.getProPrice()));
			olds.add("order_id="+URLEncoder.encode(payInfo.getOrderId()));
			olds.add("union_id="+union_id);
			olds.add("notify_url="+URLEncoder.encode(payInfo.getNotifyUrl()));
			olds.add("product_number="+String.valueOf(payInfo.getProAmount()));
			olds.add("product_desc="+URLEncoder.encode(payInfo.getProDes(),"UTF-8"));
			olds.add("product_id="+URLEncoder.encode(String.valueOf(payInfo.getProId())));
			olds.add("product_name="+URLEncoder.encode(payInfo.getProName(),"UTF-8"));
			olds.add("product_price="+String.valueOf(payInfo.getProPrice()));
			olds.add("sdk_version="+AppConfig.SDK_VERSION);
			olds.add("game_version="+AppConfig.GAME_VERSION);
			olds.add("role_info="+URLEncoder.encode(Utils.getRoleInfo(payInfo.getGameRolerInfo()),"UTF-8"));
			olds.add("package_id="+URLEncoder.encode(AppConfig.PACKAGE_NAME,"UTF-8"));
			olds.add("server_id="+URLEncoder.encode(payInfo.getServerId()));
			if (!TextUtils.isEmpty(payInfo.getExtend())) {
				olds.add("user_extend="+URLEncoder.encode(payInfo.getExtend()));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	    Collections.sort(olds);
	    String sin="";
		for(int i=0;i<olds.size()-1;i++)
		{
			sin+=olds.get(i);
			sin+="&";
		}
		sin+=olds.get(olds.size() - 1);
		StringBuffer sbfSin = new StringBuffer();
		sbfSin.append(sin);
		return sbfSin.toString();
	}
	
}
