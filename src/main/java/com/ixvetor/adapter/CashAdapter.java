package com.ixvetor.adapter;

import android.content.Context;

import com.landano.bid.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收支明细：与竞标币明细同一接口、同样的行（remarks、createTime、amount、payType）
 */
public class CashAdapter extends ChongzhiAdapter {

	@SuppressWarnings("unchecked")
	public CashAdapter(Context context, List<HashMap<String, String>> datas) {
		// the caller's list itself is kept, so its later addAll/clear show after notifyDataSetChanged()
		super(context, (List<Map<String, String>>) (List<?>) datas, R.layout.item_chongzhi);
	}

}
