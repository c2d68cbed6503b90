/*
 * Shows a paged list of account-detail rows fetched from the server with payType "+" and
 * currencyCode "02", hosted only by a CashDetailActivity. onAttach builds the HTTP helper with
 * this fragment as its listener, and onViewCreated injects views, creates the row list and
 * adapter, sends the first request, then enables pull-to-refresh and load-more. Each request
 * carries the current pageNo. A successful response replaces the rows on page 1 and appends them
 * on later pages, while a failure steps pageNo back. Every response path ends in stopLoad, which
 * clears the list's loading indicators.
 */
package com.ixvetor.jingbiao.cashmanage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.landano.bid.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.listview.XListView;
import com.ixvetor.adapter.CashAdapter;
import com.ixvetor.customview.CustomProgressDialog;
import com.ixvetor.utils.SharedPreferencesHelp;
import com.ixvetor.utils.ShowToastUtils;
import com.ixvetor.xutils.XutiLRequestListener;
import com.ixvetor.xutils.Xutils_HttpUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import com.ixvetor.httpthread.Constant;

public class InCashFragment extends Fragment implements View.OnClickListener,
		XutiLRequestListener, XListView.IXListViewListener {

	protected Xutils_HttpUtils httpUtils;

	private CashDetailActivity context;
	@ViewInject(R.id.listview)
	private XListView all_list;
	private CashAdapter adapter;
	/**
	 * Rows shown by the adapter; this list is only cleared and appended to, never reassigned.
	 */
	private List<HashMap<String,String>> datas;
	
	private int pageSize =10;
	private int pageNo =1;
	@Override
	public void onAttach(Activity activity) {
		// The cast ties this fragment to CashDetailActivity; attaching it to any other activity
		// throws ClassCastException.
		context = (CashDetailActivity) activity;
		// Registering this fragment as the listener routes every response to the doFail,
		// doResultFail and doResultSuccess callbacks below.
		httpUtils = new Xutils_HttpUtils(context, this);
		super.onAttach(activity);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_my_cash_all, null);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ViewUtils.inject(this, view);
		initData();
		initView();
		setListener();
	}

	private void initData() {
		datas = new ArrayList<HashMap<String,String>>();
		adapter =new CashAdapter(context, datas);
		getData();
	}
	
	private void getData(){
		final String userId = SharedPreferencesHelp.getString(context, "userId");
		// The dialog opened here is closed by whichever callback handles the response.
		CustomProgressDialog.startProgressDialog(context, "loading...");
		RequestParams params =new RequestParams();
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("payType", "+");
		params.addBodyParameter("currenyCode", "02");
		// pageNo is read at send time, so onRefresh and onLoadMore must set it before calling this
		// method.
		params.addBodyParameter("pageNo", pageNo+"");
		params.addBodyParameter("pageSize", pageSize+"");
		httpUtils.httpSendPost(Constant.METHOD_getUserAccountDetailLis, params);
	}
	private void initView() {
		all_list.setAdapter(adapter);
	}

	private void setListener() {
		all_list.setPullLoadEnable(true);
		all_list.setPullRefreshEnable(true);
		all_list.setXListViewListener(this);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case Constant.EDIT_BACK:
			ShowToastUtils.show(context, "编辑后返回的   要刷新数据哦");
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void doFail() {
		CustomProgressDialog.stopProgressDialog();
		// Rolls pageNo back so that the next load-more asks for the same page again, for example a
		// failed load of page 3 leaves pageNo at 2. Math.max keeps a failed refresh at page 1.
		pageNo = Math.max(1, pageNo - 1);
		stopLoad();
	}

	@Override
	public void doFail(int code) {
		CustomProgressDialog.stopProgressDialog();
		pageNo = Math.max(1, pageNo - 1);
		stopLoad();
	}

	@Override
	public void doResultFail(int code) {
		CustomProgressDialog.stopProgressDialog();
		pageNo = Math.max(1, pageNo - 1);
		stopLoad();
	}

	@Override
	public void doResultSuccess(String result) {
		CustomProgressDialog.stopProgressDialog();
		try {
			// Expects a top-level object holding a "result" array. Bad JSON or a missing key
			// throws JSONException, which leaves the rows unchanged and only resets the
			// indicators.
			String jsons = new JSONObject(result).getJSONArray("result").toString();
			List<HashMap<String, String>> datasTemp = JSON.parseObject(jsons, new TypeReference<List<HashMap<String, String>>>(){});
			int size = datasTemp.size();
			// A short page marks the end of the data, so 7 rows against a pageSize of 10 turns
			// load-more off. A full page of exactly 10 keeps it on, and a later empty page turns
			// it off.
			if(size<pageSize){
				all_list.setPullLoadEnable(false);
			}else{
				all_list.setPullLoadEnable(true);
			}
			// Page 1 comes from the first load or a refresh and replaces the old rows, while later
			// pages are appended.
			if(pageNo==1){
				datas.clear();
			}
			datas.addAll(datasTemp);
			adapter.notifyDataSetChanged();
			stopLoad();
		} catch (JSONException e) {
			e.printStackTrace();
			stopLoad();
		}
	}

	/**
	 * Stops both the header and footer indicators, because either a refresh or a load-more may be
	 * running, and stamps the current local time as the refresh time.
	 */
	private void stopLoad(){
		// 设置刷新时间
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		all_list.setRefreshTime(time);
		all_list.stopLoadMore();
		all_list.stopRefresh();
	}
	
	@Override
	public void onRefresh() {
		// Cancels any load-more still showing before the list restarts from page 1.
		all_list.stopLoadMore();
		pageNo=1;
		getData();
	}

	@Override
	public void onLoadMore() {
		// Cancels a pending refresh, then asks for the next page. doFail undoes this increment if
		// the request fails.
		all_list.stopRefresh();
		pageNo++;
		getData();
	}
}
