/*
 * Runs the phone-code step of password recovery. The user enters a phone number, asks for a code,
 * then goes to SetNewPasswordActivity with the number and code as the "account" and "zcode"
 * extras. A code request posts to Constant.METHOD_get_code and starts a ValidateThread that counts
 * down from 60. Each tick is a VALIDATE message to mHandler, which redraws get_yzm on the main
 * thread. The shared flag can_get is written by the thread and by onPause and read by the handler;
 * it picks the idle or countdown look of the button. onPause stops the countdown, restores the
 * button and cancels the pending post.
 */
package com.ixvetor.jingbiao.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.landano.bid.R;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ixvetor.baseactivity.BaseActivity;
import com.ixvetor.ui.CustomTitle;
import com.ixvetor.utils.ShowToastUtils;
import com.ixvetor.httpthread.Constant;

@ContentView(R.layout.activity_findback_by_phone)
public class FindBackByPhoneActivity extends BaseActivity implements
		OnClickListener {

	@ViewInject(R.id.custom_title)
	private CustomTitle customTitle;

	@ViewInject(R.id.get_yzm)
	private TextView get_yzm;
	@ViewInject(R.id.next)
	private Button next;
	@ViewInject(R.id.username)
	private EditText username;
	@ViewInject(R.id.yzm)
	private EditText yzm;
	String account;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		customTitle.tv_center.setText("手机验证");
		customTitle.iv_left.setVisibility(View.VISIBLE);
		customTitle.iv_left.setOnClickListener(this);
		get_yzm.setOnClickListener(this);
		next.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.next:
			// Only the code is required here; the phone number is read again from the field at
			// this moment, not taken from the value captured when the code was requested.
			String zCode = yzm.getText().toString().trim();
			if (TextUtils.isEmpty(zCode)) {
				ShowToastUtils.show(context, getString(R.string.zcode_not_null));
				break;
			}
			Intent intent = new Intent(context,SetNewPasswordActivity.class);
			intent.putExtra("account", username.getText().toString().trim());
			intent.putExtra("zcode", zCode);
			startActivity(intent);
			// Finishing removes this screen, so back from SetNewPasswordActivity skips it.
			finish();
			break;
		case R.id.get_yzm:
			account = username.getText().toString().trim();
			if (TextUtils.isEmpty(account)) {
				ShowToastUtils.show(context,
						getString(R.string.phone_not_null));
				break;
			}
			RequestParams params = new RequestParams();
			params.addBodyParameter("mobile", account);
			params.addBodyParameter("model", "1");
			httpUtils.httpSendPost(
					Constant.METHOD_get_code,
					params);
			// The countdown starts right after the post is sent, without waiting for a reply; the
			// first tick makes get_yzm unclickable.
			validate = new ValidateThread();
			validate.start();
			break;
		case R.id.iv_left:
			finish();
			break;
		}
	}

	private boolean can_get = true;
	/**
	 * Message code shared by ValidateThread and mHandler; it is the only what value the handler
	 * acts on.
	 */
	private static final int VALIDATE = 2147;
	// 刷新获取验证码按钮的倒计时
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case VALIDATE:
				// can_get is read when the message is handled, not when it was sent. Example:
				// ticks carry arg1 60, 59 … 1 while can_get is false, showing "60秒后再次获取" down to
				// "1秒后再次获取". The thread sets can_get true before sending arg1 0, so that last tick
				// restores the button about 60 seconds after the first.
				if (can_get) {
					get_yzm.setBackgroundColor(getResources().getColor(
							R.color.theme_background_color));
					get_yzm.setText("获取验证码");
					get_yzm.setClickable(true);
				} else {
					get_yzm.setClickable(false);
					get_yzm.setText(msg.arg1 + "秒后再次获取");
					get_yzm.setBackgroundColor(getResources().getColor(
							R.color.line_bgc));
				}
				break;
			}
		}
	};

	@Override
	public void onPause() {
		// This only runs while a countdown is alive. The posted message redraws the button as idle
		// at once, since the stopped thread sends no further tick. The post is cancelled whether
		// or not a countdown was running.
		if (validate != null && validate.isAlive()) {
			validate.isStop = true;
			// 倒计时停止后恢复按钮，回来时可再次获取
			can_get = true;
			mHandler.sendEmptyMessage(VALIDATE);
		}
		if (httpUtils != null) {
			httpUtils.canclePost();
		}
		super.onPause();
	}

	private ValidateThread validate;

	private class ValidateThread extends Thread {
		/**
		 * Seconds left; the loop sends one message for each value from 60 down to 0, which is 61
		 * messages.
		 */
		public int time = 60;
		/**
		 * Set by onPause on the main thread and checked before each tick, so a stop takes effect
		 * within about one sleep.
		 */
		public boolean isStop = false;

		@Override
		public void run() {
			can_get = false;
			while (time >= 0 && !isStop) {
				try {
					if (time == 0) {
						can_get = true;
					}
					// 向handler发送消息
					Message message = mHandler.obtainMessage(VALIDATE);
					message.arg1 = time;
					mHandler.sendMessage(message);
					// An interrupt or any other exception is swallowed and time still decreases,
					// so the count keeps going.
					Thread.sleep(1000); // 休息1秒
				} catch (Exception e) {
				}
				time--;
			}
			// 停止后也可再次获取（线程晚于onPause才开始时同样如此）
			can_get = true;
			// Thread.run has no target Runnable here, so this call does no work.
			super.run();
		}
	}
}
