/*
 * Base list adapter over a list the caller owns. getView gets a cached or newly inflated row from
 * MyViewHolder and passes it, together with the item at that position, to the subclass's convert.
 * Item ids are just positions.
 */
package com.ixvetor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class MyAdapter<T> extends BaseAdapter {
	protected Context context;
	/**
	 * Kept by reference, so items the caller adds or removes show after notifyDataSetChanged.
	 */
	protected List<T> datas;
	private int layoutId;

	public MyAdapter(Context context, List<T> datas, int layoutId) {
		this.context = context;
		this.datas = datas;
		this.layoutId = layoutId;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public T getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyViewHolder holder = MyViewHolder.get(context, convertView, parent, layoutId);
		convert(holder, getItem(position));
		return holder.getConvertView();
	}

	/**
	 * Runs on every bind, including recycled rows, so it must set every view it uses.
	 */
	public abstract void convert(MyViewHolder holder, T t);

}
