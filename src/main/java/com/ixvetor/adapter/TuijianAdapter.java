/*
 * Binds a recommended-item row from a string map: title, budget range, bid count, area name,
 * distance, a countdown to the end date and a fee line. PublicUtil.setDis formats the distance
 * into its view. PublicUtil.getDHM turns the end date into days, hours and minutes, which fill
 * three separate views.
 */
package com.ixvetor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.landano.bid.R;
import com.ixvetor.utils.PublicUtil;

import java.util.List;
import java.util.Map;

public class TuijianAdapter extends MyAdapter<Map<String, String>> {

	public TuijianAdapter(Context context, List<Map<String, String>> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(MyViewHolder holder, Map<String, String> map) {
		String title = map.get("title");
		String minBudget = map.get("minBudget");
		String maxBudget = map.get("maxBudget");
		String endDate = map.get("endDate");
		String bidNum = map.get("bidCount");
		String dis=map.get("distance");
		TextView tv_title = (TextView) holder.getView(R.id.name);
		TextView tv_price = (TextView) holder.getView(R.id.price);
		TextView tv_num = (TextView) holder.getView(R.id.people_num);
		TextView tv_day_left = (TextView) holder.getView(R.id.time_left);
		TextView tv_date_right = (TextView) holder.getView(R.id.time_right);
		TextView tv_date_right_1 = (TextView) holder.getView(R.id.time_right_1);
		TextView tv_date = (TextView) holder.getView(R.id.tv_create_time);
		final TextView distance=(TextView) holder.getView(R.id.distance);
		String areaName = map.get("areaName");
		TextView tv_areaName = (TextView) holder.getView(R.id.address);
		tv_areaName.setText(areaName);
		PublicUtil.setDis(distance, dis);
		// With no end date, all three countdown views show 0 and getDHM is not called.
		if (!TextUtils.isEmpty(endDate)) {
			// The entries are unboxed into ints, so getDHM must return at least three non-null
			// values, in the order days, hours, minutes.
			Integer[] dhm = PublicUtil.getDHM(endDate);
			int days = dhm[0];
			int hours = dhm[1];
			int minutes = dhm[2];
			tv_day_left.setText(days + "");
			tv_date_right.setText(hours + "");
			tv_date_right_1.setText(minutes + "");
		} else {
			tv_day_left.setText("0");
			tv_date_right.setText("0");
			tv_date_right_1.setText("0");
		}
		tv_title.setText(title);
		// The range is built by concatenation, so minBudget 100 and maxBudget 500 show as
		// "￥100-500".
		tv_price.setText("￥" + minBudget + "-" + maxBudget);
		tv_num.setText(bidNum);
		String agencyAmount = map.get("agencyAmount");
		String isAgency = map.get("isAgency");
		// Only an isAgency value of exactly "1" shows the fee text. Otherwise the view stays
		// visible but is emptied, so a recycled row never keeps an earlier row's fee.
		if ("1".equals(isAgency)) {
			tv_date.setVisibility(View.VISIBLE);
			tv_date.setText("中介费：" + agencyAmount);
		} else {
			tv_date.setVisibility(View.VISIBLE);
			tv_date.setText("");
		}
	}

}
