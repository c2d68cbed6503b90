/*
 * Shows a project's details with a title bar carrying back, favourite and share icons. A "look"
 * area opens JingBiaoNumActivity. The jingbiao_or_call button works in two stages tracked by
 * isJingbiao. The first click reveals the share icon, fills in a phone number and relabels the
 * button. Later clicks dial that number. The favourite and share icons only show toasts.
 */
package com.ixvetor.project;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landano.bid.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ixvetor.baseactivity.BaseActivity;
import com.ixvetor.jingbiao.center.JingBiaoNumActivity;
import com.ixvetor.ui.CustomTitle;

/**
 * 项目详情
 * 点击“我要看”试试
 *
 * */
@ContentView(R.layout.activity_project_details)
public class ProjectDetailsActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.custom_title)
	private CustomTitle customTitle;
	@ViewInject(R.id.phone_number)
	private TextView phone_number;
	@ViewInject(R.id.look)
	private ViewGroup look;
	@ViewInject(R.id.jingbiao_or_call)
	private TextView jingbiao_or_call;
	@ViewInject(R.id.jingbiao_num)
	private TextView jingbiao_num;
	/**
	 * Starts false on each launch and is only ever set to true, so the first stage runs once per
	 * activity instance.
	 */
	private boolean isJingbiao = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		initView();

		setListener();
	}

	private void initData() {

	}

	private void initView() {
		customTitle.tv_center.setText("\u9879\u76ee\u8be6\u60c5");
		customTitle.iv_left.setVisibility(View.VISIBLE);
		customTitle.iv_right.setVisibility(View.VISIBLE);
	}

	private void setListener() {
		customTitle.iv_left.setOnClickListener(this);
		customTitle.iv_right.setOnClickListener(this);
		// The share icon gets its listener here but is not made visible until the first
		// jingbiao_or_call click.
		customTitle.iv_share.setOnClickListener(this);
		jingbiao_or_call.setOnClickListener(this);
		look.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.look:
			Intent intent = new Intent(context, JingBiaoNumActivity.class);
			startActivity(intent);
			break;
		//电话或报名参选
		case R.id.jingbiao_or_call:
			//如果是以及竞标
			if (isJingbiao) {
				// ACTION_CALL places the call directly, using whatever text phone_number currently
				// shows, rather than opening the dialer.
				Intent i_call = new Intent(
						Intent.ACTION_CALL,
						Uri.parse("tel:" + phone_number.getText().toString()));
				startActivity(i_call);
			} else {
				// First click only: after this, the same button dials instead of changing the
				// screen.
				isJingbiao = true;
				customTitle.iv_share.setVisibility(View.VISIBLE);
			    phone_number.setText("13813813813");
				jingbiao_or_call.setText("\u62e8\u6253");
			}
			break;

		case R.id.iv_left:
			finish();
			break;
		// 收藏
		case R.id.iv_right:
			showToast("\u6536\u85cf");

			break;
		// 分享
		case R.id.iv_share:
			showToast("\u5206\u4eab");

			break;
		default:
			break;
		}
	}
}
