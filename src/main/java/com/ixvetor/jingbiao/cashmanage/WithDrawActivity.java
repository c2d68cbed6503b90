/*
 * Lets the user withdraw an amount to a bank card. On start it shows the last four characters of
 * the saved card number, and when no card is stored locally it fetches the card from the server
 * first. Tapping the withdraw button checks the amount and the card, then opens a dialog for the
 * payment password; confirming the dialog posts the withdrawal with the password hashed by MD5.
 * Both requests answer in doResultSuccess, which uses the method field to tell them apart: 1000
 * for the card lookup, 1001 for the withdrawal.
 */
package com.ixvetor.jingbiao.cashmanage;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.landano.bid.R;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ixvetor.baseactivity.BaseActivity;
import com.ixvetor.customview.CustomDialog;
import com.ixvetor.customview.CustomProgressDialog;
import com.ixvetor.ui.CustomTitle;
import com.ixvetor.utils.MD5;
import com.ixvetor.utils.SharedPreferencesHelp;

import org.json.JSONException;
import org.json.JSONObject;
import com.ixvetor.httpthread.Constant;

@ContentView(R.layout.activity_with_draw)
public class WithDrawActivity extends BaseActivity implements OnClickListener {

	@ViewInject(R.id.custom_title)
	private CustomTitle customTitle;
	@ViewInject(R.id.tv_bank)
	private TextView tv_bank;
	@ViewInject(R.id.et_cash)
	private EditText et_cash;// 提现金额
	@ViewInject(R.id.tv_cash)
	private TextView tv_cash;// 现有可提现金额
	private Context context;
	private CustomDialog customDialog;
	@ViewInject(R.id.btn_tx)
	private Button btn_tx;
	/**
	 * Card number used for the label and as the gate on withdrawal; it comes from preferences in
	 * initView or from the lookup reply, and while it is empty the withdraw button only shows a
	 * toast.
	 */
	String account;
	@ViewInject(R.id.recharge_weixin)
	private ImageView mWeixin;
	@ViewInject(R.id.recharge_zhifubao)
	private ImageView mIvZhifubao;
	@ViewInject(R.id.recharge_yinlian)
	private ImageView mIvYinlian;
	/**
	 * Tags the request in flight so doResultSuccess knows how to read the reply: 1000 is the card
	 * lookup, 1001 is the withdrawal. Only one value is kept, so a reply is read by the most
	 * recently started request.
	 */
	private int method;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		initView();
	}

	/**
	 * Asks the server for the user's card by the stored userId; the else branch of doResultSuccess
	 * saves the returned cardNo under bank_account, so later opens can skip this request.
	 */
	private void getData() {
		method = 1000;
		String userId = SharedPreferencesHelp
				.getString(context, "userId");
		CustomProgressDialog.startProgressDialog(context, "loading...");
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", userId);
		httpUtils.httpSendPost(Constant.METHOD_getUserBankByUserId, params);
	}

	private void initView() {
		customTitle.tv_center.setText("提现");
		customTitle.iv_left.setVisibility(View.VISIBLE);
		customTitle.iv_left.setOnClickListener(this);
		btn_tx.setOnClickListener(this);
		account = SharedPreferencesHelp.getString(context, "bank_account");
		if(!TextUtils.isEmpty(account)){
			// Keeps only the last four characters, e.g. card 12345678 shows 尾号(5678).
			String bankText = "提现银行卡尾号(" + account.subSequence(account.length()-4, account.length()) + ")";
			tv_bank.setText(bankText);
		} else {
			// 本地没有保存银行卡时从服务器获取
			getData();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.btn_tx:
			// The amount is trimmed but not parsed, so the server receives it as the string typed.
			String cash = et_cash.getText().toString().trim();
			if(TextUtils.isEmpty(cash)){
				showToast("提现金额不能为空！");
	    		return;
			}
			if(TextUtils.isEmpty(account)){
				showToast("您尚未添加收款账户");
	    		return;
			}
			showDialogs(cash);
			break;

		}
	}

	/**
	 * 提现
	 * @param cash
	 * @param pass 支付密码
	 */
	private void tiXian(String cash, String pass) {
		// Set before sending so the reply goes to the withdrawal branch of doResultSuccess.
		method = 1001;
		String userId = SharedPreferencesHelp
				.getString(context, "userId");
		CustomProgressDialog.startProgressDialog(context, "loading...");
		RequestParams params = new RequestParams();		
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("amount", cash);
		// The password travels as its MD5 hash, the same form setPayPasswordActivity sends when
		// the password is set.
		params.addBodyParameter("payPassword", MD5.getMD5(pass));
		httpUtils.httpSendPost(Constant.METHOD_withdrawCash, params);

	}

	private void showDialogs(final String cash) {
		// A new dialog is built on each tap and kept in the field so both button listeners can
		// read its password field and dismiss it.
		customDialog = new CustomDialog(context, true);
		customDialog.setDialogTitle("请输入支付密码");
		customDialog.setDialogContent(cash + "元");
		customDialog.setLeftBtnListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				customDialog.dismiss();

			}
		});
		customDialog.setRightBtnListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				String pass = customDialog.getEtContent2().getText().toString()
						.trim();
				// An empty password leaves the dialog open and only shows a toast.
				if (TextUtils.isEmpty(pass)) {
					showToast("请输入提现密码");
				} else {
					customDialog.dismiss();
					tiXian(cash, pass);
				}
			}
		});
		customDialog.show();
	}

	@Override
	public void doFail() {
		// Each failure callback stops the progress dialog started by the request before passing to
		// the base class.
		CustomProgressDialog.stopProgressDialog();
		super.doFail();
	}

	@Override
	public void doFail(int errorCode) {
		CustomProgressDialog.stopProgressDialog();
		super.doFail(errorCode);
	}

	@Override
	public void doResultFail(int errorCode) {
		CustomProgressDialog.stopProgressDialog();
		super.doResultFail(errorCode);
	}

	@Override
	public void doResultSuccess(String result) {
		CustomProgressDialog.stopProgressDialog();
		super.doResultSuccess(result);

		// Withdrawal reply: reads result.accountAmount, caches it as the long preference cash and
		// closes the screen; a JSON error only prints the stack trace and the screen stays open.
		if (method == 1001) {

			try {
				JSONObject obj = new JSONObject(result)
						.getJSONObject("result");
				showToast("数据提交成功！等待处理...");
				long cash = obj.getLong("accountAmount");
				SharedPreferencesHelp.SavaLong(context, "cash", cash);
				finish();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			// Card lookup reply: the card number is saved even when empty, and the label changes
			// only when it has text.
			try {
				account = new JSONObject(result)
						.getJSONObject("result").getString("cardNo");
				SharedPreferencesHelp.SavaString(context, "bank_account", account);
				if(!TextUtils.isEmpty(account)){
					String bankText = "提现银行卡尾号(" + account.subSequence(account.length()-4, account.length()) + ")";
					tv_bank.setText(bankText);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

}
