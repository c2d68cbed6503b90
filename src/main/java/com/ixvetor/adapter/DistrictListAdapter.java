package com.ixvetor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landano.bid.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 时间范围（近一天…近两月），第 mIndex 项标为选中，-1 为不选
 */
public class DistrictListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<HashMap<String, String>> datas;
	private int mIndex = -1;

	public DistrictListAdapter(Context context, ArrayList<HashMap<String, String>> datas) {
		this.context = context;
		this.datas = datas;
	}

	public void setmIndex(int mIndex) {
		this.mIndex = mIndex;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_district, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.name);
		name.setText(datas.get(position).get("name"));
		name.setTextColor(context.getResources().getColor(
				position == mIndex ? R.color.theme_background_color : R.color.black));
		return convertView;
	}

}
