/*
 * Shows the user's bank account record (card number, holder, bank, branch and city) and lets the
 * user edit and save it. onCreate locks every field read-only and fetches the stored record. The
 * title's right button acts as a toggle: in view mode it unlocks the fields and the picker rows,
 * and in edit mode it submits them. The method field records which request is in flight (1000 for
 * a fetch, 1001 for a save) so doResultSuccess can tell a loaded record from a finished save. The
 * "bank_account" preference, written after each fetch and save, decides whether the next save adds
 * or updates.
 */
package com.ixvetor.jingbiao.cashmanage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.landano.bid.R;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ixvetor.baseactivity.BaseActivity;
import com.ixvetor.customview.AbstractSpinerAdapter;
import com.ixvetor.customview.CustomProgressDialog;
import com.ixvetor.customview.SpinerPopWindow;
import com.ixvetor.jingbiao.CityListActivity;
import com.ixvetor.ui.CustomTitle;
import com.ixvetor.utils.SharedPreferencesHelp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import com.ixvetor.httpthread.Constant;

/**
 * 我的银行账户
 * 
 */
@ContentView(R.layout.activity_my_account)
public class MyAccountActivity extends BaseActivity implements View.OnClickListener,
		AbstractSpinerAdapter.IOnItemSelectListener {
	private Context context;
	@ViewInject(R.id.custom_title)
	private CustomTitle customTitle;
	private SpinerPopWindow mSpinerPopWindow;
	private AbstractSpinerAdapter mAdapter;
	/**
	 * Bank names for the picker, filled lazily the first time the bank row is opened.
	 */
	private List<String> data_bank = new ArrayList<String>();
	@ViewInject(R.id.et_account)
	private EditText et_account;
	@ViewInject(R.id.et_account_name)
	private EditText et_account_name;
	@ViewInject(R.id.tv_bank)
	private EditText tv_bank;
	@ViewInject(R.id.tv_address)
	private TextView tv_address;
	@ViewInject(R.id.et_bank_name)
	private EditText et_bank_name;
	@ViewInject(R.id.rl_bank_list)
	private ViewGroup rl_bank_list;
	@ViewInject(R.id.rl_bank_address)
	private ViewGroup rl_bank_address;
	@ViewInject(R.id.iv_clikc)
	private ImageView iv_clikc;
	@ViewInject(R.id.iv_clikc1)
	private ImageView iv_clikc1;
	/** 城市代码 */
	String cityCode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		initView();
		getData();
	}

	/**
	 * Request tag read by doResultSuccess: 1000 means fetch and 1001 means save. Each sender sets
	 * it before posting.
	 */
	private int method = 1000;
	private void getData(){
		method = 1000;
		String userId = SharedPreferencesHelp.getString(context, "userId");
		CustomProgressDialog.startProgressDialog(context, "loading...");
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", userId);
		
		httpUtils.httpSendPost(Constant.METHOD_getUserBankByUserId, params);
	}
	private void initView() {
		customTitle.tv_center.setText("收款账户");
		customTitle.iv_left.setVisibility(View.VISIBLE);
		customTitle.iv_left.setOnClickListener(this);
		customTitle.tv_right.setText("编辑");
		customTitle.tv_right.setVisibility(View.VISIBLE);
		customTitle.tv_right.setOnClickListener(this);
		
		// A null listener keeps the picker rows inert in view mode. The edit branch of onClick
		// attaches them.
		rl_bank_list.setOnClickListener(null);
		// TYPE_NULL stops keyboard input, so the fields can only be read until edit mode is
		// entered.
		et_account.setInputType(InputType.TYPE_NULL);
		et_account_name.setInputType(InputType.TYPE_NULL);
		et_bank_name.setInputType(InputType.TYPE_NULL);
		tv_bank.setInputType(InputType.TYPE_NULL);
		
		rl_bank_address.setOnClickListener(null);
		
		iv_clikc.setVisibility(View.INVISIBLE);
		iv_clikc1.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.rl_bank_address: // 选择所在城市
			intent = new Intent(context, CityListActivity.class);
			// Request code 101 is matched in onActivityResult together with result code 102.
			startActivityForResult(intent, 101);
			break;
		case R.id.rl_bank_list: // 选择开户银行
			// The names are added only once. Later opens reuse the same list, so indexes from
			// onItemClick stay stable.
			if (data_bank.isEmpty()) {
				intBankName();
			}
			showSpinerPop(rl_bank_list, data_bank);
			break;
		case R.id.iv_left:
			finish();
			break;
		case R.id.tv_right:
			String right = customTitle.tv_right.getText().toString().trim();
			// The button's label is the only record of the current mode: "编辑" enters edit mode,
			// and any other text saves. Changing these labels changes the behavior.
			if("编辑".equals(right)){
				customTitle.tv_right.setText("保存");
				customTitle.tv_center.setText("编辑账户");
				
				et_account.setInputType(InputType.TYPE_CLASS_TEXT);
				et_account.setCursorVisible(true);
				et_account_name.setInputType(InputType.TYPE_CLASS_TEXT);
				et_account_name.setCursorVisible(true);
				et_bank_name.setCursorVisible(true);
				et_bank_name.setInputType(InputType.TYPE_CLASS_TEXT);
				
				tv_bank.setInputType(InputType.TYPE_CLASS_TEXT);
				tv_bank.setCursorVisible(true);

				rl_bank_address.setOnClickListener(this);
				rl_bank_list.setOnClickListener(this);
				// Only iv_clikc is shown here. The success handler hides both arrows again.
				iv_clikc.setVisibility(View.VISIBLE);
			}else{
				edit();
			}
			break;
		}
	}

	/** 填充银行名字列表 */
	private void intBankName() {
		data_bank.add("中国银行");
		data_bank.add("中国工商银行 ");
		data_bank.add("中国农业银行");
		data_bank.add("中国建设银行");
		data_bank.add("中国邮政储蓄");
		data_bank.add("交通银行 ");
		data_bank.add("招商银行");
		data_bank.add("中信实业银行");
		data_bank.add("上海浦东发展银行");
		data_bank.add("民生银行");
		data_bank.add("光大银行");
		data_bank.add("广东发展银行");
		data_bank.add("兴业银行");
		data_bank.add("华夏银行");
		data_bank.add("上海银行");
		data_bank.add("北京银行");
		data_bank.add("深圳发展银行");
		data_bank.add("深圳市商业银行");
		data_bank.add("天津市商业银行");
	}

	/** 显示银行名字列表 */
	private void showSpinerPop(View view, List<String> nameList) {
		// A new adapter and popup are built on each open. The list is refreshed with index 0, and
		// the popup is sized to the anchor row and shown at the bottom.
		mAdapter = new AbstractSpinerAdapter(context);
		mAdapter.refreshData(nameList, 0);

		mSpinerPopWindow = new SpinerPopWindow(context,1);
		mSpinerPopWindow.setWidth(view.getWidth());
		mSpinerPopWindow.setAdatper(mAdapter);
		mSpinerPopWindow.setItemListener(this);

		mSpinerPopWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}
	
	
	private void edit(){
		// Tags the request as a save so that doResultSuccess leaves edit mode instead of parsing a
		// record.
		method = 1001;
		final String accountName =et_account_name.getText().toString().trim();
		final String account =et_account.getText().toString().trim();
		final String address =tv_address.getText().toString().trim();
		final String bankChildName =et_bank_name.getText().toString().trim();
		final String bankName =tv_bank.getText().toString().trim();
		
		String userId = SharedPreferencesHelp.getString(context, "userId");
		CustomProgressDialog.startProgressDialog(context, "loading...");
		RequestParams params =new RequestParams();
		params.addBodyParameter("userId", userId);
		
		// bankNo and province are sent empty. city carries the displayed name from tv_address, not
		// cityCode.
		params.addBodyParameter("bankNo", "");
		params.addBodyParameter("bank", bankName);
		params.addBodyParameter("cardNo", account);
		
		params.addBodyParameter("accountHolder", accountName);
		params.addBodyParameter("province", "");
		params.addBodyParameter("city", address);
		params.addBodyParameter("branch",bankChildName);
		
		final String savedAccount = SharedPreferencesHelp.getString(context, "bank_account");
		// With no stored account number the record is added, otherwise it is updated. Both a fetch
		// and a successful save store the number, so only the first save of an account with no
		// record goes to add.
		if(TextUtils.isEmpty(savedAccount)){
			httpUtils.httpSendPost(Constant.METHOD_addUserBank, params);
		}else{
			httpUtils.httpSendPost(Constant.METHOD_updateUserBank, params);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Applies only to the city picker (101) when it returns 102. The name is shown and the
		// code is kept in cityCode.
		if(101 == requestCode && resultCode == 102){
			String name = data.getStringExtra("name");
			 cityCode = data.getStringExtra("code");
			tv_address.setText(name);
		}
	}

	@Override
	public void onItemClick(int pos) {
		// pos indexes data_bank, the same list handed to the adapter in showSpinerPop.
		tv_bank.setText(data_bank.get(pos));
	}

	@Override
	public void doFail() {
		// Each failure callback closes the dialog opened by getData or edit, then defers to the
		// base class handling.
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
		super.doResultSuccess(result);
		CustomProgressDialog.stopProgressDialog();
		// Tag 1000 means the fetch returned and its record fills the fields. Any other tag means
		// the save succeeded.
		if(method == 1000){
			try {
				setData(new JSONObject(result));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
		showToast("操作成功！");
		// Stores the card number just saved, so later saves go to update.
		SharedPreferencesHelp.SavaString(context, "bank_account", et_account.getText().toString().trim());
		customTitle.tv_right.setText("编辑");
		customTitle.tv_center.setText("收款账户");
		
		// Returns to view mode by relocking the fields and detaching the picker rows, which
		// mirrors initView.
		et_account.setInputType(InputType.TYPE_NULL);
		et_account_name.setInputType(InputType.TYPE_NULL);
		et_bank_name.setInputType(InputType.TYPE_NULL);
		tv_bank.setInputType(InputType.TYPE_NULL);

			rl_bank_list.setOnClickListener(null);
		rl_bank_address.setOnClickListener(null);
		iv_clikc.setVisibility(View.INVISIBLE);
		iv_clikc1.setVisibility(View.INVISIBLE);
		}
	}

	private void setData(JSONObject jsonObject) throws JSONException{
		// Every key is read before any field is set. A missing key throws JSONException, which
		// doResultSuccess catches, so the fields stay as they were.
		JSONObject obj = jsonObject.getJSONObject("result");
		final String accountName =obj.getString("accountHolder");
		String account =obj.getString("cardNo");
		String address =obj.getString("city");
		String bankChildName =obj.getString("branch");
		String bankName =obj.getString("bank");
		tv_address.setText(address);
		et_account.setText(account);
		et_account_name.setText(accountName);
		et_bank_name.setText(bankChildName);
		tv_bank.setText(bankName);
		
		// Storing the fetched card number marks an existing record, which makes edit() call
		// update.
		SharedPreferencesHelp.SavaString(context, "bank_account", account);
	}
}
