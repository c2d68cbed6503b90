package com.ixvetor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landano.bid.R;

import java.util.HashMap;
import java.util.List;

/**
 * VIP卡：价格 "payMoney"，天数 "cardDate"；选中标记 choice 由页面切换
 */
public class VipAdapter extends BaseAdapter {
	private Context context;
	private List<HashMap<String, String>> datas;

	public VipAdapter(Context context, List<HashMap<String, String>> datas) {
		this.context = context;
		this.datas = datas;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_vip, parent, false);
		}
		TextView price = (TextView) convertView.findViewById(R.id.price);
		TextView date = (TextView) convertView.findViewById(R.id.date);
		HashMap<String, String> map = datas.get(position);
		price.setText("￥" + map.get("payMoney"));
		date.setText(map.get("cardDate") + "天");
		return convertView;
	}

}
