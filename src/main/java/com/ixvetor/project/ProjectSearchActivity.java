/*
 * Runs a keyword search over bid listings and shows the results as a paged list. Tapping the
 * search area stores the trimmed keyword and asks for page 1, while pull-to-refresh and
 * pull-to-load-more reuse that keyword with page 1 or the next page. Each request goes through
 * getData, and the reply lands in doResultSuccess or a fail callback. Those callbacks share
 * pageNo, the collections list and the list view's indicators: they stop the indicators, take back
 * a failed page number, and replace the rows on page 1 or append them for later pages. Tapping a
 * row opens the details screen for that row's id.
 */
package com.ixvetor.project;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.landano.bid.R;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.listview.XListView;
import com.ixvetor.baseactivity.BaseActivity;
import com.ixvetor.customview.CustomProgressDialog;
import com.ixvetor.jingbiao.center.MyProjectDetailsActivity;
import com.ixvetor.utils.PublicUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.ixvetor.httpthread.Constant;

/**
 * 
 *  项目搜索
 */
@ContentView(R.layout.activity_project_search_layout)
public class ProjectSearchActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener {
	/**
	 * Pull-to-refresh list whose rows come from the collections list, through the adapter.
	 */
	@ViewInject(R.id.listview)
	private XListView collection_listView;
	private CollectionAdapter adapter;
	@ViewInject(R.id.iv_left)
	private ImageView iv_left;
	@ViewInject(R.id.et_search)
	private EditText et_search;
	@ViewInject(R.id.vg_right)
	private LinearLayout ll_right;

	@ViewInject(R.id.vg_right)
	private LinearLayout ll_search;

	/**
	 * Shared with the adapter by reference, so clearing or adding here followed by
	 * notifyDataSetChanged is what changes the rows on screen.
	 */
	private List<Map<String, String>> collections = new ArrayList<Map<String, String>>();

	/**
	 * Set only when the search area is tapped; refresh and load-more reuse it, so text typed but
	 * not submitted is not searched.
	 */
	private String searchTitle = "";

	private int method = 1000;
	private int pageSize = 10;
	/**
	 * One-based page to request: search and refresh reset it to 1, load-more raises it before the
	 * request, and failure paths lower it again when above 1.
	 */
	private int pageNo = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	/**
	 * Only shows a toast when the keyword is empty, stops the pull indicators and takes back a
	 * load-more's page. Otherwise it posts page pageNo of size pageSize, and the reply arrives in
	 * doResultSuccess or one of the fail callbacks.
	 */
	private void getData(String searchTitle) {
		if (TextUtils.isEmpty(searchTitle)) {
			showToast("输入搜索关键字");
			stopLoad();
			if (pageNo > 1) {
				pageNo--;
			}
		}else{
			method = 1002;
			CustomProgressDialog.startProgressDialog(context, "loading...");
			RequestParams params = new RequestParams();
			params.addBodyParameter("pageNo", pageNo + "");
			params.addBodyParameter("pageSize", pageSize + "");
			params.addBodyParameter("title", searchTitle);
			httpUtils.httpSendPost(Constant.METHOD_getBidInfoList, params);
		}
	}

	private void initView() {
		// The adapter gets the same list object that doResultSuccess fills.
		adapter = new CollectionAdapter(context, collections);
		collection_listView.setAdapter(adapter);

		ll_search.setOnClickListener(this);
		iv_left.setOnClickListener(this);
		// Starts enabled; doResultSuccess turns it off once a page comes back shorter than
		// pageSize.
		collection_listView.setPullLoadEnable(true);
		collection_listView.setPullRefreshEnable(true);
		collection_listView.setXListViewListener(this);
		collection_listView.setOnItemClickListener(this);
	}

	private void stopLoad() {
		// Stamps the current time as the refresh time and ends both indicators; it is called on
		// the empty-keyword path, in each fail callback and after a reply is handled.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = format.format(new Date());
		collection_listView.setRefreshTime(time);
		collection_listView.stopLoadMore();
		collection_listView.stopRefresh();
	}

	@Override
	public void onRefresh() {
		// Ends any load-more in progress so that only the refresh indicator stays active.
		collection_listView.stopLoadMore();
		pageNo = 1;
		getData(searchTitle);
	}

	@Override
	public void onLoadMore() {
		collection_listView.stopRefresh();
		// For example, with page 1 shown a pull asks for page 2; if that request fails, pageNo
		// drops back to 1.
		pageNo++;
		getData(searchTitle);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.iv_left:
			finish();
			overridePendingTransition(R.anim.push_bottom_in,
					R.anim.push_bottom_out);
			break;
		case R.id.vg_right:
			// Trimmed, so "  abc " searches "abc", and input of only spaces becomes empty and
			// getData just shows the prompt.
			searchTitle = et_search.getText().toString().trim();
			pageNo = 1;
			getData(searchTitle);
			break;
		default:
			break;
		}

	}

	@Override
	public void doFail() {
		super.doFail();
		CustomProgressDialog.stopProgressDialog();
		stopLoad();
		// Only a load-more asks for a page after 1, so a failed one goes back to the page shown
		// and the next pull asks for the same page again.
		if (pageNo > 1) {
			pageNo--;
		}
	}

	@Override
	public void doFail(int code) {
		// Same cleanup as doFail(), for the variant that carries a code.
		super.doFail(code);
		CustomProgressDialog.stopProgressDialog();
		stopLoad();
		if (pageNo > 1) {
			pageNo--;
		}
	}

	@Override
	public void doResultFail(int code) {
		// Same cleanup again; the page is taken back so a retry asks for the same page.
		super.doResultFail(code);
		stopLoad();
		CustomProgressDialog.stopProgressDialog();
		if (pageNo > 1) {
			pageNo--;
		}
	}

	@Override
	public void doResultSuccess(String result) {
		super.doResultSuccess(result);
		CustomProgressDialog.stopProgressDialog();
		List<HashMap<String, String>> datasTemp;
		try {
			// The reply must be a JSON object with a "result" array, and each element is read as a
			// map of string keys to string values.
			String jsons = new JSONObject(result).getJSONArray("result")
					.toString();
			datasTemp = JSON
					.parseObject(
							jsons,
							new TypeReference<List<HashMap<String, String>>>() {
							});
			int size = datasTemp.size();
			// With pageSize 10, a reply of 7 rows marks the last page and turns load-more off. A
			// full 10 keeps it on, so the next pull may return 0 rows and turn it off then.
			if (size < pageSize) {
				collection_listView.setPullLoadEnable(false);
			} else {
				collection_listView.setPullLoadEnable(true);
			}
			// Page 1, from a new search or a refresh, replaces the rows; later pages are appended
			// after them.
			if (pageNo == 1) {
				collections.clear();
			}
			collections.addAll(datasTemp);
			adapter.notifyDataSetChanged();
			stopLoad();
		} catch (JSONException e) {
			e.printStackTrace();
			stopLoad();
			if (pageNo > 1) {
				pageNo--;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
		// Rows were parsed as HashMap, which is why this cast holds; the row's "id" goes to the
		// details screen as "bid", with type 1.
		HashMap<String, String> itemAtPosition = (HashMap<String, String>) parent
				.getItemAtPosition(position);
		String id = itemAtPosition.get("id");
		Intent intent = new Intent(context, MyProjectDetailsActivity.class);
		intent.putExtra("bid", id);
		intent.putExtra("type", 1);
		startActivity(intent);
	}

	/**
	 * 适配器
	 */
	private class CollectionAdapter extends BaseAdapter {

		Context context;
		List<Map<String, String>> collections;

		public CollectionAdapter(Context context,
				List<Map<String, String>> collections) {
			this.context = context;
			this.collections = collections;
		}

		@Override
		public int getCount() {
			// A null list counts as no rows instead of throwing.
			return collections == null ? 0 : collections.size();
		}

		@Override
		public Object getItem(int position) {
			return collections.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is the position, not the row's server id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view;
			// A recycled row view is reused, and a new one is inflated only when none is given.
			if (convertView == null) {
				view = View.inflate(context, R.layout.item_collection, null);
			} else {
				view = convertView;
			}
			Map<String, String> map = collections.get(position);
			String title = map.get("title");
			// 最小预算
			String minBudget = map.get("minBudget");
			// 最大预算
			String maxBudget = map.get("maxBudget");
			String createTime = map.get("createTime");

			String bidNum = map.get("bidCount");
			String endDate = map.get("endDate");

			TextView tv_title = (TextView) view.findViewById(R.id.title);
			TextView tv_price = (TextView) view.findViewById(R.id.price);
			TextView tv_date = (TextView) view.findViewById(R.id.date);
			TextView tv_syDate = (TextView) view.findViewById(R.id.day);
			TextView tv_syhouy = (TextView) view.findViewById(R.id.hour);
			TextView tv_symin = (TextView) view.findViewById(R.id.min);
			TextView tv_bidNum = (TextView) view.findViewById(R.id.jingbiao_num);
			// 地址
			String areaName = map.get("areaName");
			TextView tv_areaName = (TextView) view.findViewById(R.id.address);
			tv_areaName.setText(areaName);
			// getDHM turns endDate into days, hours and minutes, in that order in the array; an
			// empty or missing endDate shows 0 in all three.
			if(!TextUtils.isEmpty(endDate)){
				Integer[] dhm = PublicUtil.getDHM(endDate);
				int days = dhm[0];
				int hours = dhm[1];
				int mins = dhm[2];
				tv_syDate.setText(days + "");
				tv_syhouy.setText(hours + "");
				tv_symin.setText(mins + "");
			}else {
				tv_syDate.setText("0");
				tv_syhouy.setText("0");
				tv_symin.setText("0");
			}
			tv_title.setText(title);
            String agencyAmount = map.get("agencyAmount");
            String isAgency = map.get("isAgency");
			// Only isAgency "1" shows the agency fee. Any other value keeps the view visible but
			// blank, so a recycled row does not keep the previous row's fee.
			if("1".equals(isAgency)){
				tv_date.setVisibility(View.VISIBLE);
				tv_date.setText("中介费："+agencyAmount);
			}else{
				tv_date.setVisibility(View.VISIBLE);
				tv_date.setText("");
			}
			// Shown as "￥min-max"; a missing budget key appears as the text null, because of Java
			// string concatenation.
			tv_price.setText("￥" + minBudget + "-" + maxBudget);
			tv_bidNum.setText(bidNum);
			return view;
		}
	}

}
