/*
 * Takes a payment for one of four purposes chosen by the "type" extra (0 agency fee, 1 deposit, 2
 * VIP card, 3 bidding coins), either from account cash or through a third-party channel. intData
 * reads the extras and stored cash balance, onClick records the picked channel in payType, and
 * pay() posts the request for that type. doResultSuccess then branches: with account cash the
 * payment is complete and local flags are set, otherwise the server's charge object is handed to
 * an external payment activity whose outcome returns in onActivityResult. Both success paths call
 * getAccount, which sets method to 1001 so the next callback stores the refreshed account in
 * preferences and closes the screen.
 */
package com.ixvetor.jingbiao.chenxin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.landano.bid.R;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ixvetor.baseactivity.BaseActivity;
import com.ixvetor.customview.CustomDialog;
import com.ixvetor.customview.CustomProgressDialog;
import com.ixvetor.jingbiao.cashmanage.ChongZhiActivity;
import com.ixvetor.ui.CustomTitle;
import com.ixvetor.utils.LogUtil;
import com.ixvetor.utils.SharedPreferencesHelp;

import org.json.JSONException;
import org.json.JSONObject;
import com.ixvetor.httpthread.Constant;

/**
 *
 * 支付<br>
 *         注意微信支付接入的下列问题1.包名 2.keystore签名 3.回调页必须有个类 4.还要在后台上传appid,secret key,以及keystore的密钥长度
 *         5.注意appid与第三方支付服务器中的应用id保持一致
 */
@SuppressWarnings({ "static-access" })
@ContentView(R.layout.activity_all_pay)
public class AllPayActivity extends BaseActivity implements View.OnClickListener {

	// Set to this in onCreate before intData, which needs it for preferences.
	private Context context;

	@ViewInject(R.id.custom_title)
	private CustomTitle customTitle;
	@ViewInject(R.id.btn_pay)
	private Button btn_pay; // 支付按钮

	// Stored cash balance, read once at start and compared with price when the cash row is tapped.
	private long mCash;
	// Id of the item being paid for: the bidding for type 0, the VIP card for type 2, the coin
	// package for type 3; type 1 never sets it.
	private String bid; // 竞标id
	@ViewInject(R.id.tv_desc)
	private TextView tv_desc; // 描述
	@ViewInject(R.id.tv_price)
	private TextView tv_price; // 价格
	private String price; // 价格
	private CustomDialog customDialog;

	// 支付方式layout
	@ViewInject(R.id.recharge_linear_cash)
	private ViewGroup recharge_linear_cash;
	@ViewInject(R.id.recharge_linear_zhifubao)
	private ViewGroup recharge_linear_zhifubao;
	@ViewInject(R.id.recharge_linear_weixin)
	private ViewGroup recharge_linear_weixin;
	@ViewInject(R.id.recharge_linear_yinlian)
	private ViewGroup recharge_linear_yinlian;
	// 不同支付方式的选择圈圈
	@ViewInject(R.id.recharge_cash)
	private ImageView cash;
	@ViewInject(R.id.recharge_zhifubao)
	private ImageView mIvZhifubao;
	@ViewInject(R.id.recharge_weixin)
	private ImageView mWeixin;
	@ViewInject(R.id.recharge_yinlian)
	private ImageView mIvYinlian;

	private long newDate;
	// Starts as account cash; the balance check in onClick runs only when the cash row is tapped.
	private String payType = "account"; // 支付方式
	// 1000 while paying; getAccount switches it to 1001, after which every callback closes the
	// screen. It is never set back.
	private int method = 1000; // 用于判断刷新账户

	// Matched in onActivityResult to pick out the payment activity's reply.
	private static final int REQUEST_CODE_PAYMENT = 1; // 第三方支付 回调码
	private int type;// =0 中介费; =1 保证金; =2 买vip; =3 购买竞标币

	// Coins added to the stored "bid" count on a type 3 success; 10 if the extra is missing.
	private long bidCurry;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		intData();
		initView();
	}

	/**
	 * 初始化数据
	 */
	private void intData() {
		mCash = SharedPreferencesHelp.GetLong(context, "cash");

		// A missing extra falls back to 0, the agency fee.
		type = getIntent().getIntExtra("type", 0);
		// 支付类型 0表示支付中介费 1代表支付保证金
		price = getIntent().getStringExtra("price");
		// An empty price becomes "0" so Long.parseLong in onClick always gets digits.
		if (TextUtils.isEmpty(price))
			price = "0";
		tv_price.setText("￥" + price);
		if (type == 0) {
			bid = getIntent().getStringExtra("bid");
			customTitle.tv_center.setText("中介费支付");
			tv_desc.setText("竞标需要支付中介费：");
		} else if (type == 1) {
			customTitle.tv_center.setText("保证金支付");
			tv_desc.setText("保证金支付：");
		} else if (type == 2) {
			bid = getIntent().getStringExtra("bid");
			// VipCenterActivity sends the card's cardDate here as a long; 30 is used when it is
			// absent.
			newDate = getIntent().getLongExtra("date", 30);
			customTitle.tv_center.setText("VIP卡支付");
			tv_desc.setText("购买vip卡需要支付：");
		} else if (type == 3) {
			bid = getIntent().getStringExtra("bid");
			bidCurry = getIntent().getLongExtra("bidCurry", 10);
			customTitle.tv_center.setText("竞标币支付");
			tv_desc.setText("购买竞标币需要支付：");
		}
	}

	/**
	 * 初始化
	 */
	private void initView() {
		customTitle.iv_left.setVisibility(View.VISIBLE);
		customTitle.iv_left.setOnClickListener(this);

		btn_pay.setOnClickListener(this);

		// 切换支付类型
		recharge_linear_zhifubao.setOnClickListener(this);
		recharge_linear_weixin.setOnClickListener(this);
		recharge_linear_yinlian.setOnClickListener(this);
		recharge_linear_cash.setOnClickListener(this);
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.recharge_linear_cash: // 使用现金
			// Price and cash are compared as whole numbers, e.g. price "120" with cash 100 opens
			// the recharge dialog and leaves payType as it was.
			if (Long.parseLong(price) > mCash) {
				showDialogs(); // 弹出充值对话框
			} else {
				// Exactly one indicator is shown, matching the payType set next; the other three
				// branches follow the same pattern.
				cash.setVisibility(View.VISIBLE);
				mIvYinlian.setVisibility(View.GONE);
				mWeixin.setVisibility(View.GONE);
				mIvZhifubao.setVisibility(View.GONE);
				payType = "account";
			}
			break;
		case R.id.recharge_linear_zhifubao:
			cash.setVisibility(View.GONE);
			mIvYinlian.setVisibility(View.GONE);
			mWeixin.setVisibility(View.GONE);
			mIvZhifubao.setVisibility(View.VISIBLE);
			payType = "alipay";
			break;
		case R.id.recharge_linear_weixin:
			cash.setVisibility(View.GONE);
			mIvYinlian.setVisibility(View.GONE);
			mIvZhifubao.setVisibility(View.GONE);
			mWeixin.setVisibility(View.VISIBLE);
			payType = "wx";
			break;
		case R.id.recharge_linear_yinlian:

			cash.setVisibility(View.GONE);
			mIvYinlian.setVisibility(View.VISIBLE);
			mIvZhifubao.setVisibility(View.GONE);
			mWeixin.setVisibility(View.GONE);
			payType = "upacp";
			break;
		case R.id.btn_pay:
			pay();
			break;
		case R.id.iv_left:
			finish();
			break;
		// Reached from the dialog built in showDialogs, which registers this activity as its
		// button listener.
		case R.id.dialog_btn_cancel:
			// 关闭对话框
			customDialog.dismiss();
			break;

		case R.id.dialog_btn_confirm:
			// 充值
			customDialog.dismiss();

			Intent intent = new Intent(context, ChongZhiActivity.class);

			startActivity(intent);
			break;
		}
	}

	// 请求参数,请求服务器
	private void pay() {
		String userId = SharedPreferencesHelp.getString(context, "userId");
		CustomProgressDialog.startProgressDialog(context, "loading...");
		RequestParams params = new RequestParams();
		String url;
		// Type 0 goes through bid() with its own endpoint; type 1 posts inline and is the only
		// request that sends the amount.
		if (type == 0) { // 支付中介费
			bid();

		} else if (type == 1) { // 支付保证金
			url = Constant.METHOD_payAgency;
			params.addBodyParameter("userId", userId);
			params.addBodyParameter("amount", price);
			params.addBodyParameter("payMode", payType);
			httpUtils.httpSendPost(url, params);
		} else if (type == 2) { // 购买VIP会员
			buyViP(userId);
		} else if (type == 3) { // 购买竞标币
			buyBid(userId);
		}

	}

	/**
	 * 购买VIP
	 * 
	 * @param userId
	 */
	@SuppressWarnings("static-access")
	private void buyViP(String userId) {
		CustomProgressDialog.startProgressDialog(context, "正在处理...");
		String url = Constant.METHOD_buyVipPrepaid;
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("payMode", payType);
		// The card id that VipCenterActivity passed in as "bid".
		params.addBodyParameter("vipPrepaidId", bid);
		httpUtils.httpSendPost(url, params);
	}

	/**
	 * 中介费支付，收藏
	 */
	private void bid() {
		String userId = SharedPreferencesHelp.getString(context, "userId");
		CustomProgressDialog.startProgressDialog(context, "正在收藏...");
		String url = Constant.METHOD_addBiddingUser;
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("bidId", bid);
		params.addBodyParameter("payMode", payType);
		httpUtils.httpSendPost(url, params);
	}

	/**
	 * 刷新账户资产
	 */
	private void getAccount() {
		// Must be set before the request so the callbacks treat its response as the refresh.
		method = 1001;
		String userId = SharedPreferencesHelp.getString(context, "userId");
		String url = Constant.METHOD_getUserInfo;
		RequestParams params = new RequestParams();
		// This request names the field "userid" in lower case, unlike the payment requests.
		params.addBodyParameter("userid", userId);
		httpUtils.httpSendPost(url, params);
	}

	/**
	 * 购买竞标币
	 * 
	 * @param userId
	 */
	@SuppressWarnings("static-access")
	private void buyBid(String userId) {
		CustomProgressDialog.startProgressDialog(context, "正在处理...");
		String url = Constant.METHOD_buyCardSwitch;
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("payMode", payType);
		params.addBodyParameter("cardSwitchId", bid);
		httpUtils.httpSendPost(url, params);
	}

	/**
	 * 显示对话框
	 */
	private void showDialogs() {
		// The dialog's button clicks come back to onClick under dialog_btn_cancel and
		// dialog_btn_confirm.
		customDialog = new CustomDialog(context, false);
		customDialog.setDialogTitle("现金不足，马上充值？");
		customDialog.hideDialogContent();
		customDialog.hideDialogEdittext();
		customDialog.setLeftBtnListener(this);
		customDialog.setRightBtnListener(this);
		customDialog.show();

	}

	// 网络请求失败
	@Override
	public void doFail() {
		CustomProgressDialog.stopProgressDialog();
		// Once the refresh is under way the payment is already done, so any failure still closes
		// the screen.
		if (method == 1001) {
			finish();
		}
		super.doFail();
	}

	@Override
	public void doFail(int code) {
		CustomProgressDialog.stopProgressDialog();
		if (method == 1001) {
			finish();
		}
		super.doFail(code);
	}

	@Override
	public void doResultFail(int code) {
		CustomProgressDialog.stopProgressDialog();
		if (method == 1001) {
			finish();
		}
		super.doResultFail(code);
	}

	@Override
	public void doResultSuccess(String result) {
		super.doResultSuccess(result);
		CustomProgressDialog.stopProgressDialog();

		// The server's values replace the local flags set after payment, including the empty
		// vipEndDate placeholder.
		if (method == 1001) {//刷新用户账户信息
			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONObject result1 = jsonObject.getJSONObject("result");
				String isVip = result1.getString("isVip"); //是否vip
				long vipVaildDate = result1.getLong("vipVaildDate"); //vip到期日
				String vipEndDate = result1.getString("vipEndDate");
				long cash = result1.getLong("cash"); //现金
				long bid = result1.getLong("bid"); //竞标币
				long agency = result1.getLong("agency"); //保证金
				String payAgency = result1.getString("payAgency"); //是否支付过保证金

				SharedPreferencesHelp.SavaBoolean(context, "islogin", true);

				SharedPreferencesHelp.SavaString(context, "payAgency", payAgency);
				SharedPreferencesHelp.SavaString(context, "isVip", isVip);
				SharedPreferencesHelp.SavaLong(context, "vipVaildDate", vipVaildDate);
				SharedPreferencesHelp.SavaString(context, "vipEndDate", vipEndDate);

				SharedPreferencesHelp.SavaString(context, "payAgency", payAgency);
				SharedPreferencesHelp.SavaLong(context, "cash", cash);
				SharedPreferencesHelp.SavaLong(context, "bid", bid);
				SharedPreferencesHelp.SavaLong(context, "agency", agency);

			} catch (JSONException e) {
			}
			// Runs even if parsing failed, since the exception is swallowed above.
			finish();

		}
		else if("account".equals(payType)){ //现金成功
			// With account cash the server debits the balance in the same call, so success here
			// means paid; these local flags hold until the refresh response overwrites them.
			showToast("支付成功！");
			if (type == 0) { // 收藏成功
			} else if (type == 1) { // 保证金支付
				SharedPreferencesHelp.SavaString(context, "payAgency", "1");
			} else if (type == 2) { // vip会员支付
				SharedPreferencesHelp.SavaString(context, "isVip", "1");
				SharedPreferencesHelp.SavaString(context, "vipEndDate", "");
			} else if (type == 3) { // 支付竞标币
				// e.g. 5 stored coins plus bidCurry 10 gives 15.
				long bidNum = SharedPreferencesHelp.GetLong(context, "bid");
				bidNum += bidCurry;
				SharedPreferencesHelp.SavaLong(context, "bid", bidNum);
			}
			// 刷新账户信息
			getAccount();

		}
		else { // 第三方支付
			// Non-cash channels: the response's result object is the charge to hand to the payment
			// activity.
			String res = result;// 支付服务器获取的
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
				// Without a result object the method returns; the dialog is already stopped and
				// the screen stays open.
				JSONObject jsonObj = jsonObject.getJSONObject("result"); // 如果取不到,直接return
				res = jsonObj.toString();
			} catch (JSONException e) {
				// 不用处理
				return;
			}

			// 调起第三方支付界面
			Intent intent = new Intent();
			String packageName = getPackageName();
			// Targets an activity under the app's own package rather than one found by intent
			// filter.
			ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
			intent.setComponent(componentName);
			intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", res);
			startActivityForResult(intent, REQUEST_CODE_PAYMENT);
			// Kept up until onActivityResult stops it.
			CustomProgressDialog.startProgressDialog(context, "正在支付...");
		}

	}

	// 第三方支付回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		CustomProgressDialog.stopProgressDialog();
		if (requestCode == REQUEST_CODE_PAYMENT) {
			if (resultCode == Activity.RESULT_OK) {
				// One of success, fail, cancel, invalid or unknown, as described below.
				String result = data.getExtras().getString("pay_result");
				/**
				 * 处理返回值 "success" 此库返回值为 success，专指支付渠道（支付宝、微信等）返回支付结果 "fail" -
				 * 支付失败 "cancel" - 取消支付 "invalid" - 支付插件未安装（一般是微信客户端未安装的情况） "unknown" -
				 * 应用内部错误
				 */
				String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
				String extraMsg = data.getExtras().getString("extra_msg"); // 额外信息
				// Success repeats the cash branch's local updates and refresh; the other outcomes
				// only show a toast and leave the screen open for another try.
				if ("success".equals(result)) {
					showToast("支付成功！");
					if (type == 0) { // 收藏

					} else if (type == 1) { // 保证金支付
						SharedPreferencesHelp.SavaString(context, "payAgency", "1");
					} else if (type == 2) { // vip会员支付
						SharedPreferencesHelp.SavaString(context, "isVip", "1");
						SharedPreferencesHelp.SavaString(context, "vipEndDate", "");
					} else if (type == 3) { // 支付竞标币
						long bidNum = SharedPreferencesHelp.GetLong(context, "bid");
						bidNum += bidCurry;
						SharedPreferencesHelp.SavaLong(context, "bid", bidNum);

					}
					// 刷新账户信息
					getAccount();

				} else if ("fail".equals(result)) {
					showToast("支付失败！");
				} else if ("cancel".equals(result)) {
					showToast("取消支付！");
				} else if ("invalid".equals(result)) {
					showToast("手机未安装微信或微信版本过低！");
				}
				// The raw result and both messages are logged whatever the outcome.
				LogUtil.i("pay_resut", "result:" + result + "<>error;" + errorMsg
						+ extraMsg);
			}
		}
	}
}
