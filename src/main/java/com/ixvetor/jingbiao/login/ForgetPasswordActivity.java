/*
 * Opens the password reset flow and lets the user choose recovery by security question
 * (FindBackByMibaoActivity) or by phone code (FindBackByPhoneActivity). Neither launch passes
 * extras. This screen stays on the back stack, so returning from either method lands here again.
 */
package com.ixvetor.jingbiao.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.landano.bid.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ixvetor.baseactivity.BaseActivity;
import com.ixvetor.ui.CustomTitle;

@ContentView(R.layout.activity_forget_password)
public class ForgetPasswordActivity extends BaseActivity implements OnClickListener{

	@ViewInject(R.id.custom_title)
	private CustomTitle customTitle;
	@ViewInject(R.id.findback_phone)
	private ViewGroup findback_phone;

	@ViewInject(R.id.findback_mibao)
	private ViewGroup findback_mibao;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	/**
	 * The two option rows are whole ViewGroups registered as click targets, and the left title
	 * icon is made visible so it can close the screen.
	 */
	private void initView() {
		customTitle.tv_center.setText("重置密码");
		customTitle.iv_left.setVisibility(View.VISIBLE);
		customTitle.iv_left.setOnClickListener(this);
		findback_mibao.setOnClickListener(this);
		findback_phone.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Both branches start the next screen without finishing this one, so the user can back out
		// and pick the other method.
		case R.id.findback_mibao:
			Intent intent = new Intent(context,FindBackByMibaoActivity.class);
			startActivity(intent);
			break;
		case R.id.findback_phone:
			startActivity(new Intent(context,FindBackByPhoneActivity.class));
			break;
		case R.id.iv_left:
			finish();
			break;
		}
	}

}
