/*
 * Lists the bidders for one bid, read from the "bid" intent extra, as a paged list with
 * pull-to-refresh and pull-to-load-more. getData posts bidId, pageNo and pageSize. doResultSuccess
 * appends each page to datas, which the JingBiaoNumAdapter reads, or replaces datas when pageNo is
 * 1. Since this screen sends only one kind of request, every failure callback rolls pageNo back
 * unconditionally.
 */
package com.ixvetor.jingbiao.center;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.landano.bid.R;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.listview.XListView;
import com.ixvetor.adapter.JingBiaoNumAdapter;
import com.ixvetor.baseactivity.BaseActivity;
import com.ixvetor.customview.CustomProgressDialog;
import com.ixvetor.ui.CustomTitle;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import com.ixvetor.httpthread.Constant;

@ContentView(R.layout.activity_jingbiaonum)
public class JingBiaoNumActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {
	@ViewInject(R.id.custom_title)
	private CustomTitle customTitle;
	@ViewInject(R.id.listview)
	private XListView jingbiao_num_list;
	private JingBiaoNumAdapter adapter;
	private List<Map<String, String>> datas;
	/**
	 * Id of the bid whose bidders are listed, taken from the launching intent and sent as bidId on
	 * every page request.
	 */
	private String bid;
	
	/**
	 * A reply shorter than this disables load-more. For example, 7 rows on page 2 marks the end of
	 * the list.
	 */
	private int pageSize=10;
	private int pageNo=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		initView();
		setListener();
	}

	private void initData() {
		bid = getIntent().getStringExtra("bid");
		datas = new ArrayList<Map<String,String>>();
		adapter=new JingBiaoNumAdapter(context, datas, R.layout.item_jingbiao_num);
		// Starts the page-1 request before initView attaches the adapter; the rows show up when
		// the reply fills datas.
		getData();
	}
	
	private void getData() {
		CustomProgressDialog.startProgressDialog(context, "loading...");
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("bidId", bid);
		params.addBodyParameter("pageNo",pageNo+"");
		params.addBodyParameter("pageSize",pageSize+"");
		httpUtils.httpSendPost(Constant.METHOD_getBiddingAllUserList, params);
	}

	private void initView() {
		customTitle.tv_center.setText("竞标人数列表");
		customTitle.iv_left.setVisibility(View.VISIBLE);
		
		jingbiao_num_list.setAdapter(adapter);
	}
	
	private void setListener() {
		customTitle.iv_left.setOnClickListener(this);
		
		jingbiao_num_list.setPullLoadEnable(true);
		jingbiao_num_list.setPullRefreshEnable(true);
		jingbiao_num_list.setXListViewListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		}
	}

	@Override
	public void doFail() {
		CustomProgressDialog.stopProgressDialog();
		// Undoes the increment from onLoadMore so the next pull retries the same page, and never
		// goes below 1. For example, a failed page 3 returns pageNo to 2.
		pageNo=Math.max(1, pageNo-1);
		stopLoad();
	}

	@Override
	public void doFail(int code) {
		CustomProgressDialog.stopProgressDialog();
		pageNo=Math.max(1, pageNo-1);
		stopLoad();
	}

	@Override
	public void doResultFail(int code) {
		CustomProgressDialog.stopProgressDialog();
		pageNo=Math.max(1, pageNo-1);
		stopLoad();
	}

	@Override
	public void doResultSuccess(String result) {
		CustomProgressDialog.stopProgressDialog();
	
		try {
			JSONObject object=new JSONObject(result);
			String jsons=object.getJSONArray("result").toString();
			List<HashMap<String, String>> datasTemp = JSON.parseObject(jsons,new TypeReference<List<HashMap<String, String>>>(){});//转换成List<HashMap<String,String>>
			int size = datasTemp.size();
			if(size<pageSize){
				jingbiao_num_list.setPullLoadEnable(false);
			}else{
				jingbiao_num_list.setPullLoadEnable(true);
			}
			
			// A refresh or the first load replaces the list; later pages extend it.
			if(pageNo==1){
				datas.clear();
			}
			datas.addAll(datasTemp);
			adapter.notifyDataSetChanged();
			
			stopLoad();
		} catch (JSONException e) {
			// A malformed reply leaves the list as it was but still ends the pull animations.
			e.printStackTrace();
			stopLoad();
		}
	}
	
	/**
	 * Records the current time as the list's refresh time and ends both pull animations, after
	 * either outcome.
	 */
	private void stopLoad() {
		SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date=format.format(new Date());
		jingbiao_num_list.setRefreshTime(date);
		//停止加载和刷新
		jingbiao_num_list.stopLoadMore();
		jingbiao_num_list.stopRefresh();
	}

	@Override
	public void onRefresh() {
		// Stops any pending load-more, then restarts paging from page 1.
		jingbiao_num_list.stopLoadMore();
		pageNo=1;
		getData();
	}

	@Override
	public void onLoadMore() {
		// Stops any pending refresh, then requests the next page.
		jingbiao_num_list.stopRefresh();
		pageNo++;
		getData();
	}
}
