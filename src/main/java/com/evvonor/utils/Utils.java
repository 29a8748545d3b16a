/*
 * Reads values from the app's manifest meta-data and turns a role into a JSON string. getMetaData
 * returns an empty Bundle when the package is not found or has no meta-data, so the typed getters
 * never see null.
 */
package com.evvonor.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.evvonor.bean.FRolerInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

	private static Bundle getMetaData(Context context) {
		try {
			Bundle b = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			if (b != null) {
				return b;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return new Bundle();
	}

	public static int getIntMetaData(Context context, String name) {
		// A missing key or a non-int value gives 0, which is Bundle.getInt's default.
		return getMetaData(context).getInt(name);
	}

	public static String getStrMetaData(Context context, String name) {
		Object v = getMetaData(context).get(name);
		// Reads the raw value, so numeric meta-data also comes back as text, e.g. an int 1009
		// gives "1009"; a missing key gives "".
		return v == null ? "" : String.valueOf(v);
	}

	public static String getRoleInfo(FRolerInfo role) {
		JSONObject json = new JSONObject();
		if (role == null) {
			// A null role gives "{}"; for other roles, a field whose getter returns null is left
			// out, because JSONObject.put removes the key for a null value.
			return "{}";
		}
		try {
			json.put("role_id", role.getRole_Id());
			json.put("role_name", role.getRole_Name());
			json.put("role_grade", role.getRole_Grade());
			json.put("role_balance", role.getRole_Balance());
			json.put("role_vip", role.getRole_Vip());
			json.put("role_userparty", role.getRole_UserParty());
			json.put("server_name", role.getServer_Name());
			json.put("server_id", role.getServer_Id());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
