/*
 * Shows the signed-in user's favorited bids as a paged pull-to-refresh list, and lets a long press
 * cancel one favorite. Pull-to-refresh and load-more set pageNo and call getData, which posts the
 * page request or sends the user to log in first. The HTTP helper reports back through the
 * doResult and doFail callbacks. List fetches and cancels share that one helper, so the Method
 * field records which request is in flight and each callback branches on it. The collections list
 * is shared with the adapter, so callbacks change it in place and then notify the adapter.
 */
package com.ixvetor.jingbiao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.landano.bid.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.listview.XListView;
import com.ixvetor.customview.CustomDialog;
import com.ixvetor.customview.CustomProgressDialog;
import com.ixvetor.jingbiao.center.MyProjectDetailsActivity;
import com.ixvetor.jingbiao.login.LoginActivity;
import com.ixvetor.utils.PublicUtil;
import com.ixvetor.utils.SharedPreferencesHelp;
import com.ixvetor.xutils.XutiLRequestListener;
import com.ixvetor.xutils.Xutils_HttpUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.ixvetor.httpthread.Constant;

public class TabFragment2 extends Fragment implements View.OnClickListener,
		XutiLRequestListener, XListView.IXListViewListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	/**
	 * Cast in onAttach, so the hosting activity must be a MainActivity or attaching throws
	 * ClassCastException.
	 */
	private MainActivity context;
	@ViewInject(R.id.listview)
	private XListView collection_listView;
	@ViewInject(R.id.piliang)
	private TextView piliang;
	@ViewInject(R.id.piliang_delete)
	private ViewGroup piliang_delete;
	@ViewInject(R.id.select_all)
	private ViewGroup select_all;
	@ViewInject(R.id.select_all_image)
	private ImageView select_all_image;
	@ViewInject(R.id.delete)
	private TextView delete;
	@ViewInject(R.id.message)
	private ViewGroup message;

	/**
	 * Server rows, one map per favorite. The same list instance is handed to CollectionAdapter, so
	 * it is mutated in place rather than replaced.
	 */
	private List<Map<String, String>> collections;
	private CollectionAdapter adapter;
	protected Xutils_HttpUtils httpUtils;
	private String TAG = "test";
	
	private int pageSize = 10;
	private int pageNo = 1;
	/**
	 * 1002 marks a list fetch and 1003 a cancel. It is set right before each request so the shared
	 * callbacks know which response they are handling.
	 */
	private int Method = 1002; 
	private CustomDialog customDialog;
	/**
	 * Index into collections of the row chosen by the last long press, read later by delete() and
	 * by the success branch that removes the row.
	 */
	private int pos;

	@Override
	public void onAttach(Activity activity) {
		this.context = (MainActivity) activity;
		// The helper is bound to this fragment as its listener, so responses arrive in the doFail
		// and doResultSuccess methods below.
		httpUtils = new Xutils_HttpUtils(context, this);
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tab2, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ViewUtils.inject(this, view);
		// initData only posts a message to mHandler, so the list gets its adapter when that
		// message is handled, after this method has returned.
		initData();
		initView(view);
		setListener();
	}
	
	/**
	 * Nothing calls this when the view is created; a page loads only on pull refresh, load-more,
	 * or a return from login.
	 */
	void getData(){
		boolean isLogin = SharedPreferencesHelp.getBoolean(context, "islogin");
		if(!isLogin){
			stopLoad();
			// Undoes the increment from onLoadMore because no page was fetched: pageNo 2 goes back
			// to 1, and 1 stays 1.
			pageNo = Math.max(1, pageNo - 1);
			Intent intent = new Intent(context, LoginActivity.class);
			startActivityForResult(intent,102);
		}else{
			Method = 1002;
			String userId = SharedPreferencesHelp.getString(context, "userId");
			CustomProgressDialog.startProgressDialog(context, "loading...");
			RequestParams params = new RequestParams();
			params.addBodyParameter("userId", userId);
			params.addBodyParameter("pageNo", "" + pageNo);
			params.addBodyParameter("pageSize", "" + pageSize);
			String goelat = SharedPreferencesHelp.getString(context,
					"geoLat");
			String geoLng = SharedPreferencesHelp.getString(context,
					"geoLng");
			params.addBodyParameter("longitude", geoLng);
			params.addBodyParameter("latitude", goelat);
			httpUtils.httpSendPost(Constant.METHOD_getBidFavoriteList, params);
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Checks the result code, not the request code, so any started activity that returns 102
		// triggers a fetch of the current page.
		if(resultCode == 102){
			getData();				
		}
	}

	private void initData() {
		collections = new ArrayList<Map<String, String>>();
		Message message = mHandler.obtainMessage(Constant.TAB2_GET_COLLECTIONS);
		mHandler.sendMessage(message);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initView(View view) {

	}

	private void setListener() {
		piliang.setOnClickListener(this);
		select_all.setOnClickListener(this);
		delete.setOnClickListener(this);
		message.setOnClickListener(this);
		collection_listView.setPullLoadEnable(true);
		collection_listView.setPullRefreshEnable(true);
		collection_listView.setXListViewListener(this);
		collection_listView.setOnItemClickListener(this);
		collection_listView.setOnItemLongClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.message:
			Intent intent = new Intent(context, MessageActivity.class);
			startActivity(intent);
			break;
		case R.id.dialog_btn_cancel:
			customDialog.dismiss();
			break;
		case R.id.dialog_btn_confirm:
				customDialog.dismiss();				
				delete();
			break;
		default:
			break;
		}
	}
	//取消收藏
	private void delete() {
		// Marks the pending request as a cancel, so doResultSuccess removes the row instead of
		// parsing a page.
		Method = 1003;
		// Relies on pos having been set by onItemLongClick before the confirm dialog was shown.
		String bid = collections.get(pos).get("id");
		String userId = SharedPreferencesHelp.getString(context, "userId");
		CustomProgressDialog.startProgressDialog(context, "正在处理...");
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("bidId", bid);

		httpUtils.httpSendPost(Constant.METHOD_canceBidFavorite, params);
	}

	@Override
	public void doFail() {
		CustomProgressDialog.stopProgressDialog();
		// Only list fetches roll back paging; a failed cancel just hides the progress dialog and
		// keeps the row.
		if(Method ==1002){
			stopLoad();
			pageNo = Math.max(1, pageNo - 1);
		}
	}

	@Override
	public void doFail(int code) {
		CustomProgressDialog.stopProgressDialog();
		if(Method ==1002){
			stopLoad();
			pageNo = Math.max(1, pageNo - 1);
		}
	}

	@Override
	public void doResultFail(int code) {
		CustomProgressDialog.stopProgressDialog();
		if(Method ==1002){
			stopLoad();
			pageNo = Math.max(1, pageNo - 1);
		}
	}

	@Override
	public void doResultSuccess(String result) {
		CustomProgressDialog.stopProgressDialog();
		try {
			if(Method == 1002){
				JSONObject jsonObject = new JSONObject(result);
				// Only the "result" array is re-serialized and parsed by fastjson into string
				// maps; a missing key throws JSONException, which is handled below.
				String jsons = jsonObject.getJSONArray("result").toString();
				List<HashMap<String, String>> datasTemp = JSON.parseObject(jsons,
						new TypeReference<List<HashMap<String, String>>>() {
				});
				int size = datasTemp.size();

				// A short page means there is no more data. With pageSize 10, a page of 7 turns
				// load-more off and a page of 10 keeps it on.
				if (size < pageSize) {
					collection_listView.setPullLoadEnable(false);
				} else {
					collection_listView.setPullLoadEnable(true);
				}
				// Page 1 replaces the list on a refresh; later pages are appended.
				if (pageNo == 1) {
					collections.clear();
				}
				collections.addAll(datasTemp);
				adapter.notifyDataSetChanged();
				stopLoad();
			}else if(Method == 1003){
				// Drops the cancelled row locally without fetching the page again.
				collections.remove(pos);
				adapter.notifyDataSetChanged();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A parse failure is handled like a failed fetch.
			stopLoad();
			pageNo = Math.max(1, pageNo - 1);
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constant.TAB2_GET_COLLECTIONS:
				adapter = new CollectionAdapter(context, collections);
				collection_listView.setAdapter(adapter);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Renders one favorite row per map. It holds the fragment's own collections list, so
	 * notifyDataSetChanged picks up changes made there.
	 */
	private class CollectionAdapter extends BaseAdapter {
		List<Map<String, String>> collections;
		Context context;

		public CollectionAdapter(Context context,
				List<Map<String, String>> collections) {
			super();
			this.context = context;
			this.collections = collections;
		}

		public int getCount() {
			return collections.size();
		}

		public Object getItem(int position) {
			return collections.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// Recycled rows still carry the old text, so every field below is set on each call,
			// fallbacks included.
			if (convertView != null) {
				view = convertView;
			} else {
				view = View.inflate(context, R.layout.item_collection, null);
			}

			TextView title = (TextView) view.findViewById(R.id.title);
			TextView price = (TextView) view.findViewById(R.id.price);

			TextView distance = (TextView) view.findViewById(R.id.distance);
			TextView jingbiao_num = (TextView) view
					.findViewById(R.id.jingbiao_num);
			TextView tv_date = (TextView) view.findViewById(R.id.date);
			TextView tv_day = (TextView) view.findViewById(R.id.day);
			TextView tv_hour = (TextView) view.findViewById(R.id.hour);
			TextView tv_min = (TextView) view.findViewById(R.id.min);
			// The cast holds because the rows come from fastjson as HashMap instances.
			HashMap<String, String> map = (HashMap<String, String>) collections
					.get(position);
			String distances = map.get("distance");
			String bidNum = map.get("bidCount");
			String endDate = map.get("endDate");
			String areaName = map.get("areaName");
			TextView tv_areaName = (TextView) view.findViewById(R.id.address);
			tv_areaName.setText(areaName);
			PublicUtil.setDis(distance, distances);
			// Without an end date the countdown shows 0 days, hours and minutes.
			if (!TextUtils.isEmpty(endDate)) {
				Integer[] dhm = PublicUtil.getDHM(endDate);
				int days = dhm[0];
				int hours = dhm[1];
				int mins = dhm[2];

				tv_day.setText(days + "");
				tv_hour.setText(hours + "");
				tv_min.setText(mins + "");
			} else {
				tv_day.setText("0");
				tv_hour.setText("0");
				tv_min.setText("0");
			}
			String titles = map.get("title");
			String minBudget = map.get("minBudget");
			String maxBudget = map.get("maxBudget");

			title.setText(titles);
			
			String agencyAmount = map.get("agencyAmount");
			String isAgency = map.get("isAgency");
			// The fee shows only when isAgency is "1". Otherwise the text is cleared so a recycled
			// row does not keep an earlier fee.
			if("1".equals(isAgency)){
				tv_date.setVisibility(View.VISIBLE);
				tv_date.setText("中介费："+ agencyAmount);
			}else{
				tv_date.setVisibility(View.VISIBLE);
				tv_date.setText("");
			}
			// A missing or empty bidCount shows 0.
			if (!TextUtils.isEmpty(bidNum)) {
				jingbiao_num.setText(bidNum);
			} else {
				jingbiao_num.setText("0");
			}

			price.setText("￥" + minBudget + "-" + maxBudget);

			return view;
		}
	}

	/**
	 * Stamps the current time and stops both indicators, whichever one was running.
	 */
	private void stopLoad() {
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date());
		collection_listView.setRefreshTime(time);
		collection_listView.stopLoadMore();
		collection_listView.stopRefresh();
	}

	@Override
	public void onRefresh() {
		// Ends any load-more before restarting at page 1.
		collection_listView.stopLoadMore();
		pageNo = 1;
		getData();
	}

	@Override
	public void onLoadMore() {
		collection_listView.stopRefresh();
		// Advanced before the request is sent; the failure paths roll it back.
		pageNo++;
		getData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Read through the list view rather than from collections, so no position shift is applied
		// here, unlike in onItemLongClick.
		HashMap<String, String> item = (HashMap<String, String>) parent
				.getItemAtPosition(position);
		String bidId = item.get("id");
		Intent intent = new Intent(context, MyProjectDetailsActivity.class);
		intent.putExtra("bid", bidId);
		startActivityForResult(intent, 101);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Shifts the list position down by one to index collections, so position 1 maps to row 0.
		pos = position - 1;
		ShowTipDialog();
		// Returning true consumes the long press, so onItemClick does not also fire.
		return true;
	}

	private void ShowTipDialog() {
		// The fragment listens on both buttons, so the cancel and confirm clicks reach onClick by
		// button id.
		customDialog = new CustomDialog(context,
				false);
		customDialog.setDialogTitle("是否取消收藏该项目？");
		customDialog.hideDialogContent();
		customDialog.hideDialogEdittext();
		customDialog.setLeftBtnListener(this);
		customDialog.setRightBtnListener(this);
		customDialog.show();
	}
}
