/*
 * Lets the user recharge the cash balance: pick a payment channel, enter an amount and start the
 * payment. Tapping a channel row shows only that row's marker and sets payType; the pay button
 * checks the amount and posts userId, amount and payMode through the inherited httpUtils. On a
 * successful reply, the "result" object is passed to an in-app payment activity started for a
 * result, and onActivityResult reads its outcome. The account field bridges these steps, because
 * the amount entered at click time is needed again to update the stored "cash" balance after a
 * successful payment.
 */
package com.ixvetor.jingbiao.cashmanage;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.landano.bid.R;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ixvetor.baseactivity.BaseActivity;
import com.ixvetor.customview.CustomProgressDialog;
import com.ixvetor.ui.CustomTitle;
import com.ixvetor.utils.LogUtil;
import com.ixvetor.utils.SharedPreferencesHelp;

import org.json.JSONException;
import org.json.JSONObject;
import com.ixvetor.httpthread.Constant;

/**
 * 充值界面
 * 
 * 
 */
@ContentView(R.layout.activity_chong_zhi)
public class ChongZhiActivity extends BaseActivity implements OnClickListener {
@ViewInject(R.id.custom_title)
private CustomTitle customTitle;
private Context context;
@ViewInject(R.id.recharge_yinlian)
private ImageView mIvYinlian;
@ViewInject(R.id.recharge_zhifubao)
private ImageView mIvZhifubao;
@ViewInject(R.id.recharge_weixin)
private ImageView mWeixin;
// 输入金额
@ViewInject(R.id.et_cash)
private EditText et_cash;
@ViewInject(R.id.recharge_linear_zhifubao)
private ViewGroup recharge_linear_zhifubao;
@ViewInject(R.id.recharge_linear_weixin)
private ViewGroup recharge_linear_weixin;
@ViewInject(R.id.recharge_linear_yinlian)
private ViewGroup recharge_linear_yinlian;
@ViewInject(R.id.btn_pay)
private Button btn_pay;
// 已有现金
@ViewInject(R.id.tv_cash)
private TextView tv_cash;

/**
 * Holds one of "alipay", "wx" or "upacp", the values the channel rows set; it is sent as payMode.
 */
private String payType = "alipay";// 支付方式
/**
 * Kept in a field because onActivityResult needs the amount after the payment screen returns.
 */
private String account = "0";// 输入金额

/**
 * Matched in onActivityResult to tell the payment screen's result apart from other results.
 */
private static final int REQUEST_CODE_PAYMENT = 1;	// 支付代码
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		initView();
	}
	// 初始化view
	private void initView() {
		customTitle.tv_center.setText("充值");
		customTitle.iv_left.setVisibility(View.VISIBLE);
		customTitle.iv_left.setOnClickListener(this);
		btn_pay.setOnClickListener(this);
		recharge_linear_zhifubao.setOnClickListener(this);
		recharge_linear_weixin.setOnClickListener(this);
		recharge_linear_yinlian.setOnClickListener(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// 设置现金数量
		setCash();
	}
	//设置现金数量
	private void setCash() {
		long cash = SharedPreferencesHelp.GetLong(context, "cash");
		tv_cash.setText("总金额:"+cash+"元");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recharge_linear_zhifubao:
			mIvYinlian.setVisibility(View.GONE);
			mWeixin.setVisibility(View.GONE);
			mIvZhifubao.setVisibility(View.VISIBLE);
			payType = "alipay";
			break;
		case R.id.recharge_linear_weixin:
			mIvYinlian.setVisibility(View.GONE);
			mIvZhifubao.setVisibility(View.GONE);
			mWeixin.setVisibility(View.VISIBLE);
			payType = "wx";
			break;
		case R.id.recharge_linear_yinlian:
			mIvYinlian.setVisibility(View.VISIBLE);
			mIvZhifubao.setVisibility(View.GONE);
			mWeixin.setVisibility(View.GONE);
			payType = "upacp";
			break;
		case R.id.btn_pay:
			// Only surrounding spaces are removed and only emptiness is checked here; for example,
			// " 50 " becomes "50".
			account = et_cash.getText().toString().trim();
			if (TextUtils.isEmpty(account)) {
				showToast("请输入要充值金额！");
				return;
			}
			pay(account);
			break;
		case R.id.iv_left:
			finish();
			break;
		default:
			break;
		}	
	}
	// 支付方法
	private void pay(String account){
		// The dialog stays up until one of the callbacks below dismisses it.
		CustomProgressDialog.startProgressDialog(context, "正在支付...");
		String userId = SharedPreferencesHelp.getString(context, "userId");
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("amount", account);
		params.addBodyParameter("payMode", payType);
		// httpUtils comes from BaseActivity, which is expected to route the reply to the do*
		// callbacks here.
		httpUtils.httpSendPost(
				Constant.METHOD_payCash, params);
	}
	@Override
	public void doFail() {
		// Each failure path closes the progress dialog first, then leaves further handling to the
		// base class.
		CustomProgressDialog.stopProgressDialog();
		super.doFail();
	}
	@Override
	public void doFail(int code) {
		CustomProgressDialog.stopProgressDialog();
		super.doFail(code);
	}
	@Override
	public void doResultFail(int code) {
		CustomProgressDialog.stopProgressDialog();
		super.doResultFail(code);
	}
	
	@Override
	public void doResultSuccess(String result) {
		// The base class handles the reply before the payment data is extracted here.
		super.doResultSuccess(result);
		CustomProgressDialog.stopProgressDialog();
		String data;
		try {
			// Without a "result" object the method returns and no payment screen opens; the dialog
			// is already closed.
			data = new JSONObject(result).getJSONObject("result").toString();
		} catch (JSONException e) {
			return;
		}

		Intent intent = new Intent();
		String packageName = getPackageName();
		ComponentName componentName = new ComponentName(packageName,
				packageName + ".wxapi.WXPayEntryActivity");
		intent.setComponent(componentName);
		// The server's charge object is handed over as JSON text under the extra key that the
		// payment screen reads.
		intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", data);
		startActivityForResult(intent, REQUEST_CODE_PAYMENT);
		// The dialog is shown again while the payment screen runs and is closed in
		// onActivityResult.
		CustomProgressDialog.startProgressDialog(context, "正在支付...");

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The dialog is closed for every result, whatever the request code.
		CustomProgressDialog.stopProgressDialog();
		/** 支付页面返回处理 */
		if (requestCode == REQUEST_CODE_PAYMENT) {
			// Only RESULT_OK is examined; any other result code just closes the dialog.
			if (resultCode == Activity.RESULT_OK) {
				String result = data.getExtras().getString("pay_result");
				/**
				 * 处理返回值 "success" - 支付成功 "fail" - 支付失败 "cancel" - 取消支付 "invalid" -
				 * 手机未安装微信或微信版本过低
				 */
				String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
				String extraMsg = data.getExtras().getString("extra_msg"); // 附加信息
				
				if ("success".equals(result)) {
					showToast("支付成功！");
					
					
					// The new balance is computed locally: a stored 100 plus an entered "50" saves
					// 150 under "cash", the same key that CashManageActivity reads in onResume.
					long cash = SharedPreferencesHelp.GetLong(context, "cash")+Long.parseLong(account);
					SharedPreferencesHelp.SavaLong(context, "cash", cash);
					
					tv_cash.setText("总金额:"+cash+"元");
				}else if ("fail".equals(result)) {
					showToast("支付失败！");
				}else if ("cancel".equals(result)) {
					showToast("取消支付！");
				} else if ("invalid".equals(result)) {
					showToast("手机未安装微信或微信版本过低！");
				}

				// The outcome, error message and extra message are logged for each result that
				// returns OK.
				LogUtil.i("pay_resut", "result:" + result + "<>error;"
						+ errorMsg + extraMsg);
			}
		}
	}
}
