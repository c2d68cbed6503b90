/*
 * Inflates a row layout once and caches its child views by id, so later binds skip findViewById.
 * The holder is stored in the row's tag, which is how a recycled row finds it again.
 */
package com.ixvetor.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MyViewHolder {
	private SparseArray<View> views = new SparseArray<View>();
	private View convertView;

	private MyViewHolder(Context context, ViewGroup parent, int layoutId) {
		convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		convertView.setTag(this);
	}

	static MyViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		if (convertView == null) {
			return new MyViewHolder(context, parent, layoutId);
		}
		// Assumes the recycled view came from this class. layoutId is ignored here, so one adapter
		// must use a single layout.
		return (MyViewHolder) convertView.getTag();
	}

	public View getView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = convertView.findViewById(viewId);
			// An id that is not in the layout caches null, and the lookup runs again on the next
			// call.
			views.put(viewId, view);
		}
		return view;
	}

	public View getConvertView() {
		return convertView;
	}

}
