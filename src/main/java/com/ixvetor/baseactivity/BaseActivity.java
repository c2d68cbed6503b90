/*
 * Base activity that, on creation, hides the title bar, builds the HTTP helper with itself as the
 * result listener and runs xUtils view injection. Resume and pause are reported to Umeng
 * analytics, and pause also calls the helper's canclePost. Every request callback is empty here,
 * so subclasses override the ones they use.
 */
package com.ixvetor.baseactivity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.ixvetor.xutils.XutiLRequestListener;
import com.ixvetor.xutils.Xutils_HttpUtils;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends FragmentActivity implements XutiLRequestListener {
	protected Xutils_HttpUtils httpUtils;// 封装好的工具类
	/**
	 * These three values equal View.VISIBLE, View.INVISIBLE and View.GONE.
	 */
	public static final int VISIBLE = 0x00000000;
	public static final int INVISIBLE = 0x00000004;
	public static final int GONE = 0x00000008;
	protected Activity context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before content is added, so this runs straight after
		// super.onCreate and before injection.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;
		httpUtils = new Xutils_HttpUtils(context, this);
		ViewUtils.inject(this);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		super.onResume();
	}

	protected void showToast(String string) {
		Toast.makeText(context, string, Toast.LENGTH_SHORT).show();

	}

	@Override
	public void doFail() {

	}

	@Override
	public void doFail(int code) {

	}

	// 解析后返回结果失败
	@Override
	public void doResultFail(int code) {
	}

	@Override
	public void doResultSuccess(String jsonString) {

	}

	@Override
	protected void onPause() {
		httpUtils.canclePost();
		MobclickAgent.onPause(this);
		super.onPause();
	}


}
