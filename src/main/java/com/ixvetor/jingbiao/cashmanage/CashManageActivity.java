/*
 * Shows the cash balance kept in shared preferences and opens the cash sub-screens from a menu of
 * rows. The balance is reread in onResume rather than onCreate, so a value saved by the recharge
 * screen appears as soon as the user comes back here. Each row click starts one activity, and the
 * left title icon closes the screen.
 */
package com.ixvetor.jingbiao.cashmanage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landano.bid.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ixvetor.baseactivity.BaseActivity;
import com.ixvetor.ui.CustomTitle;
import com.ixvetor.utils.SharedPreferencesHelp;

/**
 * 现金管理界面
 * 
 */
@ContentView(R.layout.activity_cash_manage)
public class CashManageActivity extends BaseActivity implements OnClickListener {

	/**
	 * Set to this in onCreate and used for preference reads and for building intents.
	 */
	private Context context;

	@ViewInject(R.id.custom_title)
	private CustomTitle customTitle;

	// 可用现金
	@ViewInject(R.id.tv_cash)
	private TextView tv_cash;
	// 充值
	@ViewInject(R.id.rl_chongzhi)
	private ViewGroup rl_chongzhi;
	// 提现
	@ViewInject(R.id.rl_tx)
	private ViewGroup rl_tx;
	// 我的现金
	@ViewInject(R.id.rl_my_cash)
	private ViewGroup rl_my_cash;
	// 银行卡管理
	@ViewInject(R.id.rl_bank_mang)
	private ViewGroup rl_bank_mang;
	// 我的账户
	@ViewInject(R.id.rl_my_account)
	private ViewGroup rl_my_account;
	// 设置支付密码
	@ViewInject(R.id.rl_set_zfpw)
	private ViewGroup rl_set_zfpw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing here picks up a balance that another screen changed while this one was
		// paused.
		setCash();
	}

	// 设置现金
	private void setCash() {
		// The balance is stored as a whole number under the key "cash" and shown with the currency
		// unit appended.
		long cash = SharedPreferencesHelp.GetLong(context, "cash");
		tv_cash.setText(cash + "元");
	}

	// 初始化view 和监听器
	private void initView() {
		customTitle.tv_center.setText("现金管理");
		customTitle.iv_left.setVisibility(View.VISIBLE);
		customTitle.iv_left.setOnClickListener(this);
		rl_chongzhi.setOnClickListener(this);
		rl_tx.setOnClickListener(this);
		rl_my_cash.setOnClickListener(this);
		rl_bank_mang.setOnClickListener(this);
		rl_my_account.setOnClickListener(this);
		rl_set_zfpw.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_my_cash:
			// The "my cash" row opens the tabbed list of account entries.
			Intent intent = new Intent(context, CashDetailActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_chongzhi:
			startActivity(new Intent(context, ChongZhiActivity.class));
			break;
		case R.id.rl_tx:
			startActivity(new Intent(context, WithDrawActivity.class));
			break;
		case R.id.rl_my_account:
			startActivity(new Intent(context, MyAccountActivity.class));
			break;
		// The bank card row and the account row both open MyAccountActivity.
		case R.id.rl_bank_mang:
			startActivity(new Intent(context, MyAccountActivity.class));
			break;
		case R.id.rl_set_zfpw:
			startActivity(new Intent(context, setPayPasswordActivity.class));
			break;
		case R.id.iv_left:
			finish();
			break;

		default:
			break;
		}
	}
}
