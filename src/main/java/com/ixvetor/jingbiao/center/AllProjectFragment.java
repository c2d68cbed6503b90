/*
 * Lists the current user's bid projects in a paged, pull-to-refresh XListView, and lets each
 * project be ended from its row. getData posts userId, pageNo and pageSize; doResultSuccess
 * replaces the list for page 1 or appends later pages, and disables load-more when fewer than
 * pageSize rows arrive. A row's end button calls overPro, and on success the row at pos is marked
 * enabled 0. One listener serves both requests, so the method field decides how a reply is read,
 * and a failed list request rolls pageNo back.
 */
package com.ixvetor.jingbiao.center;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.ixvetor.utils.PublicUtil;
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

public class AllProjectFragment extends Fragment implements OnClickListener,
		XutiLRequestListener, XListView.IXListViewListener,OnItemClickListener {

	@ViewInject(R.id.listview)
	private XListView all_list;
	/**
	 * Cast in onAttach, so the host must be a MyProjectActivity or attaching throws
	 * ClassCastException.
	 */
	private MyProjectActivity context;
	/**
	 * Built with this fragment as listener, so every reply returns to the do callbacks below.
	 */
	protected Xutils_HttpUtils httpUtils;
	@ViewInject(R.id.piliang_delete)
	private ViewGroup piliang_delete;
	@ViewInject(R.id.select_all)
	private ViewGroup select_all;
	@ViewInject(R.id.select_all_image)
	private ImageView select_all_image;
	@ViewInject(R.id.delete)
	private TextView delete;
	private AllProjectAdapter adapter;
	/**
	 * isPiliang says whether row checkboxes are shown and isSelectAll is the state select-all last
	 * set; getView reads both so rows drawn later match.
	 */
	private boolean isPiliang = false;
	private boolean isSelectAll = false;
	/**
	 * The same list object is handed to the adapter, so clearing or adding here changes what the
	 * list shows after notifyDataSetChanged.
	 */
	private List<HashMap<String, String>> datas;
	private int pageSize = 10;
	/**
	 * Starts at 1; onRefresh and onLoadMore change it before getData sends it.
	 */
	private int pageNo = 1;

	@Override
	public void onAttach(Activity activity) {
		context = (MyProjectActivity) activity;
		httpUtils = new Xutils_HttpUtils(context, this);
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_project_all, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Fields marked ViewInject are null until this call, so it must come before initView and
		// setListener use them.
		ViewUtils.inject(this, view);
		initData();
		initView();
		setListener();
	}

	private void initData() {
		datas = new ArrayList<HashMap<String,String>>();
		adapter = new AllProjectAdapter(context, datas);
		// The first page is requested as soon as the adapter exists; initView attaches the adapter
		// to the list right after.
		getData();
	}
	/**
	 * Tags the pending request: 1000 is a list page, 1001 ends a project. The failure callbacks
	 * and doResultSuccess branch on it.
	 */
	private int method=1000;
	private void getData() {
		method=1000;
		String userId = SharedPreferencesHelp
				.getString(context, "userId");
		CustomProgressDialog.startProgressDialog(context, "loading...");
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("pageNo", pageNo + "");
		params.addBodyParameter("pageSize", pageSize + "");
		params.addBodyParameter("enabled", "");
		httpUtils.httpSendPost(Constant.METHOD_getBidInfoList, params);
	}

	private void initView() {
		all_list.setAdapter(adapter);

	}

	private void setListener() {
		select_all.setOnClickListener(this);
		delete.setOnClickListener(this);
		all_list.setPullLoadEnable(true);//上拉
		all_list.setPullRefreshEnable(true);//下拉
		all_list.setXListViewListener(this);//刷新和加载回调
		all_list.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete:
			ShowToastUtils.show(context, "删除选中的");
			break;
		case R.id.select_all:
			int image;
			// Picks the image for the new state: if everything was selected the tap shows the
			// unselected image, otherwise the selected one.
			if (isSelectAll) {
				image = R.drawable.weixuan;
			} else {
				image = R.drawable.xuanzhong;
			}
			// Only rows on screen are children of the list; rows scrolled in later take the state
			// from isSelectAll in getView.
			for(int i=0;i<all_list.getChildCount();i++){
				ImageView button = (ImageView) all_list.getChildAt(i)
						.findViewById(R.id.xuanzhong);
				if (button != null) {
					button.setImageResource(image);
				}
			}
			select_all_image.setImageResource(image);

			isSelectAll = !isSelectAll;
			break;

		}
	}

	/**
	 * Toggles batch mode: leaving it hides the delete bar and resets isSelectAll, entering shows
	 * the bar; visible rows' checkboxes follow, and getView applies isPiliang to later rows.
	 */
	public void piliang() {
		int visibility;
		if (isPiliang) {
			piliang_delete.setVisibility(View.GONE);
			visibility = View.GONE;
			isSelectAll = false;
		} else {
			visibility = View.VISIBLE;
			piliang_delete.setVisibility(View.VISIBLE);
		}
		isPiliang = !isPiliang;
		for(int i=0;i<all_list.getChildCount();i++){
			ImageView button = (ImageView) all_list.getChildAt(i)
					.findViewById(R.id.xuanzhong);
			if (button != null) {
				button.setVisibility(visibility);
			}
		}
	}
	
	/**
	 * Leaves batch mode only when active, changing just the row checkboxes and the flag.
	 */
	public void closePiliang(){
		if(isPiliang){
			for(int i=0;i<all_list.getChildCount();i++){
				ImageView button = (ImageView) all_list.getChildAt(i)
						.findViewById(R.id.xuanzhong);
				if (button != null) {
					button.setVisibility(View.GONE);
				}
			}
			isPiliang = false;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Returning from the edit screen only shows a toast; the list is not reloaded here.
		case Constant.EDIT_BACK:
			ShowToastUtils.show(context, "编辑后返回的   要刷新数据哦");
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void doFail() {
		CustomProgressDialog.stopProgressDialog();
		if(method == 1000){
			// A failed page request undoes the step from onLoadMore, e.g. pageNo 3 falls back to
			// 2, never below 1, so the next load-more asks for the same page.
			pageNo = Math.max(1, pageNo - 1);
		}
		stopLoad();
	}

	@Override
	public void doFail(int errorCode) {
		CustomProgressDialog.stopProgressDialog();
		if(method == 1000){
			pageNo = Math.max(1, pageNo - 1);
		}
		stopLoad();
	}

	@Override
	public void doResultFail(int errorCode) {
		CustomProgressDialog.stopProgressDialog();
		if(method == 1000){
			pageNo = Math.max(1, pageNo - 1);
		}
		stopLoad();
	}
	@Override
	public void doResultSuccess(String result) {
		CustomProgressDialog.stopProgressDialog();
		if(method==1000){
			try {
				// The result array is re-serialized and parsed by fastjson into one string map per
				// project, the keys the adapter reads.
				String jsons = new JSONObject(result).getJSONArray("result").toString();
				List<HashMap<String, String>> datasTemp = JSON.parseObject(
						jsons,	new TypeReference<List<HashMap<String, String>>>(){});
				int size = datasTemp.size();
				// A short page means no more data: with pageSize 10, a reply of 7 rows disables
				// load-more and 10 rows keeps it on.
				if(size<pageSize){
					all_list.setPullLoadEnable(false);
				}else{
					all_list.setPullLoadEnable(true);
				}
				// Page 1, from the first load or a pull-down, replaces the list; later pages
				// append.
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
		}else if(method==1001){
			// pos was set by the row's button just before overPro, so this marks that row ended
			// and getView redraws its button as finished.
			datas.get(pos).put("enabled", "0");
			adapter.notifyDataSetChanged();
		}
		
	}
	
	private void stopLoad() {
		// Stamps the refresh header with the current local time, then stops both list animations.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = df.format(new Date());
		all_list.setRefreshTime(time);
		all_list.stopLoadMore();
		all_list.stopRefresh();
	}

	@Override
	public void onRefresh() {
		// Stops any load-more in progress, since both paths share pageNo and only one request is
		// tracked.
		all_list.stopLoadMore();
		pageNo=1;
		getData();
	}

	@Override
	public void onLoadMore() {
		all_list.stopRefresh();
		// Advanced before the request; the failure callbacks step it back.
		pageNo++;
		getData();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The clicked project's id is passed to the details screen as the extra bid.
		HashMap<String, String>  bean = (HashMap<String, String>) parent.getItemAtPosition(position);
		String bid = bean.get("id");
		Intent intent = new Intent(context,MyProjectDetailsActivity.class);
		intent.putExtra("bid", bid);
		startActivity(intent);
	}
	
	
	/**
	 * Binds each project map to an item_my_project row and reads fragment state (isPiliang,
	 * isSelectAll, method, pos) directly.
	 */
	private class AllProjectAdapter extends BaseAdapter{

		private List<HashMap<String, String>> datas;
		private Context context;
		public AllProjectAdapter(Context context,List<HashMap<String, String>> datas){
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view;
			// A recycled row is reused; each of its views is set again below, so nothing from the
			// previous project carries over.
			if(convertView!=null){
				view=convertView;
			}else{
				view = View.inflate(context, R.layout.item_my_project, null);
			}
			
			HashMap<String, String> map = datas.get(position);
			final String title = map.get("title");
			final String bid = map.get("id");
			String minBudget = map.get("minBudget");
			String maxBudget = map.get("maxBudget");
			String createTime = map.get("createTime");
			String endDate = map.get("endDate");
			String bidNum = map.get("bidCount");
			String enabled = map.get("enabled");
			
			TextView tv_title = (TextView) view.findViewById(R.id.title);
			TextView tv_price = (TextView) view.findViewById(R.id.price);
			TextView tv_date = (TextView) view.findViewById(R.id.date);
			TextView tv_syDate = (TextView) view.findViewById(R.id.sydate);
			TextView tv_bidNum = (TextView) view.findViewById(R.id.jingbiao_num);
			tv_title.setText(title);
			String assess = map.get("assess");
			// The date view shows the assess score.
			tv_date.setText("评分：" + assess);
			tv_price.setText("￥" + minBudget + "-" + maxBudget);
			tv_bidNum.setText(bidNum);
			ImageView xuanzhong = (ImageView) view.findViewById(R.id.xuanzhong);
			xuanzhong.setVisibility(isPiliang ? View.VISIBLE : View.GONE);
			xuanzhong.setImageResource(isSelectAll ? R.drawable.xuanzhong : R.drawable.weixuan);
			// Remaining time comes from PublicUtil.getDHM as days, hours and minutes; with no
			// endDate the row shows zero.
			if(!TextUtils.isEmpty(endDate)){
				Integer[] dhm = PublicUtil.getDHM(endDate);
				int days = dhm[0];
				int hours = dhm[1];
				int mins = dhm[2];
				tv_syDate.setText("剩余"+days+"天"+hours+"时"+mins+"分");
			}else{
				tv_syDate.setText("剩余0天0时0分");
			}
			final Button jingbiao_over = (Button) view.findViewById(R.id.jingbiao_over);
			// Only enabled 1 gets an active end button; any other value, including a missing one,
			// gets the ended style and a null listener, which also clears a listener left by
			// recycling.
			if("1".equals(enabled)){
				jingbiao_over.setBackgroundResource(R.drawable.shape_logout_button_normal);
				jingbiao_over.setText("竞标结束");
				jingbiao_over.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// position and bid are captured for this row; pos is stored on the
						// fragment for the success handler.
						pos = position;
						overPro(bid);
					}

					
				});
			}else{
				jingbiao_over.setBackgroundResource(R.drawable.shape_logout_button_pressed);
				jingbiao_over.setText("已结束");
				jingbiao_over.setOnClickListener(null);
			}

			return view;
		}
		/**
		 * Posts userId and the project id; method 1001 sends the reply to the branch that marks
		 * the row at pos.
		 */
		protected void overPro(String bid) {
			method = 1001;
			String userId = SharedPreferencesHelp
					.getString(context, "userId");
			CustomProgressDialog.startProgressDialog(context, "loading...");
			RequestParams params = new RequestParams();
			
			params.addBodyParameter("userId", userId);
			params.addBodyParameter("id", bid);
			
			httpUtils.httpSendPost(Constant.METHOD_endBidInfo, params);
		}
		
	}
	private int pos;
}
