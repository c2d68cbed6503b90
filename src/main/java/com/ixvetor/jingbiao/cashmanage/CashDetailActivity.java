/*
 * Holds the three cash-entry lists (all, income, expense) in one container and switches between
 * them as tabs. onCreate passes null to super so no saved fragments come back, builds the three
 * fragments fresh and calls initView. initView adds all three in one transaction with two of them
 * hidden, then wires the tab clicks. Each click sets show_list to 0, 1 or 2 and calls showList,
 * which greys every tab and then highlights the chosen one and shows only its fragment.
 */
package com.ixvetor.jingbiao.cashmanage;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landano.bid.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ixvetor.baseactivity.BaseActivity;
import com.ixvetor.ui.CustomTitle;

/**
 * 我的现金
 * 
 */
@ContentView(R.layout.activity_cash_detail)
public class CashDetailActivity extends BaseActivity implements
		OnClickListener {

	@ViewInject(R.id.custom_title)
	private CustomTitle customTitle;
	private Context context;
	private FragmentManager fm;
	/**
	 * Starts at 0, so the screen first opens on the "all" tab.
	 */
	private int show_list = 0;

	@ViewInject(R.id.all)
	private ViewGroup all;
	@ViewInject(R.id.in)
	private ViewGroup doing;
	@ViewInject(R.id.out)
	private ViewGroup over;

	@ViewInject(R.id.all_text)
	private TextView all_text;
	@ViewInject(R.id.doing_text)
	private TextView doing_text;
	@ViewInject(R.id.over_text)
	private TextView over_text;

	@ViewInject(R.id.all_line)
	private View all_line;
	@ViewInject(R.id.doing_line)
	private View doing_line;
	@ViewInject(R.id.over_line)
	private View over_line;

	private int content_id = R.id.content;

	// 全部
	private AllCashFragment allCashFragment;
	// 收入
	private InCashFragment inCashFragment;
	// 支出
	private OutCashFragment outCashFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 不恢复旧的Fragment：initView每次都重新添加
		super.onCreate(null);
		fm = getSupportFragmentManager();
		// 初始化fragment
		allCashFragment = new AllCashFragment();
		// New instances are made on every onCreate; this is why the saved state passed to super is
		// null, so restored copies are not stacked under them.
		inCashFragment = new InCashFragment();
		outCashFragment = new OutCashFragment();
		initView();
	}

	// 初始化view
	private void initView() {
		customTitle.tv_center.setText("收支明细");
		customTitle.iv_left.setVisibility(View.VISIBLE);

		// All three fragments stay added and are only shown or hidden afterwards, so switching
		// tabs keeps each list's rows and page number instead of rebuilding it.
		fm.beginTransaction()
				.add(content_id, allCashFragment)
				.add(content_id, inCashFragment)
				.add(content_id, outCashFragment).hide(inCashFragment)
				.hide(outCashFragment)
				.commit();
		customTitle.tv_right.setOnClickListener(this);
		customTitle.iv_left.setOnClickListener(this);

		all.setOnClickListener(this);
		doing.setOnClickListener(this);
		over.setOnClickListener(this);
		// show_list is still 0 at this point, so the "all" tab is highlighted and its fragment
		// shown.
		showList();
	}

	@Override
	public void onClick(View v) {
		// The groups with ids in and out are the fields named doing and over, so index 1 means
		// income and index 2 means expense.
		switch (v.getId()) {
		case R.id.all:
			show_list = 0;
			showList();
			break;
		case R.id.in:
			show_list = 1;
			showList();
			break;
		case R.id.out:
			show_list = 2;
			showList();
			break;
		case R.id.iv_left:
			// The left title icon closes this screen and goes back to the previous one.
			finish();
			break;
		}
	}

	// 显示出哪个界面（上面的三个选项栏）
	private void showList() {
		// 按钮变灰
		all_text.setTextColor(getResources().getColor(R.color.alpha_66_black));
		// Every tab is reset to the grey color and its underline hidden first, so exactly one tab
		// ends up highlighted below.
		doing_text.setTextColor(getResources()
				.getColor(R.color.alpha_66_black));
		over_text.setTextColor(getResources().getColor(R.color.alpha_66_black));
		// 下划线隐藏
		all_line.setVisibility(View.INVISIBLE);
		doing_line.setVisibility(View.INVISIBLE);
		over_line.setVisibility(View.INVISIBLE);
		// Each case colors one tab, shows its underline and shows its fragment while hiding the
		// other two; the default case, which onClick never selects, leaves every tab grey.
		switch (show_list) {
		// 全部
		case 0:
			all_text.setTextColor(getResources().getColor(
					R.color.theme_background_color));
			all_line.setVisibility(View.VISIBLE);
			fm.beginTransaction().show(allCashFragment).hide(inCashFragment)
					.hide(outCashFragment).commit();
			break;
		case 1:
			doing_text.setTextColor(getResources().getColor(
					R.color.theme_background_color));
			doing_line.setVisibility(View.VISIBLE);
			fm.beginTransaction().show(inCashFragment).hide(allCashFragment)
					.hide(outCashFragment).commit();
			break;
		case 2:
			over_text.setTextColor(getResources().getColor(
					R.color.theme_background_color));
			over_line.setVisibility(View.VISIBLE);
			fm.beginTransaction().show(outCashFragment).hide(allCashFragment)
					.hide(inCashFragment).commit();
			break;

		default:
			break;
		}
	}
}
