/*
 * Reads and writes single string, long and boolean values in the one private preferences file
 * named by Constant.ShareName, where a missing key reads as "", 0 or false. Each save opens its
 * own editor and commits synchronously, so the value is on disk when the call returns.
 */
package com.ixvetor.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvetor.httpthread.Constant;

/**
 * 本地保存（Constant.ShareName），未保存时为 "" / 0 / false
 */
public class SharedPreferencesHelp {

	/**
	 * Looked up anew on every call, so any Context of the app reaches the same file.
	 */
	private static SharedPreferences getShare(Context context) {
		return context.getSharedPreferences(Constant.ShareName, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key) {
		return getShare(context).getString(key, "");
	}

	public static boolean getBoolean(Context context, String key) {
		return getShare(context).getBoolean(key, false);
	}

	public static long GetLong(Context context, String key) {
		return getShare(context).getLong(key, 0);
	}

	public static void SavaString(Context context, String key, String value) {
		getShare(context).edit().putString(key, value).commit();
	}

	public static void SavaLong(Context context, String key, long value) {
		getShare(context).edit().putLong(key, value).commit();
	}

	public static void SavaBoolean(Context context, String key, boolean value) {
		getShare(context).edit().putBoolean(key, value).commit();
	}

}
