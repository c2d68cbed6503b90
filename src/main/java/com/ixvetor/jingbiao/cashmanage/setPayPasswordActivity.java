/*
 * Sets the payment password from three fields: mobile number, login password and new payment
 * password. The complete button posts all three, with both passwords hashed by MD5. Each of the
 * three fields is checked in screen order, and the first empty one stops the request with a toast.
 * Any reply routed to success shows a confirmation and closes the screen, while the failure
 * callbacks only stop the progress dialog.
 */
package com.ixvetor.jingbiao.cashmanage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.ixvetor.utils.ShowToastUtils;
import com.ixvetor.httpthread.Constant;

@ContentView(R.layout.activity_set_paypass)
public class setPayPasswordActivity extends BaseActivity implements
		OnClickListener {

	@ViewInject(R.id.custom_title)
	private CustomTitle customTitle;
	@ViewInject(R.id.et_account)
	private EditText et_account;
	@ViewInject(R.id.et_login_pass)
	private EditText et_login_pass;
	@ViewInject(R.id.et_new_pass)
	private EditText et_new_pass;
	@ViewInject(R.id.complite)
	private Button complite;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		customTitle.tv_center.setText("设置支付密码");
		customTitle.iv_left.setVisibility(View.VISIBLE);
		customTitle.iv_left.setOnClickListener(this);
		complite.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.complite:
			setPayPassword();
			break;

		}
	}
		
	
	/**
	 * Returns at the first empty field, so at most one toast shows per tap and nothing is sent.
	 */
	private void setPayPassword() {
		String account = et_account.getText().toString().trim();
		String pass = et_login_pass.getText().toString().trim();
		String newPayPass = et_new_pass.getText().toString().trim();
		if(TextUtils.isEmpty(account)){
			ShowToastUtils.showToast(context, "手机号不能为空！");
			return;
		}
		if(TextUtils.isEmpty(pass)){
			ShowToastUtils.showToast(context, "登陆密码不能为空！");
			return;
		}
		if(TextUtils.isEmpty(newPayPass)){
			ShowToastUtils.showToast(context, "新支付密码不能为空！");
			return;
		}
		// The dialog started here is stopped by whichever of the four callbacks receives the
		// reply.
		CustomProgressDialog.startProgressDialog(context, "正在登录...");
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", account);
		params.addBodyParameter("password", MD5.getMD5(pass));
		params.addBodyParameter("payPassword", MD5.getMD5(newPayPass));
		
		httpUtils.httpSendPost(Constant.METHOD_setPayPassword, params);
		
	}

		
	@Override
	public void doFail() {
		// The failure overrides do not call the base class, so its failure handling is not run on
		// this screen.
		CustomProgressDialog.stopProgressDialog();
	}
	
	@Override
	public void doFail(int errorCode) {
		CustomProgressDialog.stopProgressDialog();
	}
	
	@Override
	public void doResultFail(int errorCode) {
		CustomProgressDialog.stopProgressDialog();
	}
	
	@Override
	public void doResultSuccess(String result) {
		CustomProgressDialog.stopProgressDialog();
		// The reply body is not read; reaching this callback alone counts as success.
		showToast("支付密码设置成功！");
		finish();
	}

}
