/*
 * Static helpers with no shared state: time and distance text for display, pinyin for city
 * indexing, a phone number check, and shortcuts for the app store and slide animations. setDis
 * relies on keepNumPoint, and pFmarket falls back to a toast when no store app can open.
 */
package com.ixvetor.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.landano.bid.R;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class PublicUtil {

	/**
	 * 距 endDate（yyyy-MM-dd HH:mm:ss）还剩的天、时、分；已过或无法识别时为 0,0,0
	 */
	public static Integer[] getDHM(String endDate) {
		long left = 0;
		try {
			// Created per call, so concurrent callers share no formatter. The device's default
			// time zone applies.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
			// A null or unparsable endDate throws, is printed, and leaves left at 0.
			left = format.parse(endDate).getTime() - System.currentTimeMillis();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (left <= 0) {
			return new Integer[] { 0, 0, 0 };
		}
		// Counts whole minutes, truncated. For example, 90,061,000 ms left is 1501 minutes, which
		// gives 1 day, 1 hour and 1 minute.
		long minutes = left / 60000;
		return new Integer[] { (int) (minutes / (24 * 60)), (int) (minutes / 60 % 24), (int) (minutes % 60) };
	}

	/**
	 * 显示服务器给的距离（米）：不足1000为 "xxm"，否则 "x.xkm"
	 */
	public static void setDis(TextView textView, String distance) {
		// The string "null" counts as missing, just like an empty one.
		if (TextUtils.isEmpty(distance) || "null".equals(distance)) {
			textView.setText("");
			return;
		}
		// Non-numeric text throws NumberFormatException to the caller.
		double metres = Double.parseDouble(distance);
		if (metres < 1000) {
			// Truncated, not rounded: 999.9 shows as "999m".
			textView.setText((int) metres + "m");
		} else {
			// String.format rounds half up, so 1250 metres becomes 1.25 and shows as "1.3km".
			textView.setText(keepNumPoint(metres / 1000, 1) + "km");
		}
	}

	/**
	 * 汉字的拼音（大写、无声调），多音字取第一个读音；非汉字返回它自己的大写
	 */
	public static String toPinYin(char c) {
		// city names read these three otherwise than their first reading (重庆、长沙、厦门)
		switch (c) {
		case '重':
			return "CHONG";
		case '长':
			return "CHANG";
		case '厦':
			return "XIA";
		}
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		try {
			// When the library has no reading, it yields null or an empty array, and the code
			// falls through to the fallback below.
			String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			if (pinyins != null && pinyins.length > 0) {
				return pinyins[0];
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		// Locale.US stops "i" from becoming a dotted capital under a Turkish locale. For example,
		// 'a' gives "A".
		return String.valueOf(c).toUpperCase(Locale.US);
	}

	/** 11位手机号 */
	public static boolean isMobileNO(String mobiles) {
		// matches needs the whole string: a 1, a digit 3–9, then nine more digits. "13800000000"
		// passes; "12345678901" and any "+" prefix fail.
		return mobiles != null && mobiles.matches("1[3-9]\\d{9}");
	}

	/** 保留 digits 位小数 */
	public static String keepNumPoint(double num, int digits) {
		// Builds a pattern such as "%.1f". Locale.US keeps the dot as the decimal separator, and a
		// negative digits value makes the format throw.
		return String.format(Locale.US, "%." + digits + "f", num);
	}

	/** 到应用市场给本应用评分 */
	public static void pFmarket(Context context) {
		// The market scheme opens the store page for this app's own package name.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// Only a missing store app is caught; other failures reach the caller.
			ShowToastUtils.showToast(context, "您的手机没有安装应用市场");
		}
	}

	/** 从底部滑出显示 */
	public static void intoDialogButtom(Context context, View view) {
		// Made visible first, so the entering animation is seen.
		view.setVisibility(View.VISIBLE);
		view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_in));
	}

	/** 滑到底部隐藏 */
	public static void outDialogButtom(Context context, View view) {
		view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.push_bottom_out));
		// The view is hidden right after the animation starts, not when it ends.
		view.setVisibility(View.GONE);
	}

}
