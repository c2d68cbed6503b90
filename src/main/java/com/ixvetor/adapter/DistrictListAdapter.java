/*
 * Lists time ranges by their "name" value, painting the row at mIndex in the theme colour and
 * every other row black.
 */
package com.ixvetor.adapter;

import android.content.Context;
import android.widget.TextView;

import com.landano.bid.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 时间范围（近一天…近两月），第 mIndex 项标为选中，-1 为不选
 */
public class DistrictListAdapter extends MyAdapter<HashMap<String, String>> {
	private int mIndex = -1;

	public DistrictListAdapter(Context context, ArrayList<HashMap<String, String>> datas) {
		super(context, datas, R.layout.item_district);
	}

	/**
	 * Only stores the index, so the caller must call notifyDataSetChanged for rows already on
	 * screen to repaint.
	 */
	public void setmIndex(int mIndex) {
		this.mIndex = mIndex;
	}

	@Override
	public void convert(MyViewHolder holder, HashMap<String, String> map) {
		TextView name = (TextView) holder.getView(R.id.name);
		name.setText(map.get("name"));
		// The row's position is found with indexOf, which compares maps by equality. If two rows
		// hold equal maps, both take the first one's index.
		name.setTextColor(context.getResources().getColor(
				datas.indexOf(map) == mIndex ? R.color.theme_background_color : R.color.black));
	}

}
