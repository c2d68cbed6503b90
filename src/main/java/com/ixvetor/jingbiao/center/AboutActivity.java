/*
 * Shows the About page: the title bar, the app version read from the package manager, and two
 * tappable rows. Back closes the page and the rating row calls PublicUtil.pFmarket.
 */
package com.ixvetor.jingbiao.center;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landano.bid.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ixvetor.baseactivity.BaseActivity;
import com.ixvetor.ui.CustomTitle;
import com.ixvetor.utils.PublicUtil;

/**
 * 关于我们页面
 */
@ContentView(R.layout.activity_about_us)
public class AboutActivity extends BaseActivity implements OnClickListener {

	@ViewInject(R.id.custom_title)
	private CustomTitle customTitle;
	@ViewInject(R.id.version)
	private TextView version;
	@ViewInject(R.id.number)
	private TextView number;
	@ViewInject(R.id.dafen)
	private ViewGroup dafen;
	@ViewInject(R.id.contact)
	private ViewGroup contact;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		customTitle.tv_center.setText("关于我们");
		customTitle.iv_left.setVisibility(View.VISIBLE);
		customTitle.iv_left.setOnClickListener(this);
		dafen.setOnClickListener(this);
		contact.setOnClickListener(this);
		String visionName = getVersionName();
		// The version is prefixed with V, e.g. versionName 2.3 shows V2.3.
		version.setText("V"+visionName);
	}
	public String getVersionName() {
		// Returned unchanged when the package lookup throws NameNotFoundException.
		String versions = "v1.0";

		// 获取packagemanager的实例
		PackageManager pm = context.getPackageManager();
		// getPackageName()是你当前类的包名，0代表是获取版本信息
		try {
			PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
			// The version shown is read from the installed package metadata.
			versions = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versions;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.dafen:
			PublicUtil.pFmarket(context);
			break;
		}
	}
}
