/*
 * Binds each row map's "name" value into the R.id.name TextView of whatever layout the caller
 * passes, while row recycling and view lookup come from MyAdapter and MyViewHolder.
 */
package com.ixvetor.adapter;

import android.content.Context;
import android.widget.TextView;

import com.landano.bid.R;

import java.util.HashMap;
import java.util.List;

public class ClassifyListAdapter extends MyAdapter<HashMap<String, String>> {

	public ClassifyListAdapter(Context context, List<HashMap<String, String>> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(MyViewHolder holder, HashMap<String, String> map) {
		TextView name = (TextView) holder.getView(R.id.name);
		// A map without a "name" key gives null, which setText shows as empty text.
		name.setText(map.get("name"));
	}

}
