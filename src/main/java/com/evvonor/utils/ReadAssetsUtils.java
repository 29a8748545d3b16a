/*
 * Reads the SDK version from the app's bundled assets through the given Context.
 */
package com.evvonor.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class ReadAssetsUtils {

	/** SDK版本: assets/fsdk_version.txt 的第一行 */
	public static String getVersion(Context context) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("fsdk_version.txt"), "UTF-8"));
			String line = reader.readLine();
			reader.close();
			// An empty asset makes readLine return null and so gives ""; any read error also gives
			// "" instead of throwing.
			return line == null ? "" : line.trim();
		} catch (IOException e) {
			return "";
		}
	}
}
