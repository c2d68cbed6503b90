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
 * 竞标币套餐：价格 "cash"，竞标币个数 "bidCurry"；选中标记 choice 由页面切换
 */
public class JingBiAdapter extends BaseAdapter {
	private Context context;
	private List<HashMap<String, String>> datas;

	public JingBiAdapter(Context context, List<HashMap<String, String>> datas) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_jingbi, parent, false);
		}
		TextView price = (TextView) convertView.findViewById(R.id.price);
		TextView num = (TextView) convertView.findViewById(R.id.num);
		HashMap<String, String> map = datas.get(position);
		price.setText("￥" + map.get("cash"));
		num.setText(map.get("bidCurry") + "个竞标币");
		return convertView;
	}

}
