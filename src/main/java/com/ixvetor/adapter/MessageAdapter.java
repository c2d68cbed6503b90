/*
 * Lets each message row switch between a short and a full text view when it is tapped. Every bind
 * starts the row collapsed and gives the root view a new click listener. That listener reads and
 * flips an expanded flag kept for that bind only.
 */
package com.ixvetor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.landano.bid.R;

import java.util.List;
import java.util.Map;

public class MessageAdapter extends MyAdapter<Map<String, String>> {

	public MessageAdapter(Context context, List<Map<String, String>> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(MyViewHolder holder, Map<String, String> t) {
		// A one-element array is used because the anonymous listener can capture only effectively
		// final locals, yet it must change the flag.
		final boolean isShowAll[] = new boolean[1];
		isShowAll[0] = false;
		final ViewGroup root = (ViewGroup) holder.getView(R.id.root);
		final TextView text = (TextView) holder.getView(R.id.content);
		final TextView text_all = (TextView) holder.getView(R.id.content_all);
		final ImageView click = (ImageView) holder.getView(R.id.message_click);
		// A reused row may have been left expanded, so it is shown collapsed to match the flag.
		text_all.setVisibility(View.GONE);
		text.setVisibility(View.VISIBLE);
		click.setImageResource(R.drawable.click);
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Collapsing shows the short text with the click icon, and expanding shows the
				// full text with the click_xiala icon. Each branch flips the flag exactly once.
				if (isShowAll[0]) {
					text_all.setVisibility(View.GONE);
					text.setVisibility(View.VISIBLE);
					click.setImageResource(R.drawable.click);
					isShowAll[0] = !isShowAll[0];
				} else {
					isShowAll[0] = !isShowAll[0];
					text_all.setVisibility(View.VISIBLE);
					text.setVisibility(View.GONE);
					click.setImageResource(R.drawable.click_xiala);
				}
			}
		});
	}

}
