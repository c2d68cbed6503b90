/*
 * Shows the account tab: the user's name, bid coins and cash, plus rows that open account screens.
 * On each resume it asks the server for the user's info, or, when not logged in, shows a login
 * prompt with zero balances. A successful reply updates the views and writes the values into
 * SharedPreferences. Any failure, or a reply that does not parse, fills the views from those
 * stored values through setData instead. Each click checks the stored login flag and sends a
 * logged-out user to LoginActivity for most entries.
 */
package com.ixvetor.jingbiao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.landano.bid.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ixvetor.jingbiao.cashmanage.CashManageActivity;
import com.ixvetor.jingbiao.center.BiManageActivity;
import com.ixvetor.jingbiao.center.MyJingBiaoActivity;
import com.ixvetor.jingbiao.center.MyProjectActivity;
import com.ixvetor.jingbiao.center.SetupActivity;
import com.ixvetor.jingbiao.center.VipCenterActivity;
import com.ixvetor.jingbiao.chenxin.ChenxinRZActivity;
import com.ixvetor.jingbiao.login.LoginActivity;
import com.ixvetor.ui.CircleImageView;
import com.ixvetor.utils.SharedPreferencesHelp;
import com.ixvetor.xutils.XutiLRequestListener;
import com.ixvetor.xutils.Xutils_HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;
import com.ixvetor.httpthread.Constant;

public class TabFragment4 extends Fragment implements View.OnClickListener,XutiLRequestListener {

	@ViewInject(R.id.my_project)
	private ViewGroup myProject;
	@ViewInject(R.id.my_jingbiao)
	private ViewGroup myJingBiao;
	@ViewInject(R.id.vip_center)
	private ViewGroup vipCenter;
	@ViewInject(R.id.jingbiaobi_manage)
	private ViewGroup jingbiaobi;
	@ViewInject(R.id.setup)
	private ViewGroup setup;
	@ViewInject(R.id.touxiang)
	private ImageView touxiang;
	
	/**
	 * Bound to the same view id as touxiang, so both fields refer to one view.
	 */
	@ViewInject(R.id.touxiang)
	private CircleImageView iv_head_icon;
	@ViewInject(R.id.message)
	private ViewGroup message;
	@ViewInject(R.id.cx_icon)
	private ImageView cx_icon;
	@ViewInject(R.id.vip_icon)
	private ImageView vip_icon;
	@ViewInject(R.id.ll_xj)
	private ViewGroup ll_xj;
	@ViewInject(R.id.baozj)
	private ViewGroup baozj;
	@ViewInject(R.id.ll_cash)
	private ViewGroup ll_cash;
	@ViewInject(R.id.ll_bid)
	private ViewGroup ll_bid;
	
	Context context;
	
	@ViewInject(R.id.tv_name)
	private TextView tv_name;
	@ViewInject(R.id.jingbiaobi)
	private TextView tv_bid;
	@ViewInject(R.id.cash)
	private TextView tv_cash;
	
	protected Xutils_HttpUtils httpUtils;
	@Override
	public void onAttach(Activity activity) {
		this.context = activity;
		// The helper reports back through this fragment's callbacks, which serve only the
		// user-info request.
		httpUtils = new Xutils_HttpUtils(context, this);
		super.onAttach(activity);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tab4, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Injection has to come before setListener, which calls methods on the injected views.
		ViewUtils.inject(this, view);
		initData();
		initView(view);
		setListener();
	}

	private void initView(View view) {

	}

	private void setListener() {
		myProject.setOnClickListener(this);
		myJingBiao.setOnClickListener(this);
		vipCenter.setOnClickListener(this);
		jingbiaobi.setOnClickListener(this);
		setup.setOnClickListener(this);
		touxiang.setOnClickListener(this);
		message.setOnClickListener(this);
		ll_xj.setOnClickListener(this);
		baozj.setOnClickListener(this);
		ll_cash.setOnClickListener(this);
		ll_bid.setOnClickListener(this);
	}

	private void initData() {

	}
	@Override
	public void onClick(View v) {
		// Read on every click, so a login or logout done on another screen takes effect without
		// recreating the tab.
		boolean isLogin = SharedPreferencesHelp.getBoolean(context, "islogin");
		switch (v.getId()) {
		case R.id.my_project:
			if(isLogin){
				startActivity(new Intent(context, MyProjectActivity.class));
			}else{
				Intent intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.my_jingbiao:
			if(isLogin){
				startActivity(new Intent(context, MyJingBiaoActivity.class));
			}else{
				Intent intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.vip_center:
			if(isLogin){
				startActivity(new Intent(context, VipCenterActivity.class));
			}else{
				Intent intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
			}
			break;
		// Settings opens whether or not the user is logged in.
		case R.id.setup:
			startActivity(new Intent(context, SetupActivity.class));
			break;	
		// Once the user is logged in, tapping the avatar does nothing.
		case R.id.touxiang://未登录时的头像
			if(!isLogin){
				Intent intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
			}
			break;
		// Messages also open without a login check.
		case R.id.message:
			startActivity(new Intent(context, MessageActivity.class));
			break;
		case R.id.baozj:
			if(isLogin){
				Intent intent = new Intent(context, ChenxinRZActivity.class);
				startActivity(intent);
			}else{
				Intent intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
			}
			break;
		// Both rows open cash management.
		case R.id.ll_cash:
		case R.id.ll_xj:
			if(isLogin){
				Intent intent = new Intent(context, CashManageActivity.class);
				startActivity(intent);
			}else{
				Intent intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
			}
			break;
		// Both rows open bid coin management.
		case R.id.ll_bid:
		case R.id.jingbiaobi_manage://竞标币管理
			if(isLogin){
				Intent intent = new Intent(context, BiManageActivity.class);
				startActivity(intent);
			}else{
				Intent intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onResume() {
		// Runs on every resume, so coming back from login or any opened screen refreshes the
		// header.
		boolean isLogin = SharedPreferencesHelp.getBoolean(context, "islogin");
		if(isLogin){
			getAccount();
		}else{
			tv_name.setText("点击头像登录");
			tv_bid.setText("0");
			tv_cash.setText("0");
			// GONE drops the icon's space here, while setData and doResultSuccess use INVISIBLE,
			// which keeps it.
			cx_icon.setVisibility(View.GONE);
			
		}
		super.onResume();
	}
	/**
	 * The reply comes back in doResultSuccess or in one of the doFail methods.
	 */
	private void getAccount(){
		String userId = SharedPreferencesHelp.getString(context, "userId");
		RequestParams params = new RequestParams();
		// This request names the field "userid", all lowercase.
		params.addBodyParameter("userid", userId);
		httpUtils.httpSendPost(Constant.METHOD_getUserInfo, params);
	}
	/**
	 * Rebuilds the header from the values doResultSuccess last stored, so a failed request shows
	 * the previous numbers.
	 */
	private void setData(){
		String account = SharedPreferencesHelp.getString(context, "userName");
		long cash = SharedPreferencesHelp.GetLong(context, "cash");
		long bid = SharedPreferencesHelp.GetLong(context, "bid");
		String payAgency = SharedPreferencesHelp.getString(context, "payAgency");
		// Only payAgency "1" shows the icon.
		if("1".equals(payAgency)){
			cx_icon.setVisibility(View.VISIBLE);
		}else{
			cx_icon.setVisibility(View.INVISIBLE);
		}
		tv_bid.setText(bid+"");
		tv_cash.setText(cash+"");
		tv_name.setText(account);
	}
	@Override
	public void doFail() {
		// Every failure path falls back to the stored values instead of leaving the views as they
		// were.
		setData();
		
	}
	@Override
	public void doFail(int code) {
		setData();	
	}
	@Override
	public void doResultFail(int code) {
		setData();	
	}
	@Override
	public void doResultSuccess(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			// Every field read below is required, because getString and getLong throw
			// JSONException when a key is absent. Since all the reads come before any setText, one
			// missing field sends the whole reply to the stored-value fallback.
			JSONObject object = jsonObject.getJSONObject("result");
			String account = object.getString("account");
			String userName = object.getString("userName");
			String bidToken = object.getString("bidToken");
			String userId = object.getString("id");
			String isVip = object.getString("isVip");
			long vipVaildDate = object.getLong("vipVaildDate");
			String vipEndDate = object.getString("vipEndDate");

			long cash = object.getLong("cash");
			long bid = object.getLong("bid");
			long agency = object.getLong("agency");
			String payAgency = object.getString("payAgency");
			if("1".equals(payAgency)){
				cx_icon.setVisibility(View.VISIBLE);
			}else{
				cx_icon.setVisibility(View.INVISIBLE);
			}
			tv_bid.setText(bid+"");
			tv_cash.setText(cash+"");
			tv_name.setText(account);
			
			// Caches the reply for setData and for other screens, and sets the login flag again.
			SharedPreferencesHelp.SavaBoolean(context, "islogin", true);
			SharedPreferencesHelp.SavaString(context, "account", account);
			SharedPreferencesHelp.SavaString(context, "userId", userId);
			SharedPreferencesHelp.SavaString(context, "userName", userName);
			SharedPreferencesHelp.SavaString(context, "bidToken", bidToken);
			SharedPreferencesHelp.SavaString(context, "payAgency", payAgency);
			SharedPreferencesHelp.SavaString(context, "isVip", isVip);
			SharedPreferencesHelp.SavaLong(context, "vipVaildDate", vipVaildDate);
			SharedPreferencesHelp.SavaString(context, "vipEndDate", vipEndDate);
			SharedPreferencesHelp.SavaString(context, "payAgency", payAgency);
			SharedPreferencesHelp.SavaLong(context, "cash", cash);
			SharedPreferencesHelp.SavaLong(context, "bid", bid);
			SharedPreferencesHelp.SavaLong(context, "agency", agency);
		} catch (JSONException e) {
			setData();
		}
		
	}

}
