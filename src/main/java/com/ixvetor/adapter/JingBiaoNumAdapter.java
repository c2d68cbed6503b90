/*
 * Fills a bid-record row from a string map: the account is shown as a masked phone number, and the
 * bid time is shown beside it.
 */
package com.ixvetor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.landano.bid.R;

import java.util.List;
import java.util.Map;

public class JingBiaoNumAdapter extends MyAdapter<Map<String, String>> {

	public JingBiaoNumAdapter(Context context, List<Map<String, String>> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(MyViewHolder holder, Map<String, String> t) {
		TextView tv_phone = (TextView) holder.getConvertView().findViewById(R.id.phone);
		TextView tv_area = (TextView) holder.getConvertView().findViewById(R.id.area);
		TextView tv_time = (TextView) holder.getConvertView().findViewById(R.id.time);
		String phone = t.get("account");
		if (!TextUtils.isEmpty(phone)) {
			// Only an 11-character account is masked, keeping the first and last three characters,
			// so "12345678901" becomes "123*****901". Accounts of any other length are shown
			// unchanged.
			if (phone.length() == 11) {
				phone = phone.substring(0, 3) + "*****" + phone.substring(8, 11);
			}
		}
		tv_phone.setText(phone);
		String time = t.get("bidTime");
		tv_time.setText(time);
	}

}
