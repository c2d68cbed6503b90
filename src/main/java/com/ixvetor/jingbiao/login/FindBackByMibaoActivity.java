/*
 * Shows the security-question recovery screen. The title bar's left icon closes it, and Next
 * starts SetNewPasswordActivity with no extras while this screen stays on the back stack.
 */
package com.ixvetor.jingbiao.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.landano.bid.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ixvetor.baseactivity.BaseActivity;
import com.ixvetor.ui.CustomTitle;

@ContentView(R.layout.activity_findback_by_mibao)
public class FindBackByMibaoActivity extends BaseActivity implements OnClickListener{

	@ViewInject(R.id.custom_title)
	private CustomTitle customTitle;
	@ViewInject(R.id.next)
	private Button next;
	@ViewInject(R.id.answer)
	private EditText answer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	/**
	 * Expects the injected title, button and answer views to be set by the time onCreate calls
	 * this.
	 */
	private void initView() {
		customTitle.tv_center.setText("密保找回");
		customTitle.iv_left.setVisibility(View.VISIBLE);
		customTitle.iv_left.setOnClickListener(this);
		next.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Next does not finish this screen, so backing out of SetNewPasswordActivity returns here.
		switch (view.getId()) {
		case R.id.next:
			Intent intent = new Intent(context,SetNewPasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_left:
			finish();
			break;
		}
	}

}
