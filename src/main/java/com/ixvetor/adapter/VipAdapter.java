package com.ixvetor.adapter;

import android.content.Context;
import android.widget.TextView;

import com.landano.bid.R;

import java.util.List;
import java.util.HashMap;

/**
 * VIP卡：价格 "payMoney"，天数 "cardDate"；选中标记 choice 由页面切换
 */
public class VipAdapter extends MyAdapter<HashMap<String, String>> {

	public VipAdapter(Context context, List<HashMap<String, String>> datas) {
		super(context, datas, R.layout.item_vip);
	}

	@Override
	public void convert(MyViewHolder holder, HashMap<String, String> map) {
		((TextView) holder.getView(R.id.price)).setText("￥" + map.get("payMoney"));
		((TextView) holder.getView(R.id.date)).setText(map.get("cardDate") + "天");
	}

}
