/*
 * Shows a fixed "code sent" toast through ShowToastUtils and always returns true.
 */
package com.ixvetor.utils;

import android.content.Context;

public class ValidateUtils {
	
	
	public static boolean getValidate(String phone_number,Context context){
		ShowToastUtils.show(context, "获取验证码成功,请注意查看");
		return true;
	}

}
