/*
 * Sets a new password for an account that arrives, with its verification code, in the launching
 * Intent. The user types the password twice, and a click on the complete button checks them. The
 * MD5 of the password is then posted with the account and code through the httpUtils inherited
 * from BaseActivity. The overridden result callbacks close the progress dialog, and on success the
 * activity shows a toast and finishes.
 */
package com.ixvetor.jingbiao.login;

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
import com.ixvetor.utils.ShowToastUtils;
import com.ixvetor.httpthread.Constant;

/**
 * 设置新密码
 *
 */
@ContentView(R.layout.activity_set_new_password)
public class SetNewPasswordActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.custom_title)
	private CustomTitle customTitle;
	@ViewInject(R.id.complite)
	private Button complite;
	@ViewInject(R.id.new_password)
	private EditText new_password;
	@ViewInject(R.id.new_password_comfirm)
	private EditText new_password_comfirm;
	/**
	 * Read once in initView from the "account" extra; it is null if the launching Intent did not
	 * supply it.
	 */
	private String account;
	/**
	 * Read from the "zcode" extra and sent unchanged as verification_code; it is never checked for
	 * emptiness.
	 */
	private String zcode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
     private void initView(){
    	 customTitle.tv_center.setText("\u8bbe\u7f6e\u65b0\u5bc6\u7801");
    	 customTitle.iv_left.setVisibility(View.VISIBLE);
    	 // The left title icon shares this onClick, where it closes the activity.
    	 customTitle.iv_left.setOnClickListener(this);
    	 
    	 account=getIntent().getStringExtra("account");
    	 zcode=getIntent().getStringExtra("zcode");
    	 complite.setOnClickListener(this);
    	 
     }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.complite:
			setPassword();
			break;
          case R.id.iv_left:
        	   finish();
        	   break;
		default:
			break;
		}
	}

	private void setPassword() {
		String newPass=new_password.getText().toString().trim();
		String pnewPass1=new_password_comfirm.getText().toString().trim();
		// Checks run in a fixed order: the account first, then both passwords must be non-empty,
		// then they must match. An empty account shows its toast even when the passwords are
		// blank.
		if(TextUtils.isEmpty(account)){
			ShowToastUtils.showToast(context, "\u8d26\u53f7\u4e0d\u80fd\u4e3a\u7a7a\uff01");
	}else if((!TextUtils.isEmpty(newPass))&&(!TextUtils.isEmpty(pnewPass1))){
			if(!newPass.equals(pnewPass1)){
				ShowToastUtils.showToast(context, "\u4e24\u6b21\u5bc6\u7801\u8f93\u5165\u4e0d\u4e00\u81f4\uff01");
			}else{
				// Started before the post and closed only by one of the result callbacks below.
				CustomProgressDialog.startProgressDialog(context, "\u6b63\u5728\u767b\u5f55...");
				RequestParams params=new RequestParams();
				params.addBodyParameter("mobile", account);
				// As at registration, only the MD5 of the trimmed password is sent.
				params.addBodyParameter("password", MD5.getMD5(newPass));
				params.addBodyParameter("verification_code", zcode);
				httpUtils.httpSendPost(Constant.METHOD_register, params);	
			}
	}else {
		ShowToastUtils.showToast(context, "\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a\uff01");
	}

	}
	/**
	 * These callbacks override BaseActivity methods, and all four close the dialog; only success
	 * goes on.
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
		showToast("\u5bc6\u7801\u91cd\u7f6e\u6210\u529f\uff01");
		// Finishing returns to whichever screen started this activity.
		finish();
	}
}
