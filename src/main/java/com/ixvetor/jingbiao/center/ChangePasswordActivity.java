/*
 * One screen serves two password flows, chosen by the "flag" intent extra. With flag 1 it sets a
 * payment password, checking the login password typed in the first field; otherwise it changes the
 * login password. setLoginPassword validates the three fields, hashes them with MD5 and posts to
 * the endpoint for the current mode. Replies arrive in the BaseActivity callbacks: success shows a
 * toast and closes the screen, and each failure only closes the progress dialog.
 */
package com.ixvetor.jingbiao.center;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.landano.bid.R;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ixvetor.baseactivity.BaseActivity;
import com.ixvetor.customview.CustomProgressDialog;
import com.ixvetor.ui.CustomTitle;
import com.ixvetor.utils.MD5;
import com.ixvetor.utils.SharedPreferencesHelp;
import com.ixvetor.utils.ShowToastUtils;
import com.ixvetor.httpthread.Constant;

@ContentView(R.layout.activity_change_password)
public class ChangePasswordActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.custom_title)
	private CustomTitle customTitle;
	@ViewInject(R.id.old_password)
	private EditText old_password;
	@ViewInject(R.id.new_password)
	private EditText new_password;
	@ViewInject(R.id.new_password_comfirm)
	private EditText new_password_comfirm;
	@ViewInject(R.id.complite)
	private Button complite;
	/**
	 * Mode from the launching intent; 1 selects the payment-password flow, and any other value (0
	 * when the extra is absent) selects the login-password change.
	 */
	private int flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		flag = getIntent().getIntExtra("flag", 0);
		initView();
	}

	private void initView() {
		// In payment mode the first field holds the login password, so only its hint and the title
		// change while the layout stays shared.
		if (flag == 1) {
			customTitle.tv_center.setText("设置支付密码");
			old_password.setHint("请输入登录密码");
		} else {
			customTitle.tv_center.setText("修改密码");
		}
		customTitle.iv_left.setVisibility(View.VISIBLE);
		customTitle.iv_left.setOnClickListener(this);
		complite.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.complite:
			setLoginPassword();
			break;
		case R.id.iv_left:
			finish();
			break;

		default:
			break;
		}
	}

	private void setLoginPassword() {
		String oldPass = old_password.getText().toString().trim();
		String pass = new_password.getText().toString().trim();
		String newPayPass = new_password_comfirm.getText().toString().trim();
		// Checks run in field order and stop at the first failure, so each tap shows at most one
		// toast and sends no request.
		if (TextUtils.isEmpty(oldPass)) {
			ShowToastUtils.showToast(context, "原密码不能为空！");
			return;
		}
		if (TextUtils.isEmpty(pass)) {
			ShowToastUtils.showToast(context, "新密码不能为空！");
			return;
		}
		if (TextUtils.isEmpty(newPayPass)) {
			ShowToastUtils.showToast(context, "确认密码不能为空！");
			return;
		}
		// Both values are compared after trim, so surrounding spaces do not count as a mismatch.
		if (!pass.equals(newPayPass)) {
			ShowToastUtils.showToast(context, "两次密码输入不一致！");
			return;
		}

		CustomProgressDialog.startProgressDialog(context, "正在登录...");
		String userId = SharedPreferencesHelp.getString(context, "userId");
		RequestParams params = new RequestParams();
		// Payment mode identifies the user by the stored "account" value instead of userId, and
		// returns early so the login-password request below is not also sent.
		if (flag == 1) {
			params.addBodyParameter("mobile", SharedPreferencesHelp.getString(context, "account"));
			params.addBodyParameter("password", MD5.getMD5(oldPass));
			params.addBodyParameter("payPassword", MD5.getMD5(pass));
			httpUtils.httpSendPost(Constant.METHOD_setPayPassword, params);
			return;
		}
		// The login change sends both the new and the old password, each MD5-hashed.
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("password", MD5.getMD5(pass));
		params.addBodyParameter("oldPassword", MD5.getMD5(oldPass));
		httpUtils
				.httpSendPost(
						Constant.METHOD_resetPassword,
						params);
	}

	@Override
	public void doFail() {
		// Failures leave the screen open, so the fields can be edited and sent again.
		CustomProgressDialog.stopProgressDialog();
	}

	@Override
	public void doFail(int code) {
		CustomProgressDialog.stopProgressDialog();
	}

	@Override
	public void doResultFail(int code) {
		CustomProgressDialog.stopProgressDialog();

	}

	@Override
	public void doResultSuccess(String result) {
		CustomProgressDialog.stopProgressDialog();
		// The same message is shown for both modes, and the screen closes right after.
		showToast("密码修改成功！");
		finish();
	}
}
