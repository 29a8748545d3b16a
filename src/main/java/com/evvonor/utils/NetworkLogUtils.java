/*
 * Sends event log records. logUtils merges the caller's map with game config, device details and
 * optional role fields, then adds an MD5 "sign" computed over the sorted, URL-encoded, non-empty
 * parameters. The resulting pair list goes to a TaskUtils whose run() is called directly. The
 * string constants are the keys and values callers place in the map.
 */
package com.evvonor.utils;

import android.content.Context;
import android.os.Build;

import com.evvonor.bean.FRolerInfo;
import com.evvonor.config.AppConfig;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NetworkLogUtils {

	public static final String COMPANY_ID = "company_id";
	public static final String ACTION = "action";

	public static final String ACTION_INIT = "init";
	public static final String ACTION_LOGIN = "login";

	public static final String ACTION_ROLE_CREATE = "role_create";
	public static final String ACTION_ROLE_UPDATA = "role_update";
	public static final String ACTION_ROLE_LOGIN = "role_login";
	public static final String ACTION_ROLE_LOGOUT = "role_logout";

	public static final String ACTION_PAY = "pay";
	public static final String ACTION_ROLE_PAY = "role_pay";

	public static final String ACTION_LOGOUT = "logout";

	public static final String STATUS = "status";

	public static final String SUCCESS = "success";
	public static final String FAILED = "failed";
	public static final String UNION_ID = "union_id";
	public static final String CP_ORDER_ID = "cp_order_id";

	/**
	 * The caller's map is changed in place: device, config and role keys are added and overwrite
	 * any entries with the same names.
	 */
	public static void logUtils(Context context, Map<String, String> params, FRolerInfo roleInfo) {
		new TaskUtils(context, "http://log.example:8888/fsdk/android/log", getParams(context, params, roleInfo), false, null).run();

	}

	private static List<NameValuePair> getParams(final Context context, Map<String, String> params,
			FRolerInfo roleInfo) {
		// device_isroot is "Y" when SystemUtil.isRoot() reports true, otherwise "N".
		String root;
		if (SystemUtil.isRoot()) {
			root = "Y";
		} else {
			root = "N";
		}
		params.put("guid", AppConfig.guid);
		params.put("game_id", AppConfig.GAMEID);
		params.put("package_id", SystemUtil.getAppPackageName(context));
		params.put("game_version", AppConfig.GAME_VERSION);
		params.put("sdk_version", AppConfig.SDK_VERSION);
		params.put("device_ip", SystemUtil.getAndroidIP(context));
		params.put("device_imei", SystemUtil.getAndroidIMEI(context));
		params.put("device_nettype", SystemUtil.GetNetworkType(context));
		params.put("device_language", Locale.getDefault().getLanguage());
		params.put("device_country", Locale.getDefault().getCountry());
		params.put("device_model", SystemUtil.getAndroidModel(context));
		params.put("device_screen", SystemUtil.getScreenWidth(context) + "*" + SystemUtil.getScreenHeight(context));
		params.put("device_sys_version", SystemUtil.getAndroidVersion());
		params.put("device_isroot", root);
		params.put("device_cpu", SystemUtil.getCpuName());
		params.put("device_mac", SystemUtil.getAndroidMacID(context));
		params.put("device_board", SystemUtil.getAndroidBoardName(context));
		params.put("device_brand", Build.BRAND);
		params.put("device_operator", SystemUtil.getSimOperator(context));
		params.put("device_manufacturer", Build.MANUFACTURER);
		// Role keys are added only for a non-null roleInfo. Without it, the record carries only
		// device and config fields.
		if (roleInfo != null) {
			params.put("role_id", roleInfo.getRole_Id());
			params.put("role_name", roleInfo.getRole_Name());
			params.put("role_grade", roleInfo.getRole_Grade());
			params.put("role_balance", roleInfo.getRole_Balance());
			params.put("role_vip", roleInfo.getRole_Vip());
			params.put("role_userparty", roleInfo.getRole_UserParty());
			params.put("role_userpartyid", roleInfo.getRole_UserPartyId());
			params.put("role_userparty_roleid", roleInfo.getRole_UserParty_RoleId());
			params.put("role_userparty_rolename", roleInfo.getRole_UserParty_RoleName());
			params.put("role_server_name", roleInfo.getServer_Name());
			params.put("role_server_id", roleInfo.getServer_Id());
			// The + "" turns a null role info into the text "null", so the key is kept rather than
			// skipped by sortParameter.
			params.put("role_info", roleInfo.getRole_Info() + "");
			params.put("role_profession_id", roleInfo.getProfession_Id());
			params.put("role_profession_name", roleInfo.getProfession_RoleName());
			params.put("role_sex", roleInfo.getSex());
			params.put("role_profession_roleid", roleInfo.getProfession_RoleId());
			params.put("role_profession_rolename", roleInfo.getProfession_RoleName());
			params.put("role_power", roleInfo.getRole_Power());
			params.put("role_frient_list", roleInfo.getFrient_List());
			params.put("role_ranking", roleInfo.getRole_Ranking());
		}
		// "extends" is always the literal "{}", overwriting any caller value.
		params.put("extends", "{}");
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// Pairs are copied from the map before signing, so their order follows the map's iteration
		// order. The sign does not depend on that order because sortParameter sorts the keys
		// itself.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		try {
			// If hashing throws, the list is still returned, just without a "sign" pair.
			pairs.add(new BasicNameValuePair("sign", MD5Utils.MD5(sortParameter(params, true))));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pairs;
	}

	/**
	 * URLEncoder produces form encoding. These replacements turn it into RFC 3986 style
	 * percent-encoding, e.g. "a b*~" becomes "a%20b%2A~". A null value is returned unchanged.
	 */
	private static String encode(String value, String encoding) throws Exception {
		if (value != null) {
			value = URLEncoder.encode(value, encoding);
			value = value.replace("+", "%20");
			value = value.replace("*", "%2A");
			value = value.replace("%7E", "~");
		}
		return value;
	}

	/**
	 * Keys are sorted in natural String order and joined as key=value with "&". Keys themselves
	 * are never encoded. For example, {b:"x y", a:"1", c:""} with encoding gives "a=1&b=x%20y".
	 */
	public static String sortParameter(Map<String, String> params, boolean needEncode) {
		Collection<String> keyset = params.keySet();
		List<String> list = new ArrayList<String>(keyset);
		Collections.sort(list);
		String result = "";
		for (int i = 0; i < list.size(); i++) {
			String key = list.get(i);
			String value = params.get(key);
			// skip the signature fields and empty values
			if (key.equals("sign")) {
				continue;
			}
			if (key.equals("sign_type")) {
				continue;
			}
			if (value == null) {
				continue;
			}
			if ("".equals(value)) {
				continue;
			}
			if (result.length() > 0) {
				result = result + "&";
			}
			result = result + key;
			result = result + "=";

			if (needEncode) {
				try {

					result = result + encode(value, "UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				result = result + value;
			}
		}
		return result;
	}
}
