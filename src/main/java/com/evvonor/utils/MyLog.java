/*
 * Android log helpers that put a caller-supplied line number in front of each message; getLine
 * reads that number from stack frame 1, the method that called it.
 */
package com.evvonor.utils;

import android.util.Log;

public class MyLog {

	public static void i(String tag, String msg, int line) {
		Log.i(tag, "[" + line + "] " + msg);
	}

	public static void d(String tag, String msg, int line) {
		Log.d(tag, "[" + line + "] " + msg);
	}

	/** 调用处的行号 */
	public static int getLine() {
		return new Throwable().getStackTrace()[1].getLineNumber();
	}
}
