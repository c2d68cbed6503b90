/*
 * Shows the current user's finished bid projects in a paged pull-to-refresh list, with a
 * batch-selection mode toggled from outside the fragment. getData posts the user id, page number
 * and page size through httpUtils, which reports back to this fragment's doResultSuccess or fail
 * callbacks. Those callbacks append rows to, or replace rows in, the datas list the adapter
 * shares, then stop the list's loading indicators. onRefresh and onLoadMore move pageNo before
 * each request, and the fail callbacks step it back. isPiliang and isSelectAll are shared by the
 * toggle methods, which restyle rows already on screen, and by getView, which styles rows as they
 * are bound.
 */
package com.ixvetor.jingbiao.center;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.landano.bid.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.listview.XListView;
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
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.ixvetor.httpthread.Constant;

public class OverProjectFragment extends Fragment implements
		View.OnClickListener, AdapterView.OnItemClickListener, XutiLRequestListener,
		XListView.IXListViewListener {
	/**
	 * Set in onAttach; the host activity must be a MyProjectActivity or the cast there throws
	 * ClassCastException.
	 */
	private MyProjectActivity context;
	@ViewInject(R.id.over_listview)
	private XListView over_list;
	private OverProjectAdapter adapter;
	/**
	 * The same list instance is handed to the adapter, so clearing or adding here is what the list
	 * shows after notifyDataSetChanged.
	 */
	private List<Map<String, String>> datas;
	protected Xutils_HttpUtils httpUtils;
	@ViewInject(R.id.piliang_delete)
	private ViewGroup piliang_delete;
	@ViewInject(R.id.delete)
	private TextView delete;
	@ViewInject(R.id.select_all)
	private ViewGroup select_all;
	@ViewInject(R.id.select_all_image)
	private ImageView select_all_image;

	/**
	 * True while the selection checkmarks and batch-delete bar are shown; getView reads it so that
	 * newly bound rows match.
	 */
	private boolean isPiliang = false;
	private boolean isSelectAll = false;
	/**
	 * Rows requested per page; a response shorter than this means there are no more pages.
	 */
	private int pageSize = 10;
	/**
	 * 1-based page of the next request; refresh resets it to 1, load-more advances it and a
	 * failure steps it back.
	 */
	private int pageNo = 1;

	@Override
	public void onAttach(Activity activity) {
		this.context = (MyProjectActivity) activity;
		// The fragment is registered as listener, so every response to getData arrives through the
		// doFail, doResultFail and doResultSuccess methods below.
		httpUtils = new Xutils_HttpUtils(context, this);
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_project_over, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Injection must come first: initData, initView and setListener all use the annotated
		// views, which are null until this call.
		ViewUtils.inject(this, view);
		initData();
		initView();
		setListener();
	}

	private void initData() {
		datas = new ArrayList<Map<String, String>>();
		// The adapter must exist before initView attaches it to the list.
		adapter = new OverProjectAdapter(context, datas);
		getData();
	}

	private void initView() {
		over_list.setAdapter(adapter);
	}

	private void getData() {
		String userId = SharedPreferencesHelp.getString(context, "userId");
		// Started here and stopped in each response callback, on success or failure.
		CustomProgressDialog.startProgressDialog(context, "loading...");
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("pageNo", pageNo + "");
		params.addBodyParameter("pageSize", pageSize + "");
		params.addBodyParameter("enabled", "0");
		httpUtils
				.httpSendPost(
						Constant.METHOD_getBidInfoList,
						params);
	}

	private void setListener() {
		select_all.setOnClickListener(this);
		delete.setOnClickListener(this);
		// Load-more starts enabled; doResultSuccess turns it off once a page comes back short.
		over_list.setPullLoadEnable(true);
		over_list.setOnItemClickListener(this);
		over_list.setXListViewListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_all:
			selectall();
			break;
		case R.id.delete:
			ShowToastUtils.show(context, "删除选中的");
			break;
		}
	}

	/**
	 * 全选
	 */
	private void selectall() {
		// The image is chosen from the state before the toggle. When nothing was selected, every
		// visible row shows the checked drawable, then isSelectAll becomes true so rows bound
		// later by getView show the same.
		int image;
		if (isSelectAll) {
			image = R.drawable.weixuan;
		} else {
			image = R.drawable.xuanzhong;
		}
		// Only rows currently on screen are children of the list; off-screen rows pick up the
		// state in getView.
		for (int i = 0; i < over_list.getChildCount(); i++) {
			View childAt = over_list.getChildAt(i);
			ImageView xuanzhong = (ImageView) childAt
					.findViewById(R.id.xuanzhong);
			if (xuanzhong != null) {
				xuanzhong.setImageResource(image);
			}
		}
		select_all_image.setImageResource(image);
		isSelectAll = !isSelectAll;
	}

	/**
	 * 批量删除
	 */
	public void piliang() {
		int visibility;
		if (isPiliang) {
			visibility = View.GONE;
			piliang_delete.setVisibility(View.GONE);
			// Leaving batch mode also clears isSelectAll, so rows bound afterwards start
			// unchecked.
			isSelectAll = false;
		} else {
			visibility = View.VISIBLE;
			piliang_delete.setVisibility(View.VISIBLE);
		}
		// Flipped before the loop, which uses the visibility computed from the old value; entering
		// batch mode therefore shows the checkmarks.
		isPiliang = !isPiliang;
		for (int i = 0; i < over_list.getChildCount(); i++) {
			View childAt = over_list.getChildAt(i);
			ImageView xuanzhong = (ImageView) childAt
					.findViewById(R.id.xuanzhong);
			if (xuanzhong != null) {
				xuanzhong.setVisibility(visibility);
			}
		}
	}

	public void closePiliang() {
		// Does nothing when batch mode is already off, so it can be called repeatedly.
		if (isPiliang) {
			for (int i = 0; i < over_list.getChildCount(); i++) {
				View childAt = over_list.getChildAt(i);
				ImageView xuanzhong = (ImageView) childAt
						.findViewById(R.id.xuanzhong);
				if (xuanzhong != null) {
					xuanzhong.setVisibility(View.GONE);
				}
			}
			isPiliang = false;
		}
	}

	@Override
	public void doFail() {
		CustomProgressDialog.stopProgressDialog();
		// Steps back the page that onLoadMore advanced, so the next load-more asks for it again.
		// For example, a failed page 3 leaves pageNo at 2, while a failed refresh stays at 1
		// because of the floor.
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
			JSONObject root = new JSONObject(result);
			// Throws JSONException if the body lacks a result array; the catch then only stops the
			// loading indicators and leaves the list unchanged.
			String jsons = root.getJSONArray("result").toString();
			List<HashMap<String, String>> datasTemp = JSON.parseObject(jsons,
					new TypeReference<List<HashMap<String, String>>>() {
					});
			int size = datasTemp.size();
			// For example, 7 rows with pageSize 10 marks the last page, so load-more is turned
			// off; exactly 10 rows keeps it on, even if the next page turns out empty.
			if (size < pageSize) {
				over_list.setPullLoadEnable(false);
			} else {
				over_list.setPullLoadEnable(true);
			}
			// Page 1 comes from a refresh or the first load, so it replaces the old rows instead
			// of appending to them.
			if (pageNo == 1) {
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

	private void stopLoad() {
		// Stamps the current local time as the refresh time and ends both indicators, since either
		// a refresh or a load-more may have started the request.
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date());
		over_list.setRefreshTime(time);
		over_list.stopLoadMore();
		over_list.stopRefresh();
	}

	/**
	 * Binds each row map to a row of item_my_project and reads its display flags from the
	 * fragment's isPiliang and isSelectAll.
	 */
	private class OverProjectAdapter extends BaseAdapter {
		private List<Map<String, String>> datas;
		private Context context;

		public OverProjectAdapter(Context context,
				List<Map<String, String>> datas) {
			super();
			this.datas = datas;
			this.context = context;
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// Recycled rows are reused, so every view on the row is set below on each call, which
			// clears values left from the previous position.
			if (convertView != null) {
				view = convertView;
			} else {
				view = View.inflate(context, R.layout.item_my_project, null);
			}

			Map<String, String> map = this.datas.get(position);
			String title = map.get("title");
			String minBudget = map.get("minBudget");
			String maxBudget = map.get("maxBudget");
			String createTime = map.get("createTime");
			String period = map.get("period");
			String bidNum = map.get("bidCount");
			// 标题
			TextView tv_title = (TextView) view.findViewById(R.id.title);
			// 金额
			TextView tv_price = (TextView) view.findViewById(R.id.price);
			// 评分
			TextView tv_date = (TextView) view.findViewById(R.id.date);
			// 剩余
			TextView tv_syDate = (TextView) view.findViewById(R.id.sydate);
			// 竞标数量
			TextView tv_bidNum = (TextView) view.findViewById(R.id.jingbiao_num);

			tv_title.setText(title);
			String assess = map.get("assess");
			// A missing map value appears as the text null in these concatenated labels.
			tv_date.setText("评分：" + assess);
			tv_price.setText("￥" + minBudget + "-" + maxBudget);
			tv_bidNum.setText(bidNum);
			ImageView xuanzhong = (ImageView) view.findViewById(R.id.xuanzhong);
			// Checkmark state comes from the fragment flags, not from the row, so all rows share
			// one selection state.
			xuanzhong.setVisibility(isPiliang ? View.VISIBLE : View.GONE);
			xuanzhong.setImageResource(isSelectAll ? R.drawable.xuanzhong : R.drawable.weixuan);

			
			Button jingbiao_over = (Button) view
					.findViewById(R.id.jingbiao_over);
			jingbiao_over
					.setBackgroundResource(R.drawable.shape_logout_button_pressed);
			// Every row in this list gets the ended label and the pressed-style background.
			jingbiao_over.setText("已结束");
			return view;
		}

	}

	@Override
	public void onRefresh() {
		// Stops any running load-more so that only one indicator is active while page 1 is
		// fetched.
		over_list.stopLoadMore();
		pageNo = 1;
		getData();
	}

	@Override
	public void onLoadMore() {
		over_list.stopRefresh();
		// Advanced before the request; the fail callbacks undo it if the request fails.
		pageNo++;
		getData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The row map's id value is passed to the details screen as the bid extra.
		Map<String, String> itemAtPosition = (Map<String, String>) parent
				.getItemAtPosition(position);
		String bid = itemAtPosition.get("id");
		Intent intent = new Intent(context, MyProjectDetailsActivity.class);
		intent.putExtra("bid", bid);
		startActivity(intent);
	}

}
