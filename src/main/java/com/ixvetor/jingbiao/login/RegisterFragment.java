/*
 * Runs the first registration step inside LoginActivity. It asks the server for a verification
 * code for the typed phone number. On Next it saves the number and the code under "account" and
 * "zcode" in SharedPreferencesHelp, then asks the host to show the second step through showTab.
 * Only a successful reply to the code request starts ValidateThread, which counts down from 60 and
 * drives get_yzm through mHandler, with can_get choosing between the idle and countdown looks.
 * onPause stops any countdown, restores the button and cancels the pending request.
 */
package com.ixvetor.jingbiao.login;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.landano.bid.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ixvetor.utils.SharedPreferencesHelp;
import com.ixvetor.utils.ShowToastUtils;
import com.ixvetor.xutils.XutiLRequestListener;
import com.ixvetor.xutils.Xutils_HttpUtils;
import com.ixvetor.httpthread.Constant;

public class RegisterFragment extends Fragment implements OnClickListener,
		XutiLRequestListener {

	@ViewInject(R.id.username)
	private EditText username;
	@ViewInject(R.id.yzm)
	private EditText yzm;
	@ViewInject(R.id.get_yzm)
	private TextView get_yzm;
	@ViewInject(R.id.next)
	private Button next;

	private LoginActivity context;
	protected Xutils_HttpUtils httpUtils;
	String account;

	@Override
	public void onAttach(Activity activity) {
		// The host must be LoginActivity, both for the cast and for showTab. The helper reports to
		// this fragment's callbacks.
		context = (LoginActivity) activity;
		httpUtils = new Xutils_HttpUtils(context, this);
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_register, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		ViewUtils.inject(this, view);
		initView();
		super.onViewCreated(view, savedInstanceState);
	}

	private void initView() {
		next.setOnClickListener(this);
		get_yzm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next:
			// Only the code is checked; the phone number is saved as typed, even if it is empty.
			String zCode = yzm.getText().toString().trim();
			if (TextUtils.isEmpty(zCode)) {
				ShowToastUtils.show(context,getString(R.string.zcode_not_null));
				break;
			}
			// Saving under "account" also makes LoginFragment show this number in its username
			// field the next time it resumes.
			SharedPreferencesHelp.SavaString(context, "account",
					username.getText().toString().trim());
			SharedPreferencesHelp.SavaString(context, "zcode", zCode);
			// The host shows RegisterFragment2; nothing is passed to it directly here.
			context.showTab(getString(R.string.next));
			break;
		case R.id.get_yzm:
			account = username.getText().toString().trim();
			if (TextUtils.isEmpty(account)) {
				ShowToastUtils.show(context,getString(R.string.phone_not_null));
				break;
			}
			RequestParams params = new RequestParams();
			params.addBodyParameter("mobile", account);
			// Same endpoint as FindBackByPhoneActivity, but with a different "model" value.
			params.addBodyParameter("model", "0");
			httpUtils.httpSendPost(
					Constant.METHOD_get_code, params);
			break;
		}
	}

	@Override
	public void onPause() {
		// Only acts while a countdown is alive; the posted message redraws the button as idle at
		// once, since the stopped thread sends no further tick.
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

	/**
	 * The failure callbacks do nothing, so get_yzm stays clickable and no message is shown.
	 */
	@Override
	public void doFail() {

	}

	@Override
	public void doFail(int code) {
	}

	@Override
	public void doResultSuccess(String json) {
		// The countdown begins only after a successful reply, and the json body is not read. Each
		// success creates a new thread, and validate holds the latest one, which is the one
		// onPause can stop.
		validate = new ValidateThread();
		validate.start();
	}

	@Override
	public void doResultFail(int code) {
	}

	private boolean can_get = true;
	private static final int VALIDATE = 2147;
	// 刷新获取验证码按钮的倒计时
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case VALIDATE:
				// can_get is read when the message is handled. Example: ticks carry arg1 60 down
				// to 1 with can_get false, showing "60秒后再次获取" … "1秒后再次获取". can_get turns true
				// before arg1 0 is sent, so that final tick restores the button.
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
	private ValidateThread validate;

	private class ValidateThread extends Thread {
		/**
		 * Seconds left; one message is sent for each value from 60 down to 0, which is 61
		 * messages.
		 */
		public int time = 60;
		/**
		 * Set by onPause and checked before each tick, so a stop takes effect within about one
		 * sleep.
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
					// Any exception, an interrupt included, is swallowed and the count still
					// decreases.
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
