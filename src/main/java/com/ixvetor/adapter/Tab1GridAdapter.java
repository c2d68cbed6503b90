/*
 * Fills each grid cell with its category name, and with an icon fetched from the map's "image"
 * address through ImagePagerAdapter.loadImage.
 */
package com.ixvetor.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.landano.bid.R;

import java.util.List;
import java.util.HashMap;

/**
 * 项目类别：图标（"image" 地址）和名称
 */
public class Tab1GridAdapter extends MyAdapter<HashMap<String, String>> {

	public Tab1GridAdapter(Context context, List<HashMap<String, String>> datas) {
		super(context, datas, R.layout.item_tab1_gridview);
	}

	@Override
	public void convert(MyViewHolder holder, HashMap<String, String> map) {
		// loadImage does nothing for an empty address or for the address the cell already shows,
		// so rebinding the same item causes no new download.
		ImagePagerAdapter.loadImage((ImageView) holder.getView(R.id.image), map.get("image"));
		((TextView) holder.getView(R.id.text)).setText(map.get("name"));
	}

}
