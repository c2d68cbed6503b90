/*
 * Lets the user pay for, or cancel, a status kept in the "payAgency" preference. onResume copies
 * the flag into payangcy and adjusts the views. onClick then opens AllPayActivity unless the flag
 * is "1"; in that case it shows a confirm dialog, and its confirm button posts a cancel request.
 * The outcome of that request arrives through the overridden BaseActivity callbacks, and each of
 * them stops the progress dialog first.
 */
package com.ixvetor.jingbiao.chenxin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.landano.bid.R;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ixvetor.baseactivity.BaseActivity;
import com.ixvetor.customview.CustomDialog;
import com.ixvetor.customview.CustomProgressDialog;
import com.ixvetor.ui.CustomTitle;
import com.ixvetor.utils.ButtonColorFilter;
import com.ixvetor.utils.SharedPreferencesHelp;
import com.ixvetor.httpthread.Constant;

@ContentView(R.layout.activity_chenxin_layout)
public class ChenxinRZActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.custom_title)
	private CustomTitle customTitle;
	@ViewInject(R.id.desc)
	private TextView tv_desc;
	@ViewInject(R.id.tv_help)
	private TextView tv_help;
	@ViewInject(R.id.btn_pay)
	private Button btn_pay;

	private Context context;
	/**
	 * Cached copy of the stored flag. Only "1" changes behavior, so this "0" default acts like any
	 * other non-"1" value until onResume overwrites it.
	 */
	private String payangcy = "0";
	private CustomDialog customDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		initView();
	}

	private void initData() {
		payangcy = SharedPreferencesHelp.getString(context, "payAgency");
		// A null stored value simply fails this check. Only the "1" case changes the views;
		// otherwise they keep their layout state.
		if ("1".equals(payangcy)) {
			tv_desc.setVisibility(View.INVISIBLE);
			tv_help.setVisibility(View.INVISIBLE);
			btn_pay.setText("取消认证");

		}
	}

	@Override
	protected void onResume() {
		// initData runs on every resume, not just once. A change to the stored flag made while
		// this screen was hidden is therefore picked up before the screen shows again.
		initData();
		super.onResume();
	}

	private void initView() {
		customTitle.tv_center.setText("诚信认证");
		customTitle.iv_left.setVisibility(View.VISIBLE);
		customTitle.iv_left.setOnClickListener(this);
		btn_pay.setOnClickListener(this);
		ButtonColorFilter.setButtonFocusChanged(btn_pay);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.btn_pay:
			if ("1".equals(payangcy)) {
				showDialogs();
			} else {
				Intent intent = new Intent(context, AllPayActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("price","1000");
				startActivity(intent);
			}
			break;
		// The two dialog buttons land here because showDialogs registers this activity as their
		// listener, so customDialog is already set by then.
		case R.id.dialog_btn_cancel:
			customDialog.dismiss();
			break;
		case R.id.dialog_btn_confirm:
			customDialog.dismiss();
			cancleRenZhen();
			break;
		default:
			break;
		}
	}

	private void showDialogs() {
		customDialog = new CustomDialog(context, false);
		customDialog.setDialogTitle("取消认证会把保证金返还到您的现金账户！");
		customDialog.hideDialogContent();
		customDialog.hideDialogEdittext();
		customDialog.setLeftBtnListener(this);
		customDialog.setRightBtnListener(this);
		customDialog.show();
	}

	private void cancleRenZhen() {
		String userId = SharedPreferencesHelp.getString(context, "userId");
		CustomProgressDialog.startProgressDialog(context, "loading...");
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", userId);
		httpUtils.httpSendPost(Constant.METHOD_cancleAgency, params);
	}

	@Override
	public void doFail() {
		CustomProgressDialog.stopProgressDialog();
		super.doFail();
	}

	@Override
	public void doFail(int errorCode) {
		CustomProgressDialog.stopProgressDialog();
		super.doFail(errorCode);
	}

	@Override
	public void doResultFail(int code) {
		CustomProgressDialog.stopProgressDialog();
		super.doResultFail(code);
	}

	@Override
	public void doResultSuccess(String result) {
		CustomProgressDialog.stopProgressDialog();
		super.doResultSuccess(result);
		// Mirrors initData in reverse: it clears the stored flag, restores the hidden views and
		// the button label, and resets payangcy. The next button click then opens the payment
		// screen instead of the dialog.
		SharedPreferencesHelp.SavaString(context, "payAgency", "0");
		tv_desc.setVisibility(View.VISIBLE);
		tv_help.setVisibility(View.VISIBLE);
		btn_pay.setText("我要缴纳");
		payangcy = "0";
	}
}
