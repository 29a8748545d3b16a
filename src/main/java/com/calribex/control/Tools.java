package com.calribex.control;

import android.os.SystemClock;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Tools {
	private static long lastClick = 0;

	/** True when called again within 500 ms of the last click that was not fast. */
	public static synchronized boolean isFastClick() {
		long now = SystemClock.elapsedRealtime();
		if (lastClick != 0 && now - lastClick < 500) {
			return true;
		}
		lastClick = now;
		return false;
	}

	/** Lowercase hex MD5 of the UTF-8 bytes. */
	public static String EncodeMD5Hex(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
