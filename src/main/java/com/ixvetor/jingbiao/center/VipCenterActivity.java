/*
 * Shows the VIP cards fetched from the server in a grid, lets the user pick one, and opens the
 * payment screen with that card's price, id and duration. initData binds the adapter to the shared
 * datas list and posts the list request; doResultSuccess appends the parsed rows to that same
 * list. The picked grid position lives in choice and is copied into adapter.choice, and the
 * quantity buttons and the open-VIP button all read datas at that position. onResume shows VIP
 * status from stored preferences, so it updates after returning from payment.
 */
package com.ixvetor.jingbiao.center;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.landano.bid.R;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ixvetor.adapter.VipAdapter;
import com.ixvetor.baseactivity.BaseActivity;
import com.ixvetor.customview.CustomProgressDialog;
import com.ixvetor.jingbiao.chenxin.AllPayActivity;
import com.ixvetor.ui.CustomTitle;
import com.ixvetor.utils.PublicUtil;
import com.ixvetor.utils.SharedPreferencesHelp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import com.ixvetor.httpthread.Constant;

/**
 * VIP中心
 */
@ContentView(R.layout.activity_vip_center)
public class VipCenterActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.custom_title)
	private CustomTitle customTitle;
	@ViewInject(R.id.vip_gridview)
	private GridView vip_gridview;
	@ViewInject(R.id.btn_plus)
	private Button btn_plus; 
	@ViewInject(R.id.btn_reduce)
	private Button btn_reduce;
	@ViewInject(R.id.btn_cancle)
	private Button btn_cancle; //底部布局中的取消
	@ViewInject(R.id.buy_jingbiaocard)
	private TextView buy_jingbiaocard; //购买竞标卡
	@ViewInject(R.id.open_vip)
	private Button open_vip;  //开通VIP
	@ViewInject(R.id.btn_pay)
	private Button btn_pay;
	@ViewInject(R.id.rl_bottom)
	private RelativeLayout rl_bottom; //底部布局
	@ViewInject(R.id.tv_num)
	private TextView tv_num; //底部布局中的 数量
	@ViewInject(R.id.tv_prices)
	private TextView tv_price; //底部布局中的 价格
	@ViewInject(R.id.vip_type)
	private TextView vip_type;
	@ViewInject(R.id.shengyu_day)
	private TextView shengyu_day;
	
	private VipAdapter adapter;
	private List<HashMap<String, String>> datas;
	/**
	 * -1 means nothing is picked; any datas.get(choice) needs a valid index here.
	 */
	private int choice = -1; //标记 哪个item被选中
	private int num; //个数
	/**
	 * num times the picked card's payMoney, e.g. 3 cards at "50" give 150.
	 */
	private int prices; 
	/**
	 * doResultSuccess reads this to tell which response arrived; getData sets it to 1000 before
	 * each list request.
	 */
	private int method=1000;  //用于接口回调 1000获取VIP卡列表 1001购买成功
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		initView();
	}
	
	@Override
	protected void onResume() {
		// AllPayActivity writes isVip "1" after a VIP purchase and then the server's vipEndDate on
		// refresh, so reading here in onResume shows the new state when the user comes back.
		String isVip = SharedPreferencesHelp.getString(context, "isVip");
		if("1".equals(isVip)){
			String vipEndDate = SharedPreferencesHelp.getString(context, "vipEndDate");
			vip_type.setText("您的VIP会员到期时间是:");
			shengyu_day.setText(vipEndDate);
			shengyu_day.setVisibility(View.VISIBLE);
		}else{
			vip_type.setText("您还未开通vip特权");
			shengyu_day.setVisibility(View.INVISIBLE);
		}
		
		super.onResume();
	}

	private void initData() {
		
		// The adapter holds this list object and doResultSuccess appends to it, so it must not be
		// replaced by a new list.
		datas = new ArrayList<HashMap<String,String>>();
		adapter = new VipAdapter(context, datas);
		vip_gridview.setAdapter(adapter);
		getData();
		
		
	}
	
	private void getData() {
		method=1000;
		// Each doFail, doResultFail and doResultSuccess callback stops this dialog.
		CustomProgressDialog.startProgressDialog(context, "loading...");
		String url = Constant.METHOD_getVipPrepaidList;
		// The list request sends no body fields.
		RequestParams params = new RequestParams();
		httpUtils.httpSendPost(url, params);
		
	}

	private void initView() {
		customTitle.tv_center.setText("VIP中心");
		customTitle.iv_left.setVisibility(View.VISIBLE);
		customTitle.iv_left.setOnClickListener(this);
		
		buy_jingbiaocard.setOnClickListener(this);
		open_vip.setOnClickListener(this);
		btn_pay.setOnClickListener(this); //支付
		btn_reduce.setOnClickListener(this);
		btn_cancle.setOnClickListener(this);
		btn_plus.setOnClickListener(this);
		
		// 勾选 vip
		vip_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
				ImageView imageView = (ImageView) v.findViewById(R.id.choice);
				
				// Three cases: nothing picked selects the tapped cell, a different cell moves the
				// mark, and the same cell toggles it off.
				if(choice == -1){ //如果 choice==-1 ,说明之前没有选中任何一项
					imageView.setVisibility(View.VISIBLE);
					choice = pos;
				}
				else if(choice != pos) {
					// getChildAt indexes visible children only, so the adapter position is shifted
					// by the first visible one, e.g. choice 7 with first visible 4 is child 3; if
					// the old cell has scrolled away it is null and only the new mark changes.
					View view = vip_gridview.getChildAt(choice - vip_gridview.getFirstVisiblePosition());
					if (view != null) {
						ImageView imageView1 = (ImageView) view.findViewById(R.id.choice);
						imageView1.setVisibility(View.INVISIBLE);
					}
					imageView.setVisibility(View.VISIBLE);
					choice=pos;
				}
				else{
					imageView.setVisibility(View.INVISIBLE);
					choice = -1; //没选中时 choice变为-1
				}
				// Keeps the adapter's copy of the picked position the same as this one.
				adapter.choice = choice;
			}
			
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancle: //底部布局中的取消
			
			PublicUtil.outDialogButtom(context, rl_bottom);
			break;
		case R.id.btn_reduce: //减号
			
			// Quantity does not go below 1.
			if(num>1){
				num--;
			}
			tv_num.setText(num+"");
			
			String payMoney = datas.get(choice).get("payMoney");
			// Recomputed from the integer payMoney on every change, e.g. num 2 and payMoney "30"
			// show ￥60.
			prices= num*Integer.parseInt(payMoney);
			tv_price.setText("￥"+prices);
			break;
		case R.id.btn_plus: //加
			
			num++;
			tv_num.setText(num+"");
			prices= num*Integer.parseInt( datas.get(choice).get("payMoney"));
			tv_price.setText("￥"+prices);
			break;
		case R.id.iv_left:
			finish();
			break;
		case R.id.buy_jingbiaocard: //跳竞标币管理
			Intent intent = new Intent(context, BiManageActivity.class);
			startActivity(intent);
			break;
		case R.id.open_vip: //开通vip 跳到支付界面
			// A card must be picked before paying.
			if(choice==-1){
				showToast("请点击选择要购买的VIP卡！");
				return;
			}
			// Quantity is reset to 1, so the price sent on is one card's payMoney.
			num=1;
			tv_num.setText(num+"");
			
			String payMoney2 = datas.get(choice).get("payMoney");
			prices= num*Integer.parseInt(payMoney2);
			
			
			//跳到支付界面的相关数据
			String bid = datas.get(choice).get("id");
			String date = datas.get(choice).get("cardDate");
			
			Intent intent2 = new Intent(context,AllPayActivity.class);
			// type 2 makes AllPayActivity treat this as a VIP purchase, sending bid as
			// vipPrepaidId; date is parsed to a long because the payment screen reads it with
			// getLongExtra.
			intent2.putExtra("type", 2);
			intent2.putExtra("price", prices+"");
			intent2.putExtra("bid", bid);
			intent2.putExtra("date", Long.parseLong(date));
			startActivity(intent2);
			overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
			
			break;
		}
		
		
	}

	@Override
	public void doFail() {
		CustomProgressDialog.stopProgressDialog();
	}
	
	@Override
	public void doFail(int statusCode) {
		CustomProgressDialog.stopProgressDialog();
	}
	
	@Override
	public void doResultFail(int errno) {
		CustomProgressDialog.stopProgressDialog();
	}
	
	@Override
	public void doResultSuccess(String result) {
		CustomProgressDialog.stopProgressDialog();
		
		try {
			// Only the list response (1000) is parsed; 1001 only shows a toast.
			if(method==1000){  //vip专区 查询
				JSONObject jsonObject = new JSONObject(result);
				String jsons = jsonObject.getJSONArray("result").toString();
				// Each map holds one card's string fields, including the payMoney, id and cardDate
				// keys used in onClick.
				List<HashMap<String, String>> datasTempList = JSON.parseObject(jsons,new TypeReference<List<HashMap<String, String>>>() {});
				// Rows are appended, not swapped in, to the list the adapter shows.
				datas.addAll(datasTempList);
				adapter.notifyDataSetChanged();
				
			}else if(method==1001){
				showToast("购买成功！");
			}
		} catch (JSONException e) {
			// On a parse error the list stays as it was; the dialog was already stopped above.
			e.printStackTrace();
		}
		
	}
}
