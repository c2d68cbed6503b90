/*
 * Hosts four bottom tabs. Three of them switch among fragments in one container by showing the new
 * one and hiding the previous one. The third tab instead opens DemandDialogActivity when logged
 * in, or LoginActivity otherwise, and leaves the current tab unchanged. All four fragments are
 * added at startup with only the first visible. On creation the activity also compares a version
 * code stored in preferences with the installed one. If the stored code is higher, it starts
 * UpdateManager.
 */
package com.ixvetor.jingbiao;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.landano.bid.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ixvetor.Bean.VersionBean;
import com.ixvetor.baseactivity.BaseActivity;
import com.ixvetor.jingbiao.dialogactivity.DemandDialogActivity;
import com.ixvetor.jingbiao.login.LoginActivity;
import com.ixvetor.utils.SharedPreferencesHelp;
import com.ixvetor.utils.UpdateManager;

public class MainActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * These views are null until ViewUtils.inject runs in onCreate.
	 */
	@ViewInject(R.id.tab1)
	private ViewGroup tab1;
	@ViewInject(R.id.tab1_text)
	private TextView tab1_text;
	@ViewInject(R.id.tab1_image)
	private ImageView tab1_image;

	@ViewInject(R.id.tab2)
	private ViewGroup tab2;
	@ViewInject(R.id.tab2_text)
	private TextView tab2_text;
	@ViewInject(R.id.tab2_image)
	private ImageView tab2_image;

	@ViewInject(R.id.tab3)
	private ViewGroup tab3;
	@ViewInject(R.id.tab3_text)
	private TextView tab3_text;
	@ViewInject(R.id.tab3_image)
	private ImageView tab3_image;

	@ViewInject(R.id.tab4)
	private ViewGroup tab4;
	@ViewInject(R.id.tab4_text)
	private TextView tab4_text;
	@ViewInject(R.id.tab4_image)
	private ImageView tab4_image;

	private Context context;

	private String cityCode;

	private TabFragment1 mFraTab1; // tab1标签页Fragment
	private TabFragment2 mFraTab2;
	private TabFragment3 mFraTab3;
	private TabFragment4 mFraTab4;
	private Fragment[] mFraAllTab; // 碎片数组
	/**
	 * mCurrnetIndex and mPreviousIndex index mFraAllTab. Index 2 is never assigned, because tab3
	 * does not switch fragments.
	 */
	private int mCurrnetIndex = 0; // 当前显示的tab
	int mPreviousIndex = mCurrnetIndex; // 过去显示的tab
	private int mContainLayoutID = R.id.activity_main_contains; // 主页面中碎片容器

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_main);
		// Injection must follow setContentView and come before setLinstener, which uses the
		// injected tab views.
		ViewUtils.inject(this); // 注入view和事件
		 
		tabInit();
		setLinstener();

		isUpDate();
	}
	/**
	 * 是否需要更新
	 */
	private void isUpDate() {
		String versionCode = SharedPreferencesHelp.getString(context, "versionCode");
		//判断版本号是否为空
		if (!TextUtils.isEmpty(versionCode)) {
			// An empty stored code skips the check. A non-numeric one would make Integer.parseInt
			// throw during onCreate. For example, stored "12" against installed 10 triggers the
			// update, while equal codes do nothing.
			int nowVersionCode = getVersionCode();
			//当前版本号与服务器比较
			if (Integer.parseInt(versionCode) > nowVersionCode) {//需要更新的
				String downLoad = SharedPreferencesHelp.getString(context, "downLoad");//下载地址
				String remarks = SharedPreferencesHelp.getString(context, "remarks");//备注说明
				String createTime = SharedPreferencesHelp.getString(context, "createTime");//更新时间
				// Only the download address, remarks and create time come from preferences. The
				// other arguments are fixed zero and empty values.
				VersionBean versionBean = new VersionBean
						(0, "", downLoad, "", remarks, createTime, "");
				UpdateManager updateMan = new UpdateManager(context ,versionBean);
				updateMan.checkUpdateInfo();
			}
		}
	}
	
	/**
	 * 获得当前版本号
	 * @return
	 */
	public int getVersionCode() {//获取当前版本号
		// Stays 0 if the package lookup fails, so any positive stored code would then trigger an
		// update.
		int versions = 0;
		//包管理者
		PackageManager pm = context.getPackageManager();
		try {
			//包管理者  获取包的信息	参数一：包名 参数二：获得的类型信息
			PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
			versions = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versions;
	}

	private void setLinstener()
	{
		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);
		tab3.setOnClickListener(this);
		tab4.setOnClickListener(this);
	}

	/**
	 * 
	 * @return void
	 * @Description: 初始化每个分页fragment 
	 */
	private void tabInit()
	{
		mFraTab1 = new TabFragment1();
		mFraTab2 = new TabFragment2();
		mFraTab3 = new TabFragment3();
		mFraTab4 = new TabFragment4();

		mFraAllTab = new Fragment[] { mFraTab1, mFraTab2, mFraTab3, mFraTab4 };
		// All four fragments are added in one transaction, with three hidden. The visible fragment
		// thus matches the initial mCurrnetIndex of 0.
		getSupportFragmentManager().beginTransaction().add(mContainLayoutID, mFraTab1).add(mContainLayoutID, mFraTab2).add(mContainLayoutID, mFraTab3).add(mContainLayoutID, mFraTab4).hide(mFraTab2).hide(mFraTab3).
		hide(mFraTab4).commit(); 
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.tab1:

			// Reselecting the current tab does nothing. Switching to tab1 reloads via
			// getHotProject only after setTab has shown its fragment.
			if (mCurrnetIndex != 0)
			{
				mPreviousIndex = mCurrnetIndex;
				mCurrnetIndex = 0;
				setTab();
				mFraTab1.getHotProject();
			}
			break;
		case R.id.tab2:
			if (mCurrnetIndex != 1)
			{
				mPreviousIndex = mCurrnetIndex; 
				mCurrnetIndex = 1;
				setTab();
				mFraTab2.onRefresh();
			}

			break;
		case R.id.tab3:
			//需求发放 判断登录否
			boolean isLogin = SharedPreferencesHelp.getBoolean(context, "islogin");
			//如果没有登陆 跳转到登陆页面 
			if (isLogin) {
				// Login state comes from the "islogin" preference. The indices are left alone, so
				// the highlighted tab and visible fragment stay as they were.
				Intent intent = new Intent(context, DemandDialogActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
			}
			
			break;
		case R.id.tab4:
			if (mCurrnetIndex != 3)
			{
				mPreviousIndex = mCurrnetIndex;
				mCurrnetIndex = 3;
				setTab();
			}
			break;
		}
	}

	private void setTab()
	{
		tab1_text.setTextColor(getResources().getColor(R.color.black));
		tab1_image.setImageResource(R.drawable.shouye_b);

		tab2_text.setTextColor(getResources().getColor(R.color.black));
		tab2_image.setImageResource(R.drawable.heart);

		tab3_text.setTextColor(getResources().getColor(R.color.black));
		tab3_image.setImageResource(R.drawable.collection);

		tab4_text.setTextColor(getResources().getColor(R.color.black));
		tab4_image.setImageResource(R.drawable.geren);

		// There is no case 2, since the third tab is never selected here. The reset above leaves
		// all other tabs black.
		switch (mCurrnetIndex)
		{
		case 0:
			tab1_text.setTextColor(getResources().getColor(R.color.theme_background_color));
			tab1_image.setImageResource(R.drawable.shouye_orange);
			break;
		case 1:
			tab2_text.setTextColor(getResources().getColor(R.color.theme_background_color));
			tab2_image.setImageResource(R.drawable.heart_orange);
			break;
		case 3:
			tab4_text.setTextColor(getResources().getColor(R.color.theme_background_color));
			tab4_image.setImageResource(R.drawable.geren_orange);
			break;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// tabInit already added every fragment, but this check prevents adding the same fragment
		// twice.
		if (!mFraAllTab[mCurrnetIndex].isAdded())
		{ // 先判断是否被add过
			ft.add(mContainLayoutID, mFraAllTab[mCurrnetIndex]); // add下一个到Activity中
		}
		// Hides the fragment at mPreviousIndex, which onClick set just before calling this method.
		ft.show(mFraAllTab[mCurrnetIndex]).hide(mFraAllTab[mPreviousIndex]);
		ft.commit();
	}

	/**
	 * cityCode is only read and written through these accessors and stays null until setCityCode
	 * is called.
	 */
	public String getCityCode()
	{
		return cityCode;
	}

	public void setCityCode(String cityCode)
	{
		this.cityCode = cityCode;
	}
}
