/*
 * Shows VIP cards, each row with its price and number of days, and shows the choice marker only on
 * the row at position choice. Unmarked rows use INVISIBLE, so they keep the marker's space.
 */
package com.ixvetor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landano.bid.R;

import java.util.List;
import java.util.HashMap;

/**
 * VIP卡：价格 "payMoney"，天数 "cardDate"；选中标记 choice 由页面切换，按页面记下的位置 choice 显示
 */
public class VipAdapter extends MyAdapter<HashMap<String, String>> {

	public VipAdapter(Context context, List<HashMap<String, String>> datas) {
		super(context, datas, R.layout.item_vip);
	}

	/**
	 * -1 marks no row. The page changes it and must refresh the list itself.
	 */
	public int choice = -1;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// Set on every bind, after super.getView, so a recycled row that held the old choice is
		// hidden again.
		view.findViewById(R.id.choice).setVisibility(position == choice ? View.VISIBLE : View.INVISIBLE);
		return view;
	}

	@Override
	public void convert(MyViewHolder holder, HashMap<String, String> map) {
		((TextView) holder.getView(R.id.price)).setText("￥" + map.get("payMoney"));
		((TextView) holder.getView(R.id.date)).setText(map.get("cardDate") + "天");
	}

}
