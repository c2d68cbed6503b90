/*
 * Shows the signed-in user's bids as a paged list with pull-to-refresh and load-more, and lets the
 * user rate a bid that has no rating yet. getData posts a page request with the stored user id and
 * location. doResultSuccess then replaces or extends the shared jingbiaos list, which the inner
 * adapter reads by reference. The method field marks which request is in flight (1000 for the
 * list, 1001 for a rating), so the shared success and failure callbacks can tell replies apart. A
 * successful rating reloads the list from page one, and a failed list request moves pageNo back
 * one page so the next load-more asks for the same page again.
 */
package com.ixvetor.jingbiao.center;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.landano.bid.R;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.listview.XListView;
import com.ixvetor.baseactivity.BaseActivity;
import com.ixvetor.customview.CustomDialog;
import com.ixvetor.customview.CustomProgressDialog;
import com.ixvetor.customview.MoreDialog;
import com.ixvetor.ui.CustomTitle;
import com.ixvetor.utils.PublicUtil;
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

/**
 * 我的竞标列表
 */
@ContentView(R.layout.activity_my_jingbiao)
public class MyJingBiaoActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	@ViewInject(R.id.custom_title)
	private CustomTitle customTitle;
	@ViewInject(R.id.listview)
	private XListView my_jingbiao_list;

	/**
	 * Row data, one string map per bid as parsed from the server reply. The adapter holds this
	 * same list object, so it is only changed in place with clear and addAll and is never
	 * reassigned.
	 */
	private List<Map<String, String>> jingbiaos;
	private MyJingBiaoAdapter adapter;
	private String TAG = "test";
	@ViewInject(R.id.piliang_delete)
	private ViewGroup piliang_delete;
	@ViewInject(R.id.delete)
	private TextView delete;

	private boolean isPiliang = false;
	private boolean isSelectAll = false;
	@ViewInject(R.id.select_all)
	private ViewGroup select_all;
	@ViewInject(R.id.select_all_image)
	private ImageView select_all_image;
	private MoreDialog moreDialog;
	// 1000: 列表请求, 1001: 评分请求
	private int method=1000;
	/**
	 * Also the last-page test: a reply with fewer rows than this turns load-more off.
	 */
	private int pageSize=10;
	/**
	 * Page number starting at 1. onRefresh resets it to 1, onLoadMore raises it before requesting,
	 * and the list-request failure callbacks lower it again, never below 1.
	 */
	private int pageNo=1;
	private int pos;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData must run first so the list and adapter exist when initView passes the adapter
		// to the list view.
		initData();
		initView();
	}

	private void initData(){
		jingbiaos = new ArrayList<Map<String,String>>();
		adapter = new MyJingBiaoAdapter(context, jingbiaos);

		getData();
	}

	private void getData() {
		// Set before sending so that doResultSuccess and the failure callbacks treat the reply as
		// a list page.
		method = 1000;
		String userId = SharedPreferencesHelp.getString(context, "userId");
		CustomProgressDialog.startProgressDialog(context, "loading...");
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("pageNo", pageNo+"");
		params.addBodyParameter("pageSize", pageSize+"");

		String goelat = SharedPreferencesHelp.getString(context, "geoLat");
		String geoLng = SharedPreferencesHelp.getString(context, "geoLng");
		params.addBodyParameter("longitude", geoLng);
		params.addBodyParameter("latitude", goelat);
		httpUtils.httpSendPost(Constant.METHOD_getBiddingUserList, params);
	}

	private void initView(){
		customTitle.tv_center.setText("我的竞标");
		customTitle.iv_left.setVisibility(View.VISIBLE);
		customTitle.tv_right.setText("批量删除");
		customTitle.tv_right.setVisibility(View.GONE);
		customTitle.iv_left.setOnClickListener(this);
		select_all.setOnClickListener(this);
		delete.setOnClickListener(this);
		my_jingbiao_list.setAdapter(adapter);
		// Both gestures start enabled; doResultSuccess turns load-more off once a short page
		// arrives.
		my_jingbiao_list.setPullLoadEnable(true);
		my_jingbiao_list.setPullRefreshEnable(true);
		my_jingbiao_list.setXListViewListener(this);
		my_jingbiao_list.setOnItemClickListener(this);
		my_jingbiao_list.setOnItemLongClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int vi;
		ImageView button;
		View view;
		switch (v.getId()) {
		case R.id.btn_cancle:
			if(moreDialog != null){
				moreDialog.dismiss();
			}
			break;
		case R.id.select_all:
			// The icon comes from the state before the toggle. For example, with isSelectAll false
			// the rows get xuanzhong and the flag becomes true.
			if(isSelectAll){
				vi=R.drawable.weixuan;
			}else{
				vi=R.drawable.xuanzhong;
			}
			select_all_image.setImageResource(vi);
			isSelectAll=!isSelectAll;
			// Only the row views attached right now are updated; getView never sets the xuanzhong
			// image, so rows drawn later keep whatever image their recycled view had.
			for (int i = 0; i < my_jingbiao_list.getChildCount(); i++) {
				view = my_jingbiao_list.getChildAt(i);
				button = (ImageView) view.findViewById(R.id.xuanzhong);
				button.setImageResource(vi);
			}
			break;
		case R.id.iv_left:
			finish();
			break;
		case R.id.btn_edit:
			if(moreDialog != null){
				moreDialog.dismiss();
			}
			break;
		case R.id.btn_delete:
			if(moreDialog != null){
				moreDialog.dismiss();
			}
			break;
		case R.id.tv_right:
			// Toggles batch mode; leaving it hides the checkboxes and clears the select-all flag.
			isPiliang=!isPiliang;
			if(isPiliang){
				vi=View.VISIBLE;
			}else{
				vi=View.GONE;
				isSelectAll=false;
			}
			piliang_delete.setVisibility(vi);
			for (int i = 0; i < my_jingbiao_list.getChildCount(); i++) {
				view = my_jingbiao_list.getChildAt(i);
				button = (ImageView) view.findViewById(R.id.xuanzhong);
				button.setVisibility(vi);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Binds each map in the activity's list to an item_my_bid row and, for rows not yet rated,
	 * opens a rating dialog that posts the score through doPF.
	 */
	private class MyJingBiaoAdapter extends BaseAdapter{
		private CustomDialog customDialog;
		Context context;
		List<Map<String, String>> jingbiaos;

		public MyJingBiaoAdapter(Context context, List<Map<String, String>> jingbiaos) {
			this.context = context;
			this.jingbiaos = jingbiaos;
		}

		@Override
		public int getCount() {
			return jingbiaos.size();
		}

		@Override
		public Object getItem(int position) {
			return jingbiaos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			// Row views are recycled, so every branch below must set text, visibility, background
			// and listener again, or a reused view would keep the previous row's state.
			if (view == null) {
				view = View.inflate(context, R.layout.item_my_bid, null);
			}
			TextView title=(TextView) view.findViewById(R.id.title);
			TextView price=(TextView) view.findViewById(R.id.price);
			TextView distance=(TextView) view.findViewById(R.id.distance);
			TextView tv_pf=(TextView) view.findViewById(R.id.tv_pf);
			TextView tv_zjf=(TextView) view.findViewById(R.id.tv_zjf);
			TextView tv_day=(TextView) view.findViewById(R.id.day);
			TextView tv_hour=(TextView) view.findViewById(R.id.hour);
			TextView tv_min=(TextView) view.findViewById(R.id.min);


			// The cast holds because doResultSuccess only adds maps parsed as HashMap.
			HashMap<String, String> map = (HashMap<String, String>) jingbiaos.get(position);
			String distances = map.get("distance");//距离
			final String bidId = map.get("id");//bidid
			String isAssess=map.get("isAssess");//是否有评分   1 是   0 否
			String assess=map.get("assess");//评分
			String endDate=map.get("endDate");
			String areaName=map.get("areaName");
			TextView tv_areaName=(TextView) view.findViewById(R.id.address);
			tv_areaName.setText(areaName);
			// PublicUtil.getDHM turns endDate into days, hours and minutes. A missing or empty
			// endDate shows 0/0/0.
			if(!TextUtils.isEmpty(endDate)){  // 到期时间，距离当前日期的天小时分钟表示
				Integer[] dhm = PublicUtil.getDHM(endDate);
				int days=dhm[0];
				int hours=dhm[1];
				int mins=dhm[2];
				tv_day.setText(days+"");
				tv_hour.setText(hours+"");
				tv_min.setText(mins+"");
			}else{
				tv_day.setText("0");
				tv_hour.setText("0");
				tv_min.setText("0");
			}
			PublicUtil.setDis(distance, distances);
			String titles = map.get("title");
			String minBudget = map.get("minBudget");
			String maxBudget = map.get("maxBudget");
			title.setText(titles);

			String agencyAmount=map.get("agencyAmount");
			String isAgency=map.get("isAgency");  //是否有中介费    1 有   0 没有
			// Only the string "1" shows the fee; any other value, including null, leaves the view
			// visible with empty text.
			if("1".equals(isAgency)){
				tv_zjf.setVisibility(View.VISIBLE);
				tv_zjf.setText("中介费："+agencyAmount);
			}
			else {
				tv_zjf.setVisibility(View.VISIBLE);
				tv_zjf.setText("");
			}

			// Built from the raw strings, so "100" and "500" give "￥100-500", and a missing field
			// prints as "null".
			price.setText("￥"+minBudget+"-"+maxBudget);
			// A rated row shows its score as plain orange text. The listener is cleared because
			// the view may have been a clickable rating button for another row.
			if("1".equals(isAssess)){
				tv_pf.setBackgroundResource(0);
				tv_pf.setTextColor(Color.parseColor("#FF8900"));
				tv_pf.setText("评分:"+assess+"分");
				tv_pf.setOnClickListener(null);
			}else{
				tv_pf.setTextColor(Color.WHITE);
				tv_pf.setBackgroundResource(R.drawable.but_orange);
				tv_pf.setText("评分");
				tv_pf.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showDialogs(bidId);
						pos=position;
					}
				});
			}
			return view;
		}
		/**
		 * A new dialog is built on each tap, showing only the title and the rating bar.
		 */
		private void showDialogs(final String bidId) {
			customDialog=new CustomDialog(context, false);
			customDialog.setDialogTitle("觉得这个项目怎么样？快来评分吧!");
			customDialog.hideDialogContent();
			customDialog.hideDialogEdittext();
			customDialog.getComment_contact_ratingbar().setVisibility(View.VISIBLE);
			customDialog.setLeftBtnListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					customDialog.dismiss();
				}
			});
			customDialog.setRightBtnListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					customDialog.dismiss();
					// The rating is truncated to a whole number, so 3.5 stars is sent as "3".
					int step=(int) customDialog.getComment_contact_ratingbar().getRating();
					doPF(bidId, step+"");

				}


			});
			customDialog.show();
		}

		/**
		 * 评分
		 */
		protected void doPF(String bidId, String step) {
			// This marks the in-flight request as a rating, so the reply goes to the
			// toast-and-reload branch of doResultSuccess.
			method = 1001;
			String userId = SharedPreferencesHelp.getString(context, "userId");
			CustomProgressDialog.startProgressDialog(context, "loading...");
			RequestParams params = new RequestParams();
			params.addBodyParameter("userId", userId);
			params.addBodyParameter("bidId", bidId);
			params.addBodyParameter("assess", step);
			httpUtils.httpSendPost(Constant.METHOD_addUserAssess, params);

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// Opens the detail screen, passing the row's "id" field as the "bid" extra.
		@SuppressWarnings("unchecked")
		String bid=((HashMap<String, String>) parent.getItemAtPosition(position)).get("id");
		Intent intent=new Intent(context, MyProjectDetailsActivity.class);
		intent.putExtra("bid", bid);
		startActivity(intent);
	}

	/**
	 * Stepping back undoes onLoadMore's increment: a failed request for page 3 leaves pageNo at 2,
	 * and page 1 stays 1. A failed rating leaves pageNo unchanged.
	 */
	@Override
	public void doFail() {
		CustomProgressDialog.stopProgressDialog();
		if(this.method == 1000){
			pageNo = Math.max(1, pageNo - 1);
		}
		stopLoad();
	}

	@Override
	public void doFail(int code) {
		CustomProgressDialog.stopProgressDialog();
		if(this.method == 1000){
			pageNo = Math.max(1, pageNo - 1);
		}
		stopLoad();

	}

	@Override
	public void doResultFail(int code) {
		CustomProgressDialog.stopProgressDialog();
		if(this.method == 1000){
			pageNo = Math.max(1, pageNo - 1);
		}
		stopLoad();
	}

	@Override
	public void doResultSuccess(String response) {
		CustomProgressDialog.stopProgressDialog();
		// The reply's "result" array is serialised back to text and parsed by fastjson into a list
		// of string maps.
		if(method==1000){
			try {
				JSONObject jObject=new JSONObject(response);
				String jsons=jObject.getJSONArray("result").toString();
				List<HashMap<String, String>> datasTemp=JSON.parseObject(jsons, new TypeReference<List<HashMap<String, String>>>(){});
				int size = datasTemp.size();
				// For example, 7 rows with pageSize 10 counts as the last page and disables
				// load-more; exactly 10 keeps it enabled.
				if (size < pageSize){
					my_jingbiao_list.setPullLoadEnable(false);
				}else{
					my_jingbiao_list.setPullLoadEnable(true);
				}
				// 第一页时先清空旧数据
				if(pageNo==1){
					jingbiaos.clear();
				}
				jingbiaos.addAll(datasTemp);//加载数据
				adapter.notifyDataSetChanged();//设置更新
				stopLoad();
			} catch (JSONException e) {
				// On a parse error the list is left as it was; only the pull animations are
				// stopped.
				e.printStackTrace();
				stopLoad();
			}
		}else{
			// Any reply while method is not 1000 is a rating. The list is reloaded from page 1 so
			// the rated row shows its score.
			showToast("点评成功！");
			pageNo=1;
			getData();
		}
	}

	/**
	 * Called on every outcome, so both the refresh and load-more animations stop. It also stamps
	 * the current time as the last refresh time.
	 */
	private void stopLoad(){
		// xlistview要停止动画
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = sdf.format(new Date());
		my_jingbiao_list.setRefreshTime(time);
		my_jingbiao_list.stopLoadMore();
		my_jingbiao_list.stopRefresh();
	}

	@Override
	public void onRefresh() {
		// Stops a running load-more so that only one gesture's request is shown as active.
		my_jingbiao_list.stopLoadMore();
		pageNo = 1;
		getData();
	}

	@Override
	public void onLoadMore() {
		my_jingbiao_list.stopRefresh();
		// Raised before the request; the failure callbacks lower it again.
		pageNo++;
		getData();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}

	private void showMoreDialot(){
		moreDialog=new MoreDialog(context, this);
		moreDialog.btn_edit.setVisibility(View.VISIBLE);
		moreDialog.btn_delete.setVisibility(View.VISIBLE);
		moreDialog.btn_edit.setOnClickListener(this);
		moreDialog.btn_delete.setOnClickListener(this);
		moreDialog.btn_cancel.setOnClickListener(this);
		moreDialog.show();
	}

}
