/*
 * Runs the second registration step inside LoginActivity, where the user sets and confirms a
 * password. A click on the register button reads both fields and checks them. It then combines the
 * MD5 of the password with the account and code held in shared preferences and posts them through
 * Xutils_HttpUtils. The server's answer comes back to this fragment's XutiLRequestListener
 * callbacks, which close the progress dialog and, on success, switch the activity to the login
 * tab.
 */
package com.ixvetor.jingbiao.login;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.landano.bid.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ixvetor.customview.CustomProgressDialog;
import com.ixvetor.utils.MD5;
import com.ixvetor.utils.SharedPreferencesHelp;
import com.ixvetor.utils.ShowToastUtils;
import com.ixvetor.xutils.XutiLRequestListener;
import com.ixvetor.xutils.Xutils_HttpUtils;
import com.ixvetor.httpthread.Constant;

/**
 * 注册第二部Fragment
 * 设置密码*
 */
public class RegisterFragment2 extends Fragment implements View.OnClickListener ,XutiLRequestListener{
	/**
	 * Set in onAttach by casting the host, so the fragment may only be attached to a
	 * LoginActivity; any other host throws ClassCastException there.
	 */
	private LoginActivity context;
	protected Xutils_HttpUtils httpUtils;
	@ViewInject(R.id.do_register)
	private Button do_register;
	@ViewInject(R.id.password)
	private EditText password;
	@ViewInject(R.id.password_comfirm)
	private EditText password_comfirm;
		
	@Override
	public void onAttach(Activity activity) {
		context=(LoginActivity) activity;
		// Passing this as the listener routes the request results to the doFail and doResult
		// methods below.
		httpUtils=new Xutils_HttpUtils(context,this);
		super.onAttach(activity);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_register2, null);
		return view;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The @ViewInject fields stay null until this injection runs, so it must come before
		// initView sets the click listener.
		ViewUtils.inject(this, view);
		initView();
		super.onViewCreated(view, savedInstanceState);
	}
		
	private void initView() {
		do_register.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.do_register:
			doRegister();
			break;

		default:
			break;
		}

	}

	private void doRegister() {
		String passw=password.getText().toString().trim();
		String passw1=password_comfirm.getText().toString().trim();
		
		// Both inputs are trimmed first, so a password of only spaces counts as empty; an empty
		// confirmation with a non-empty password falls through to the mismatch branch.
		if(TextUtils.isEmpty(passw)){
			ShowToastUtils.showToast(context, "\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a\uff01");
		}else if(!passw.equals(passw1)){
			ShowToastUtils.showToast(context, "\u4e24\u6b21\u5bc6\u7801\u8f93\u5165\u4e0d\u4e00\u81f4\uff01");
		}
		else{
			//1.向后台发送第二步注册
			CustomProgressDialog.startProgressDialog(context, "\u6b63\u5728\u6ce8\u518c\u4e2d...");
			// Account and code come from shared preferences, not from this screen, so they must
			// have been saved before this step; nothing here checks whether they are empty.
			String account=SharedPreferencesHelp.getString(context, "account");
			String zcode=SharedPreferencesHelp.getString(context, "zcode");
			RequestParams params=new RequestParams();
			params.addBodyParameter("mobile", account);
			// Only the MD5 digest of the trimmed password is put in the request, never the typed
			// text.
			params.addBodyParameter("password", MD5.getMD5(passw));
			params.addBodyParameter("verification_code", zcode);
			// The dialog opened above stays up until one of the four callbacks below stops it.
			httpUtils.httpSendPost(Constant.METHOD_register, params);
			
		}

	}
	/**
	 * Each failure callback only closes the dialog, so the user stays on this step and can press
	 * register again.
	 */
	@Override
	public void doFail() {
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
		ShowToastUtils.show(context,"\u5b8c\u6210\u6ce8\u518c\uff0c\u9a6c\u4e0a\u53bb\u767b\u9646!");
		// Switches the host activity to the tab titled by the login string resource.
		context.showTab(getString(R.string.login));
	}

}
