/*
 * Popup with the current city and a change-city row. The page receives the TextView to write the
 * city name into, and passes the click listener that handles switching.
 */
package com.ixvetor.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.landano.bid.R;

/**
 * 首页城市下拉：当前城市和“切换城市”（点击交给 listener，id change_city_linearlayout）
 */
public class CityChoosePopupWindow extends PopupWindow {
	private TextView currentCity;

	public CityChoosePopupWindow(Context context, View.OnClickListener listener) {
		super(context);
		// Inflated with no parent, so the root's XML layout size is ignored and the size comes
		// from setWidth and setHeight.
		View view = LayoutInflater.from(context).inflate(R.layout.city_choose_popup, null);
		setContentView(view);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		// Being focusable with a non-null background lets the popup close on an outside touch or
		// back press.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		currentCity = (TextView) view.findViewById(R.id.current_city);
		view.findViewById(R.id.change_city_linearlayout).setOnClickListener(listener);
	}

	public TextView getCurrentCityTextView() {
		return currentCity;
	}

}
