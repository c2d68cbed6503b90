/*
 * Popup holding one ListView whose rows come from an AbstractSpinerAdapter. Tapping a row closes
 * the popup and then passes the row's position to the listener set with setItemListener. type 1
 * makes the popup full width; any other value wraps its content.
 */
package com.ixvetor.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.landano.bid.R;

/**
 * 选择列表弹窗：type 1 为底部弹出（满宽），0 为下拉；点一行即关闭并回报位置
 */
public class SpinerPopWindow extends PopupWindow implements AdapterView.OnItemClickListener {
	private ListView mListView;
	private AbstractSpinerAdapter.IOnItemSelectListener mItemSelectListener;

	public SpinerPopWindow(Context context, int type) {
		super(context);
		// Inflated with no parent, so the popup's size comes only from setWidth and setHeight.
		View view = LayoutInflater.from(context).inflate(R.layout.spiner_window_layout, null);
		setContentView(view);
		setWidth(type == 1 ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// Being focusable with a non-null background lets the popup close on an outside touch or
		// back press.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mListView = (ListView) view.findViewById(R.id.listView);
		mListView.setOnItemClickListener(this);
	}

	public void setAdatper(AbstractSpinerAdapter adapter) {
		// The adapter is not kept here, so calling refreshData on it updates the rows directly.
		mListView.setAdapter(adapter);
	}

	public void setItemListener(AbstractSpinerAdapter.IOnItemSelectListener listener) {
		mItemSelectListener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Dismissed first, so the popup is already closed when the listener runs.
		dismiss();
		if (mItemSelectListener != null) {
			mItemSelectListener.onItemClick(pos);
		}
	}

}
