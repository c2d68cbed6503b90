package com.ixvetor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landano.bid.R;

import java.util.HashMap;
import java.util.List;

/**
 * 项目类别：图标（"image" 地址）和名称
 */
public class Tab1GridAdapter extends BaseAdapter {
	private Context context;
	private List<HashMap<String, String>> types;

	public Tab1GridAdapter(Context context, List<HashMap<String, String>> types) {
		this.context = context;
		this.types = types;
	}

	@Override
	public int getCount() {
		return types.size();
	}

	@Override
	public Object getItem(int position) {
		return types.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_tab1_gridview, parent, false);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.image);
		TextView text = (TextView) convertView.findViewById(R.id.text);
		HashMap<String, String> map = types.get(position);
		ImagePagerAdapter.loadImage(image, map.get("image"));
		text.setText(map.get("name"));
		return convertView;
	}

}
