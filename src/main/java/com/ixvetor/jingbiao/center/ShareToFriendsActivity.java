/*
 * Grid of share targets for recommending the app to friends. ShareAdapter supplies one tile per
 * icon and label. Tapping a tile passes its grid position to shareTo, which maps the index to a
 * ShareUtils call using the fixed title, content and link fields. Closing plays the same bottom
 * slide animation used when settings opens this screen.
 */
package com.ixvetor.jingbiao.center;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.landano.bid.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ixvetor.baseactivity.BaseActivity;
import com.ixvetor.ui.CustomTitle;
import com.ixvetor.utils.ShareUtils;

@ContentView(R.layout.activity_share_to_firend)
public class ShareToFriendsActivity extends BaseActivity implements View.OnClickListener {
	
	@ViewInject(R.id.custom_title)
	private CustomTitle customTitle;
	@ViewInject(R.id.tab1_gridview)
	private GridView gridView;
	private ShareUtils shareUtils;

	/**
	 * The link, title and text are the same for every target and are passed unchanged to each
	 * share call.
	 */
	private String url = "http://www.tender-app.example/m";
	private String title = "竞标分享";
	private String content = "我已经在使用竞标了，一起来吧！";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	private void initView() {
		shareUtils = new ShareUtils(context, null);
		customTitle.tv_center.setText("推荐好友使用竞标");
		customTitle.iv_left.setVisibility(View.VISIBLE);
		customTitle.iv_left.setOnClickListener(this);
		gridView.setAdapter(new ShareAdapter());
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The grid position is used directly as the share target index, so the tile order
				// must match the branches in shareTo.
				shareTo(position);
			}
		});
	}
	/**
	 * Positions follow the order listed below; a position outside 0 to 5 does nothing.
	 */
	protected void shareTo(int position) {
		/**
		 * 微信、朋友圈、短信、微博、QQ、QQ空间
		 */
		if (position == 0) { // 微信
			// Both messaging branches call share_to_weixins and differ only in the platform name;
			// 0 and the empty string fill the same slots for every target.
			shareUtils.share_to_weixins("Wechat", null, title, content, 0, "", url);
		} else if (position == 1) {
			shareUtils.share_to_weixins("WechatMoments", null, title, content, 0, "", url);
		} else if (position == 2) {
			shareUtils.share_to_other("ShortMessage", title, content, "", url);
		} else if (position == 3) {
			shareUtils.share_to_sinas(null, title, content, "", url);
		} else if (position == 4) {
			shareUtils.share_to_other("QQ", title, content, "", url);
		} else if (position == 5) {
			shareUtils.share_to_other("QZone", title, content, "", url);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			// Called right after finish so that the exit uses the bottom slide animation instead
			// of the default.
			overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
			break;
		}
	}
	
	class ShareAdapter extends BaseAdapter {
		/**
		 * The two arrays are parallel. getCount reads only Images, so text must have at least as
		 * many entries.
		 */
		private int[] Images = { R.drawable.wx, R.drawable.wxpy, R.drawable.msg };
		private String[] text = { "微信", "朋友圈", "短信"};
		@Override
		public int getCount() {
			return Images.length;
		}
		@Override
		public Object getItem(int position) {
			return text[position];
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new tile is inflated for every position without reusing convertView; the grid has
			// only as many tiles as Images holds.
			View view = View.inflate(context, R.layout.item_tab1_gridview, null);
			ImageView image = (ImageView) view.findViewById(R.id.image);
			TextView text = (TextView) view.findViewById(R.id.text);
			image.setImageResource(Images[position]);
			text.setText(this.text[position]);
			return view;
		}
	}
}
