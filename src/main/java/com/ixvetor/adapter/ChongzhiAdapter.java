/*
 * Binds one account record, held as a string map, to a list row. The remarks and creation time go
 * into two text views, and the amount is shown after its pay-type sign, coloured by that sign.
 */
package com.ixvetor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.landano.bid.R;

import java.util.List;
import java.util.Map;

public class ChongzhiAdapter extends MyAdapter<Map<String, String>> {

	public ChongzhiAdapter(Context context, List<Map<String, String>> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(MyViewHolder holder, Map<String, String> map) {
		String title = map.get("remarks");
		String time = map.get("createTime");
		String cash = map.get("amount");
		String type = map.get("payType");
		TextView tv_title = (TextView) holder.getView(R.id.text);
		TextView tv_time = (TextView) holder.getView(R.id.date);
		TextView tv_cash = (TextView) holder.getView(R.id.num);
		tv_title.setText(title);
		tv_time.setText(time);
		
		// A pay type equal to the full-width minus sign gives the amount the green colour. Any
		// other value gives it the second colour.
		if (type.equals("－")) {
			tv_cash.setTextColor(Color.parseColor("#00ff00"));
		} else {
			tv_cash.setTextColor(Color.parseColor("#F7b3b3"));
		}
		
		// The sign is written before the amount, so type "－" with amount "50" shows "－50".
		tv_cash.setText(type + cash);
	}

}
