/*
 * Shows the current user's in-progress bid projects as a paged, pull-to-refresh list hosted by
 * MyProjectActivity, and lets each row end its bid. getData and overPro both post through the
 * shared httpUtils and store which request is in flight in method (1000 for a list page, 1001 for
 * ending a bid). The one set of callbacks branches on that value. Pages accumulate in datas, which
 * the inner adapter reads directly, so each response edits datas and then notifies the adapter. A
 * batch mode, toggled from outside through piliang and closePiliang, shows per-row check images
 * and a select-all bar; its state in isPiliang and isSelectAll is reapplied whenever a row is
 * bound.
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

/**
 * 我的项目-进行
 */
public class DoingProjectFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener,XutiLRequestListener,XListView.IXListViewListener {
	@ViewInject(R.id.doing_listview)
	private XListView doing_list;
	/**批量删除栏***/
	@ViewInject(R.id.piliang_delete)
	private ViewGroup piliang_delete;
	@ViewInject(R.id.select_all)
	private ViewGroup select_all;
	@ViewInject(R.id.delete)
	private TextView delete;
	@ViewInject(R.id.select_all_image)
	private ImageView select_all_image;
	
	/**
	 * Host activity, set in onAttach. The cast there throws if the fragment is attached to any
	 * other activity type.
	 */
	private MyProjectActivity context;
	
	/**
	 * True while the batch bar and row check images are shown; getView reads it so recycled rows
	 * match the mode.
	 */
	private boolean isPiliang=false;
	private boolean isSelectAll=false;
	/**
	 * Index in datas of the row whose end button was pressed last; doResultSuccess removes that
	 * entry once the end request succeeds.
	 */
	private int pos;//列表项目对应的集合下标
	
	private DoingProjectAdapter adapter;
	protected Xutils_HttpUtils httpUtils;
	/**
	 * Shared with the adapter as the same list instance, so edits here are what the list displays
	 * after notifyDataSetChanged.
	 */
	private List<Map<String, String>> datas;
	
	/**
	 * A page shorter than pageSize is taken as the last one and turns off pull-to-load-more.
	 */
	private int pageSize=10;
	private int pageNo=1;
	/**
	 * Tag of the last request sent, checked by every callback to tell a list page apart from an
	 * end-bid reply.
	 */
	private int method=1000;
	
	@Override
	public void onAttach(Activity context) {
		this.context=(MyProjectActivity) context;
		// Passing this as the listener routes every response to this fragment's doResultSuccess
		// and doFail methods.
		httpUtils = new Xutils_HttpUtils(this.context, this);
		super.onAttach(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_my_project_doing, null);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Must run before the init calls, since they use the injected views.
		ViewUtils.inject(this, view);
		
		initData();
		initView();
		setListener();
	}
	
	

	private void initData() {
		datas = new ArrayList<Map<String,String>>();
		adapter=new DoingProjectAdapter(context, datas);
		// Fetches page 1 asynchronously; rows appear once doResultSuccess fills datas.
		getData();
	}
	

	private void initView() {
		doing_list.setAdapter(adapter);
	}
	private void getData() {
		// Set before sending so that the callbacks treat the reply as a list page.
		method=1000;
		String userId = SharedPreferencesHelp.getString(context, "userId");
		
		CustomProgressDialog.startProgressDialog(context, "loading...");
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("pageNo",pageNo+"");
		params.addBodyParameter("pageSize",pageSize+"");
		params.addBodyParameter("enabled","1");
		httpUtils.httpSendPost(Constant.METHOD_getBidInfoList, params);
	}
	
	private void setListener() {
		select_all.setOnClickListener(this);
		delete.setOnClickListener(this);
		doing_list.setPullLoadEnable(true);
		doing_list.setOnItemClickListener(this);
		doing_list.setXListViewListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete://删除
			ShowToastUtils.show(context, "删除选中的");
			break;
		case R.id.select_all://选择全部
			int res=0;
			// Chooses the image for the new state, which is the opposite of the current flag: when
			// all are selected, every row shows weixuan, and otherwise every row shows xuanzhong.
			if(isSelectAll){
				res=R.drawable.weixuan;
			}else{
				res=R.drawable.xuanzhong;
			}
			/**
			 * 找到列表中所有的选中按钮来修改
			 */
			for(int i=0;i<doing_list.getChildCount();i++){
				View view = doing_list.getChildAt(i);
				ImageView xuanzhong = (ImageView) view.findViewById(R.id.xuanzhong);
				if(xuanzhong!=null){
					xuanzhong.setImageResource(res);
				}
			}
			select_all_image.setImageResource(res);
			isSelectAll=!isSelectAll;
			break;
		}
	}
	
	/**
	 * 批量删除
	 * 根据isPiliang的状态显示或隐藏批量删除栏
	 */
	public void piliang(){
		int visibility=0;
		if(isPiliang){
			piliang_delete.setVisibility(View.GONE);
			visibility=View.GONE;
			// Leaving batch mode clears the select-all flag, so rows bound later show weixuan.
			isSelectAll=false;
		}else{
			visibility=View.VISIBLE;
			piliang_delete.setVisibility(View.VISIBLE);
		}
		// Flipped after the bar is updated, so the loop below uses the visibility chosen for the
		// new state.
		isPiliang=!isPiliang;
		/**
		 * 显示或隐藏每一行的复选框
		 */
		for(int i=0;i<doing_list.getChildCount();i++){
			View view = doing_list.getChildAt(i);
			ImageView xuanzhong = (ImageView) view.findViewById(R.id.xuanzhong);
			if(xuanzhong!=null){
				xuanzhong.setVisibility(visibility);
			}
		}
	}
	
	/**
	 * Hides the on-screen check images and leaves batch mode; it does nothing if batch mode is
	 * already off.
	 */
	public void closePiliang(){
		if(isPiliang){
			for(int i=0;i<doing_list.getChildCount();i++){
				View view = doing_list.getChildAt(i);
				ImageView xuanzhong = (ImageView) view.findViewById(R.id.xuanzhong);
				if(xuanzhong!=null){
					xuanzhong.setVisibility(View.GONE);
				}
			}
			isPiliang=false;
		}
	}
	
	/**
	 * 我的项目进行中的数据adapter
	 */
	private class DoingProjectAdapter extends BaseAdapter{
		
		private List<Map<String, String>> datas;
		private Context context;
		
		public DoingProjectAdapter(Context context,List<Map<String, String>> datas) {
			this.datas=datas;
			this.context=context;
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view=null;
			// Reuses a recycled row when one is offered. All fields below are therefore rewritten
			// on every call, so no data from the previous row remains.
			if(convertView!=null){
				view=convertView;
			}else{
				view=View.inflate(context, R.layout.item_my_project, null);
			}
			Map<String, String> map = datas.get(position);
			//标题
			String titleText=map.get("title");
			//招标ID
			final String bid=map.get("id");
			//最低预算
			String minBudget=map.get("minBudget");
			//最高预算
			String maxBudget=map.get("maxBudget");
			//创建时间
			String createTime=map.get("createTime");
			//竞标时间
			String period=map.get("period");
			//投标数量
			String bidNum=map.get("bidCount");
			
			TextView title=(TextView) view.findViewById(R.id.title);
			TextView price=(TextView) view.findViewById(R.id.price);
			TextView date=(TextView) view.findViewById(R.id.date);
			TextView sydate=(TextView) view.findViewById(R.id.sydate);
			TextView jingbiao_num=(TextView) view.findViewById(R.id.jingbiao_num);
			
			title.setText(titleText);
			//评分
			String assess=map.get("assess");
			date.setText("评分："+assess);
			price.setText("￥"+minBudget+"-"+maxBudget);
			jingbiao_num.setText(bidNum);
			
			ImageView iv_xuanzhong=(ImageView) view.findViewById(R.id.xuanzhong);
			// Both the visibility and the image are set on every bind, so rows scrolled into view
			// agree with the current batch and select-all state.
			iv_xuanzhong.setVisibility(isPiliang?View.VISIBLE:View.GONE);
			iv_xuanzhong.setImageResource(isSelectAll?R.drawable.xuanzhong:R.drawable.weixuan);
			
			Button over=(Button) view.findViewById(R.id.jingbiao_over);
			// The listener captures this row's position and id. pos is overwritten on each press,
			// so only the last pressed row is removed on success.
			over.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pos=position;
					overPro(bid);
				}
			});
			return view;
		}

		protected void overPro(String bid) {
			// Marks the reply as an end-bid result; the list page flow is not touched.
			method=1001;
			String userId = SharedPreferencesHelp.getString(context, "userId");
			CustomProgressDialog.startProgressDialog(context, "loading...");
			
			RequestParams params = new RequestParams();
			params.addBodyParameter("userId", userId);
			params.addBodyParameter("id", bid);
			httpUtils.httpSendPost(Constant.METHOD_endBidInfo, params);
		}
	}

	@Override
	public void doFail() {
		CustomProgressDialog.stopProgressDialog();
		if(method==1000){
			// Steps back the page that onLoadMore advanced, so a retry asks for the same page. For
			// example, a failed load of page 3 leaves pageNo at 2, and a failed refresh stays at
			// 1. End-bid failures leave pageNo alone.
			pageNo=Math.max(1, pageNo-1);
		}
		stopLoad();
	}

	@Override
	public void doFail(int code) {
		CustomProgressDialog.stopProgressDialog();
		if(method==1000){
			pageNo=Math.max(1, pageNo-1);
		}
		stopLoad();
	}

	@Override
	public void doResultFail(int code) {
		CustomProgressDialog.stopProgressDialog();
		if(method==1000){
			pageNo=Math.max(1, pageNo-1);
		}
		stopLoad();
	}

	@Override
	public void doResultSuccess(String result) {
		CustomProgressDialog.stopProgressDialog();
		if(method==1000){
			try {
				JSONObject object=new JSONObject(result);
				String jsons=object.getJSONArray("result").toString();
				List<HashMap<String, String>> datasTemp = JSON.parseObject(jsons,new TypeReference<List<HashMap<String, String>>>(){});//转换成List<HashMap<String,String>>
				
				int size = datasTemp.size();
				// Example: with pageSize 10, a reply of 4 rows disables load-more and a reply of
				// 10 rows keeps it enabled.
				if(size<pageSize){
					doing_list.setPullLoadEnable(false);
				}else{
					doing_list.setPullLoadEnable(true);
				}
				
				// Page 1 replaces the list, for a refresh or the first load; later pages are
				// appended.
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
			//结束成功
			datas.remove(pos);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Called after each list reply, success or failure. It stamps the current time as the refresh
	 * time and ends both pull animations.
	 */
	private void stopLoad() {
		SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date=format.format(new Date());
		doing_list.setRefreshTime(date);
		//停止加载和刷新
		doing_list.stopLoadMore();
		doing_list.stopRefresh();
	}

	@Override
	public void onRefresh() {
		// Cancels a pending load-more, so that a refresh and a load-more don't both reset paging.
		doing_list.stopLoadMore();
		pageNo=1;
		getData();
	}

	@Override
	public void onLoadMore() {
		doing_list.stopRefresh();
		// Advances before the request; the failure callbacks undo this step.
		pageNo++;
		getData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Uses the row's map as returned by the list, and sends its id to the detail screen as the
		// extra "bid".
		Map<String, String> data = (Map<String, String>) parent.getItemAtPosition(position);
		String text_id=data.get("id");
		Intent intent=new Intent(context,MyProjectDetailsActivity.class);
		intent.putExtra("bid", text_id);
		startActivity(intent);
	}
}
