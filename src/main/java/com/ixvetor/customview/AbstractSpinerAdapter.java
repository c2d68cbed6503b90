/*
 * Supplies the rows of SpinerPopWindow's list. Each row inflates spiner_item_layout once, shows
 * the item's toString(), and is coloured in the theme colour at the selected index and black
 * otherwise. refreshData swaps in a whole new list and index and redraws.
 */
package com.ixvetor.customview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landano.bid.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉/底部选择列表的行：每项显示 toString()，selIndex 项标为选中
 */
public class AbstractSpinerAdapter<T> extends BaseAdapter {

	/**
	 * SpinerPopWindow calls onItemClick with the tapped row's position, after the popup has
	 * closed.
	 */
	public static interface IOnItemSelectListener {
		public void onItemClick(int pos);
	}

	private Context mContext;
	/**
	 * Starts empty, so getCount is 0 before the first refreshData.
	 */
	private List<T> mObjects = new ArrayList<T>();
	private int mSelectItem = 0;

	public AbstractSpinerAdapter(Context context) {
		mContext = context;
	}

	public void refreshData(List<T> objects, int selIndex) {
		// Kept by reference. A null list makes getCount throw NullPointerException.
		mObjects = objects;
		// An index outside the list leaves every row black.
		mSelectItem = selIndex;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public Object getItem(int pos) {
		return mObjects.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.spiner_item_layout, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.text);
		// A null element throws NullPointerException here.
		text.setText(mObjects.get(pos).toString());
		text.setTextColor(mContext.getResources().getColor(
				pos == mSelectItem ? R.color.theme_background_color : R.color.black));
		return convertView;
	}

}
