/*
 * Title bar that inflates custom_title into itself and exposes its five child views as public
 * fields. Pages set their text, visibility and click listeners directly, as MessageActivity does.
 */
package com.ixvetor.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landano.bid.R;

/**
 * 标题栏：返回 iv_left、标题 tv_center；右侧 tv_right、iv_right、iv_share 默认隐藏，由页面显示
 */
public class CustomTitle extends RelativeLayout {
	public TextView tv_center;
	public ImageView iv_left;
	public TextView tv_right;
	public ImageView iv_right;
	public ImageView iv_share;

	public CustomTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		// attachToRoot makes the layout's views children of this RelativeLayout, so the lookups
		// below find them.
		LayoutInflater.from(context).inflate(R.layout.custom_title, this, true);
		tv_center = (TextView) findViewById(R.id.tv_center);
		iv_left = (ImageView) findViewById(R.id.iv_left);
		tv_right = (TextView) findViewById(R.id.tv_right);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_share = (ImageView) findViewById(R.id.iv_share);
	}

}
