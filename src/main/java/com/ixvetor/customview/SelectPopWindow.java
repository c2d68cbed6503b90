/*
 * Full-height focusable popup with two price fields, an OK button and a grid of districts that
 * allows one selection. Tapping a cell selects it, and tapping the selected cell again clears the
 * selection. pos and the adapter's index are kept in step, and the grid is redrawn. Callers read
 * the fields, the button and the selected position through the getters.
 */
package com.ixvetor.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.landano.bid.R;
import com.ixvetor.adapter.DistrictListAdapter;
import com.ixvetor.ui.GridViewInScroll;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectPopWindow extends PopupWindow implements
		AdapterView.OnItemClickListener {
	/**
	 * -1 means no district is selected.
	 */
	private int pos = -1;
	private Context mContext;
	private GridViewInScroll grid_time;
	private EditText et_from, et_to;
	private Button btn_ok;		
	private DistrictListAdapter adapter;
	private ArrayList<HashMap<String, String>> mDistricts;

	public SelectPopWindow(Context context,ArrayList<HashMap<String, String>> mDistricts) {
		super(context);
		mContext = context;
		// init must run before the adapter is created, because it is what finds grid_time.
		init();
		this.mDistricts=mDistricts;
		adapter = new DistrictListAdapter(context, mDistricts);
		grid_time.setAdapter(adapter);
	}

	public int getPos() {
		return pos;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

	private void init() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.spiner_select_layout, null);
		setContentView(view);
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setFocusable(true);
		// PopupWindow needs a non-null background, even a transparent one, for outside touches and
		// the back key to dismiss it.
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		setBackgroundDrawable(dw);
		btn_ok = (Button) view.findViewById(R.id.btn_ok);
		et_from = (EditText) view.findViewById(R.id.et_from_price);
		et_to = (EditText) view.findViewById(R.id.et_to_price);
		grid_time = (GridViewInScroll) view.findViewById(R.id.grid_time);
		grid_time.setOnItemClickListener(this);
	}

	public Button getBtn_ok() {
		return btn_ok;
	}

	public void setBtn_ok(Button btn_ok) {
		this.btn_ok = btn_ok;
	}

	public EditText getEt_from() {
		return et_from;
	}

	public void setEt_from(EditText et_from) {
		this.et_from = et_from;
	}

	public EditText getEt_to() {
		return et_to;
	}

	public void setEt_to(EditText et_to) {
		this.et_to = et_to;
	}

	public GridViewInScroll getGrid_time() {
		return grid_time;
	}

	public void setGrid_time(GridViewInScroll grid_time) {
		this.grid_time = grid_time;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// With cell 2 selected, tapping 2 again sets both pos and the adapter index to -1, while
		// tapping 5 moves both to 5.
		if (pos == position) {
			adapter.setmIndex(-1);
			setPos(-1);
		} else {
			adapter.setmIndex(position);
			setPos(position);
		}
		// The grid is redrawn so that the highlight follows the new index.
		adapter.notifyDataSetChanged();
	}
}
