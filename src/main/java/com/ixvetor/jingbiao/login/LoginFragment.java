/*
 * Login form fragment hosted by LoginActivity. doLogin checks both fields, shows a progress dialog
 * and posts the account and the MD5.getMD5 value of the password to Constant.METHOD_login through
 * Xutils_HttpUtils. Replies come back through the XutiLRequestListener callbacks on this fragment,
 * and each of them closes the dialog. On success the user record under "result" is copied into
 * SharedPreferencesHelp and the host finishes with result code 102. onResume fills the username
 * from the stored "account", which RegisterFragment and a successful login both write.
 */
package com.ixvetor.jingbiao.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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

import org.json.JSONException;
import org.json.JSONObject;
import com.ixvetor.httpthread.Constant;

public class LoginFragment extends Fragment implements OnClickListener,
		XutiLRequestListener {

	@ViewInject(R.id.username)
	private EditText username;
	@ViewInject(R.id.password)
	private EditText password;
	@ViewInject(R.id.do_login)
	private Button do_login;
	@ViewInject(R.id.forget_password)
	private TextView forget;
	@ViewInject(R.id.qq)
	private ImageView qq;
	@ViewInject(R.id.weixin)
	private ImageView weixin;
	@ViewInject(R.id.xinlang)
	private ImageView xinlang;
	private LoginActivity context;
	protected Xutils_HttpUtils httpUtils;

	@Override
	public void onAttach(Activity activity) {
		// The cast throws ClassCastException if this is attached to any other activity. The HTTP
		// helper takes this fragment as its listener, so replies land in the callbacks below.
		context = (LoginActivity) activity;
		httpUtils = new Xutils_HttpUtils(context, this);
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's layout_ attributes from XML are not resolved
		// against the container.
		View view = inflater.inflate(R.layout.fragment_login, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Views are injected here, after inflation; initView and onResume depend on these fields
		// being set.
		ViewUtils.inject(this, view);
		initView();
		super.onViewCreated(view, savedInstanceState);
	}

	private void initView() {
		forget.setOnClickListener(this);
		do_login.setOnClickListener(this);
		qq.setOnClickListener(this);
		weixin.setOnClickListener(this);
		username.setCursorVisible(true);
		xinlang.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		// Runs on every resume, so a non-empty account saved by RegisterFragment or an earlier
		// login replaces whatever the field held; an empty stored value leaves the field alone.
		String account = SharedPreferencesHelp.getString(context,
				"account");
		if (!TextUtils.isEmpty(account)) {
			username.setText(account);
		}
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.do_login:
			doLogin();
			break;
		case R.id.forget_password:
			Intent intent = new Intent(context, ForgetPasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.qq:
			// The three social buttons only show a toast.
			ShowToastUtils.show(context, "qq登录");
			break;
		case R.id.weixin:
			ShowToastUtils.show(context, "微信登录");
			break;
		case R.id.xinlang:
			ShowToastUtils.show(context, "新浪登录");
			break;
		}
	}

	// 登陆
	private void doLogin() {
		String account = username.getText().toString().trim();
		// The password is trimmed before hashing, so "  abc " is hashed as "abc".
		String pass = password.getText().toString().trim();
		if (TextUtils.isEmpty(account)) {
			ShowToastUtils.showToast(context, "账号不能为空！");
		} else if (TextUtils.isEmpty(pass)) {
			ShowToastUtils.showToast(context, "密码不能为空！");
		} else {
			// The dialog stays up until one of the callbacks stops it.
			CustomProgressDialog.startProgressDialog(context, "正在登录...");
			RequestParams params = new RequestParams();
			params.addBodyParameter("account", account);
			params.addBodyParameter("password", MD5.getMD5(pass));
			httpUtils.httpSendPost(Constant.METHOD_login,
					params);
		}

	}

	@Override
	public void doFail() {
		CustomProgressDialog.stopProgressDialog();
		ShowToastUtils.show(context, "登录失败！");
	}

	@Override
	public void doFail(int statusCode) {
		CustomProgressDialog.stopProgressDialog();
		ShowToastUtils.show(context, "手机号或密码有误！");
	}

	@Override
	public void doResultFail(int code) {
		CustomProgressDialog.stopProgressDialog();
		ShowToastUtils.show(context, "手机号或密码有误！");
	}

	// userName; //用户名称
	// bid:; //保证金
	// agency:; //机构名称
	// cash:; //钱
	// isVip:; ///是否是vip 0-不是 1- 是
	// vipVaildDate:; //vip有效期 时间戳
	// vipEndDate:;
	@Override
	public void doResultSuccess(String json) {
		CustomProgressDialog.stopProgressDialog();
		try {
			// Every field is read before anything is saved. A missing key or an unconvertible
			// value throws JSONException before any preference is written, so the user stays here
			// with a failure toast. getLong converts numbers and numeric strings, dropping any
			// fraction: a cash of 12.5 is stored as 12.
			JSONObject parent = new JSONObject(json);
			JSONObject obj = parent.getJSONObject("result");
			String account = obj.getString("account");
			String userName = obj.getString("userName");
			String bidToken = obj.getString("bidToken");
			String userId = obj.getString("id");
			String isVip = obj.getString("isVip");
			long vipVaildDate = obj.getLong("vipVaildDate");
			String vipEndDate = obj.getString("vipEndDate");
			long cash = obj.getLong("cash");
			long bid = obj.getLong("bid");
			long agency = obj.getLong("agency");
			String payAgency = obj.getString("payAgency");

			// The values are stored through SharedPreferencesHelp, starting with the "islogin"
			// flag, so later screens can read the session.
			SharedPreferencesHelp.SavaBoolean(context, "islogin",
					true);
			SharedPreferencesHelp.SavaString(context, "account",
					account);
			SharedPreferencesHelp.SavaString(context, "userId",
					userId);
			SharedPreferencesHelp.SavaString(context, "userName",
					userName);
			SharedPreferencesHelp.SavaString(context, "bidToken",
					bidToken);
			SharedPreferencesHelp.SavaString(context, "payAgency",
					payAgency);
			SharedPreferencesHelp
					.SavaString(context, "isVip", isVip);
			SharedPreferencesHelp.SavaLong(context, "vipVaildDate",
					vipVaildDate);
			SharedPreferencesHelp.SavaString(context, "vipEndDate",
					vipEndDate);
			SharedPreferencesHelp.SavaString(context, "payAgency",
					payAgency);
			SharedPreferencesHelp.SavaLong(context, "cash", cash);
			SharedPreferencesHelp.SavaLong(context, "bid", bid);
			SharedPreferencesHelp.SavaLong(context, "agency", agency);
			ShowToastUtils.show(context, "登录成功！");
			// Result code 102 goes to whichever activity started LoginActivity for a result;
			// finishing the host also removes this fragment.
			context.setResult(102);
			context.finish();
		} catch (JSONException e) {
			// The dialog was already stopped at the top, so only the toast is needed here.
			ShowToastUtils.show(context, "登录失败！");
		}
	}

}
