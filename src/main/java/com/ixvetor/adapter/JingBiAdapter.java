package com.ixvetor.adapter;

import android.content.Context;
import android.widget.TextView;

import com.landano.bid.R;

import java.util.List;
import java.util.HashMap;

/**
 * 竞标币套餐：价格 "cash"，竞标币个数 "bidCurry"；选中标记 choice 由页面切换
 */
public class JingBiAdapter extends MyAdapter<HashMap<String, String>> {

	public JingBiAdapter(Context context, List<HashMap<String, String>> datas) {
		super(context, datas, R.layout.item_jingbi);
	}

	@Override
	public void convert(MyViewHolder holder, HashMap<String, String> map) {
		((TextView) holder.getView(R.id.price)).setText("￥" + map.get("cash"));
		((TextView) holder.getView(R.id.num)).setText(map.get("bidCurry") + "个竞标币");
	}

}
