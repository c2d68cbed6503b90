/*
 * Shows a paged list of the user's account entries, either the "+" type or the other type, in an
 * XListView with pull-to-refresh and pull-to-load-more. Every load goes through getData, which
 * posts userId, type, page number and page size; the reply arrives later in one of the
 * BaseActivity callbacks. pageNo and ptyType are the shared state: tab clicks and refresh reset
 * pageNo to 1, load-more increments it, and failures step it back. doResultSuccess replaces the
 * list on page 1 and appends to it otherwise.
 */
package com.ixvetor.jingbiao.center;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.landano.bid.R;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.listview.XListView;
import com.ixvetor.adapter.ChongzhiAdapter;
import com.ixvetor.baseactivity.BaseActivity;
import com.ixvetor.customview.CustomProgressDialog;
import com.ixvetor.ui.CustomTitle;
import com.ixvetor.utils.SharedPreferencesHelp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.ixvetor.httpthread.Constant;

@ContentView(R.layout.activity_bi_details)
public class BiDetailsActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {

	@ViewInject(R.id.custom_title)
	private CustomTitle customTitle;
	@ViewInject(R.id.chongzhi)
	private TextView chongzhi;
	@ViewInject(R.id.zhichu)
	private TextView zhichu;
	@ViewInject(R.id.in_line)
	private View in_line;
	@ViewInject(R.id.out_line)
	private View out_line;
	@ViewInject(R.id.listview)
	private XListView all_list;

	/**
	 * Backing list shared with the adapter; doResultSuccess clears and appends to it in place, so
	 * the adapter always sees the same list object.
	 */
	private List<Map<String, String>> chongzhi_datas;
	private ChongzhiAdapter chongzhi_adapter;
	/**
	 * Entry type sent as payType; "+" goes with the chongzhi tab, and the zhichu tab switches it
	 * to the other sign.
	 */
	private String ptyType = "+";
	private int pageSize = 10;
	/**
	 * 1-based page requested by the next getData call.
	 */
	private int pageNo = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData must run before initView, because initView hands the adapter created in
		// initData to the list view.
		initData();
		initView();
	}

	private void initData() {
		chongzhi_datas = new ArrayList<>();
		chongzhi_adapter = new ChongzhiAdapter(context, chongzhi_datas,
				R.layout.item_chongzhi);

		// The first page of the "+" tab is requested before the views are wired; its reply is
		// handled in doResultSuccess.
		getData();

	}

	/**
	 * Sends one page request built from the current ptyType and pageNo, with userId read from
	 * shared preferences; whichever callback answers closes the progress dialog.
	 */
	private void getData() {
		String userId = SharedPreferencesHelp.getString(context, "userId");
		CustomProgressDialog.startProgressDialog(context, "loading...");
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("payType", ptyType);
		params.addBodyParameter("currenyCode", "01");
		params.addBodyParameter("pageNo", pageNo + "");
		params.addBodyParameter("pageSize", pageSize + "");
		httpUtils
				.httpSendPost(
						Constant.METHOD_getUserAccountDetailLis,
						params);
	}

	private void initView() {
		customTitle.tv_center.setText("明细");
		customTitle.iv_left.setVisibility(View.VISIBLE);
		customTitle.iv_left.setOnClickListener(this);
		chongzhi.setOnClickListener(this);
		zhichu.setOnClickListener(this);
		all_list.setAdapter(chongzhi_adapter);
		all_list.setPullLoadEnable(true);
		all_list.setPullRefreshEnable(true);
		all_list.setXListViewListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Switching tabs restarts at page 1, so doResultSuccess clears the old entries instead of
		// appending to them.
		case R.id.chongzhi:
			ptyType = "+";
			pageNo = 1;
			getData();
			chongzhi.setTextColor(getResources().getColor(
					R.color.theme_background_color));
			zhichu.setTextColor(getResources().getColor(
					R.color.alpha_66_black));
			out_line.setVisibility(View.INVISIBLE);
			in_line.setVisibility(View.VISIBLE);
			break;
		case R.id.zhichu:
			ptyType = "－";
			pageNo = 1;
			getData();
			chongzhi.setTextColor(getResources().getColor(
					R.color.alpha_66_black));
			zhichu.setTextColor(getResources().getColor(
					R.color.theme_background_color));
			out_line.setVisibility(View.VISIBLE);
			in_line.setVisibility(View.INVISIBLE);
			break;
		case R.id.iv_left:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Stamps the current time as the last refresh time and ends both the refresh and load-more
	 * indicators; every result callback ends here.
	 */
	private void stopLoad() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = format.format(new Date());
		all_list.setRefreshTime(time);
		all_list.stopLoadMore();
		all_list.stopRefresh();
	}

	@Override
	public void onRefresh() {
		// Ends any load-more indicator before restarting from page 1.
		all_list.stopLoadMore();
		pageNo = 1;
		getData();
	}

	@Override
	public void onLoadMore() {
		all_list.stopRefresh();
		// Moves to the next page; the failure callbacks step back if this request fails.
		pageNo++;
		getData();
	}

	@Override
	public void doFail() {
		CustomProgressDialog.stopProgressDialog();
		// Undoes the page step of a failed load-more so the next pull retries the same page;
		// Math.max keeps the floor at 1, e.g. 3 becomes 2 but 1 stays 1.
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
			String jsons = new JSONObject(result).getJSONArray("result")
					.toString();
			List<HashMap<String, String>> datasTemp = JSON.parseObject(jsons,
					new TypeReference<List<HashMap<String, String>>>() {
					});

			// a short page means there is nothing more to load
			int size = datasTemp.size();
			// With pageSize 10, a reply of 7 rows turns pull-to-load off, while exactly 10 rows
			// leaves it on even if no further rows exist.
			if (size < pageSize) {

				all_list.setPullLoadEnable(false);
			} else {
				all_list.setPullLoadEnable(true);
			}
			// Page 1 (first load, tab switch or refresh) replaces the list; later pages append.
			if (pageNo == 1) {
				chongzhi_datas.clear();
			}
			chongzhi_datas.addAll(datasTemp);
			chongzhi_adapter.notifyDataSetChanged();
			stopLoad();

		} catch (JSONException e) {
			e.printStackTrace();
			// A malformed reply still stops the list indicators and leaves the existing rows
			// unchanged.
			stopLoad();
		}
	}

}
