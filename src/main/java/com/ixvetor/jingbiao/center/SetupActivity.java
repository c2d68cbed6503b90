/*
 * Settings screen that sends each row tap to its own screen and handles logout. initView registers
 * this activity as the click listener on the title back arrow, on every settings row and on the
 * logout button. onClick dispatches on the view id. logout resets the stored login state and
 * closes the screen.
 */
package com.ixvetor.jingbiao.center;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.landano.bid.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ixvetor.baseactivity.BaseActivity;
import com.ixvetor.ui.CustomTitle;
import com.ixvetor.utils.SharedPreferencesHelp;
import com.ixvetor.utils.ShowToastUtils;

/**
 * 设置：
 1. 安全设置
           1. 修改登录密码
           2. 设置密保
 2. 系统设置
           1. 问题帮助反馈
           2. 关于我们
 3. 退出

 */
@ContentView(R.layout.activity_setup)
public class SetupActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.change_password)
	private ViewGroup change_password;
	@ViewInject(R.id.setup_password)
	private ViewGroup setup_password;
	@ViewInject(R.id.feedback)
	private ViewGroup feedback;
	@ViewInject(R.id.about)
	private ViewGroup about;
	
	@ViewInject(R.id.logout)
	private Button logout;

	@ViewInject(R.id.custom_title)
	private CustomTitle customTitle;

	private Context context;
	
	@ViewInject(R.id.share)
	private ViewGroup share;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stored before initView so that the intents built in onClick have a context.
		context = this;
		initView();
	}

	private void initView() {
		customTitle.tv_center.setText("设置");
		customTitle.iv_left.setVisibility(View.VISIBLE);
		customTitle.iv_left.setOnClickListener(this);

		change_password.setOnClickListener(this);
		setup_password.setOnClickListener(this);
		
		share.setOnClickListener(this);
		
		feedback.setOnClickListener(this);
		about.setOnClickListener(this);
		
		logout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.change_password:
			Intent intent = new Intent(context, ChangePasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.setup_password:
			startActivity(new Intent(context, SetupMibaoActivity.class));
			break;
		case R.id.share:
			Intent intent11 = new Intent(context, ShareToFriendsActivity.class);
			startActivity(intent11);
			// The share screen slides in from the bottom, and ShareToFriendsActivity plays the
			// same animation when it closes.
			overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
			break;
		case R.id.feedback:
			startActivity(new Intent(context, FeedbackActivity.class));
			break;
		case R.id.about:
			startActivity(new Intent(context, AboutActivity.class));
			break;
		case R.id.logout:
			logout();
			break;
		}
	}
	/**
	 * 退出登录
	 */
	private void logout() {
		// Each stored account key is overwritten rather than removed: the strings become empty,
		// payAgency becomes 0, and cash, bid and agency become 0, so later reads see a logged-out
		// user.
		SharedPreferencesHelp.SavaBoolean(context, "islogin", false);
		SharedPreferencesHelp.SavaString(context, "account", "");
		SharedPreferencesHelp.SavaString(context, "userId", "");
		SharedPreferencesHelp.SavaString(context, "userName", "");
		SharedPreferencesHelp.SavaString(context, "bidToken", "");
		SharedPreferencesHelp.SavaString(context, "payAgency", "0");
		SharedPreferencesHelp.SavaLong(context, "cash", 0L);
		SharedPreferencesHelp.SavaLong(context, "bid", 0L);
		SharedPreferencesHelp.SavaLong(context, "agency", 0L);
		ShowToastUtils.show(context, "已退出！");
		// Only this screen closes; other activities on the back stack stay open.
		finish();
	}
}
