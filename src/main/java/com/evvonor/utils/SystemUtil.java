/*
 * Gathers device and app details, each one a separate static lookup on a Context or on the Build
 * constants. Every lookup wrapped in try/catch returns an empty string on failure instead of
 * throwing, except getCpuName, which falls back to Build.HARDWARE. No state is kept between calls,
 * so the methods can be called in any order.
 */
package com.evvonor.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备与应用信息
 */
public class SystemUtil {

	public static String getAppVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return info.versionName == null ? "" : info.versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getAppPackageName(Context context) {
		return context.getPackageName();
	}

	public static boolean isRoot() {
		// True when an su binary exists at either of these two fixed paths; no other location is
		// checked.
		return new File("/system/bin/su").exists() || new File("/system/xbin/su").exists();
	}

	/**
	 * Returns the first non-loopback IPv4 address in interface enumeration order, or "" when there
	 * is none or the enumeration throws.
	 */
	public static String getAndroidIP(Context context) {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
					if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String getAndroidIMEI(Context context) {
		try {
			// A null device ID and any exception, such as a SecurityException when the phone
			// permission is missing, both become "".
			String id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			return id == null ? "" : id;
		} catch (Exception e) {
			return "";
		}
	}

	public static String GetNetworkType(Context context) {
		try {
			NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
					.getActiveNetworkInfo();
			// The active network's type name, e.g. WIFI or MOBILE, or "" when no network is
			// active.
			return info == null ? "" : info.getTypeName();
		} catch (Exception e) {
			return "";
		}
	}

	public static String getAndroidModel(Context context) {
		return Build.MODEL;
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static String getAndroidVersion() {
		return Build.VERSION.RELEASE;
	}

	/** /proc/cpuinfo 中的 Hardware 或 model name */
	public static String getCpuName() {
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
			String line;
			while ((line = reader.readLine()) != null) {
				// The first line that starts with either key and contains a colon wins; its value
				// is everything after the first colon, trimmed, e.g. "Hardware\t: abc" gives
				// "abc".
				if ((line.startsWith("Hardware") || line.startsWith("model name")) && line.contains(":")) {
					// Closed here because the early return skips the close after the loop.
					reader.close();
					return line.substring(line.indexOf(':') + 1).trim();
				}
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached when no line matches or the file cannot be read.
		return Build.HARDWARE;
	}

	public static String getAndroidMacID(Context context) {
		try {
			// Goes through the application context, since getting the Wi-Fi service from an
			// Activity context can keep that Activity alive.
			String mac = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
					.getConnectionInfo().getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getAndroidBoardName(Context context) {
		return Build.BOARD;
	}

	public static String getSimOperator(Context context) {
		try {
			// The SIM operator code (MCC+MNC digits) as the telephony service reports it, or ""
			// when it is absent or the lookup fails.
			String op = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
			return op == null ? "" : op;
		} catch (Exception e) {
			return "";
		}
	}
}
