/*
 * Shows a short toast with the given text; show and showToast behave the same.
 */
package com.ixvetor.utils;

import android.content.Context;
import android.widget.Toast;

public class ShowToastUtils {

	public static void show(Context context, String msg) {
		showToast(context, msg);
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

}
