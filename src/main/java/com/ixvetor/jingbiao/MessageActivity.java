/*
 * Message screen that, as shown, only sets up its title bar: the title text, plus a visible back
 * arrow that finishes the screen.
 */
package com.ixvetor.jingbiao;

import android.os.Bundle;
import android.view.View;

import com.landano.bid.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ixvetor.baseactivity.BaseActivity;
import com.ixvetor.ui.CustomTitle;

/**
 * 消息
 */
@ContentView(R.layout.activity_message)
public class MessageActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.custom_title)
	private CustomTitle customTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		customTitle.tv_center.setText("消息");
		customTitle.iv_left.setVisibility(View.VISIBLE);
		customTitle.iv_left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			// The back arrow is the only view given this listener, so it is the only case handled.
			finish();
			break;
		}
	}

}
