/*
 * Logs at info level only while Constant.IS_DEBUG_MODE is set. String.valueOf turns a null message
 * into "null".
 */
package com.ixvetor.utils;

import android.util.Log;

import com.ixvetor.httpthread.Constant;

public class LogUtil {

	public static void i(String tag, String msg) {
		if (Constant.IS_DEBUG_MODE) {
			Log.i(tag, String.valueOf(msg));
		}
	}

}
