/*
 * Hosts three project-list fragments (all, in progress, finished) in one container and switches
 * between them as tabs. initView adds all three in a single transaction with two of them hidden.
 * showList then restyles the tab headers, shows the fragment chosen by show_list, hides the other
 * two and calls closePiliang on them. The title's right action sends piliang only to the fragment
 * currently shown.
 */
package com.ixvetor.jingbiao.center;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landano.bid.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ixvetor.baseactivity.BaseActivity;
import com.ixvetor.ui.CustomTitle;

/**
 * 我的项目
 */
@ContentView(R.layout.activity_my_project)
public class MyProjectActivity extends BaseActivity implements View.OnClickListener {
	private FragmentManager fm;

	@ViewInject(R.id.custom_title)
	private CustomTitle customTitle;

	@ViewInject(R.id.all)
	private ViewGroup all;
	@ViewInject(R.id.doing)
	private ViewGroup doing;
	@ViewInject(R.id.over)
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
	
	/**
	 * Selected tab: 0 is all, 1 is in progress, 2 is finished. Any other value resets the headers
	 * but highlights none and leaves the fragments as they were.
	 */
	private int show_list=0;
	private boolean isPiliang=false;
	
	private AllProjectFragment allProjectFragment;
	private DoingProjectFragment doingProjectFragment;
	private OverProjectFragment overProjectFragment;
	
	private int content_id=R.id.content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The three tabs are made anew below, so the saved ones are not restored beside them.
		super.onCreate(null);
		fm=getSupportFragmentManager();
		allProjectFragment=new AllProjectFragment();
		doingProjectFragment=new DoingProjectFragment();
		overProjectFragment=new OverProjectFragment();
		initView();
	}

	private void initView() {
		customTitle.tv_center.setText("我的项目");
		customTitle.iv_left.setVisibility(View.VISIBLE);
		// All three fragments stay added, so switching tabs only shows and hides them, and each
		// keeps its own list state.
		fm.beginTransaction().add(content_id, allProjectFragment).add(content_id, doingProjectFragment).add(content_id, overProjectFragment)
		.hide(doingProjectFragment).hide(overProjectFragment).commit();
		customTitle.tv_right.setOnClickListener(this);
		customTitle.iv_left.setOnClickListener(this);
		all.setOnClickListener(this);
		doing.setOnClickListener(this);
		over.setOnClickListener(this);
		// show_list starts at 0, so the "all" tab opens first.
		showList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.tv_right:  // 批量  隐藏与显示
			piliang();
			break;
		case R.id.all:  //全部
				show_list=0;
				showList();
			break;
		case R.id.doing:  // 执行中
				show_list=1;
				showList();
			break;
		case R.id.over:  // 已结束
				show_list=2;
				showList();
			break;
		default:
			break;
		}
	}
	
	private void showList(){
		// All headers are reset first so that only the selected tab ends up highlighted.
		all_text.setTextColor(getResources().getColor(R.color.alpha_66_black));
		doing_text.setTextColor(getResources().getColor(R.color.alpha_66_black));
		over_text.setTextColor(getResources().getColor(R.color.alpha_66_black));
		all_line.setVisibility(View.INVISIBLE);
		doing_line.setVisibility(View.INVISIBLE);
		over_line.setVisibility(View.INVISIBLE);
		switch (show_list) {
		case 0:
			all_text.setTextColor(getResources().getColor(R.color.theme_background_color));
			all_line.setVisibility(View.VISIBLE);
			fm.beginTransaction().show(allProjectFragment).hide(doingProjectFragment).hide(overProjectFragment).commit();
			// Batch mode is closed on the two tabs being hidden, so none stays in batch mode
			// off-screen.
			doingProjectFragment.closePiliang();
			overProjectFragment.closePiliang();
			break;
		case 1:
			doing_text.setTextColor(getResources().getColor(R.color.theme_background_color));
			doing_line.setVisibility(View.VISIBLE);
			fm.beginTransaction().show(doingProjectFragment).hide(allProjectFragment).hide(overProjectFragment).commit();
			allProjectFragment.closePiliang();
			overProjectFragment.closePiliang();
			break;
		case 2:
			over_text.setTextColor(getResources().getColor(R.color.theme_background_color));
			over_line.setVisibility(View.VISIBLE);
			fm.beginTransaction().show(overProjectFragment).hide(allProjectFragment).hide(doingProjectFragment).commit();
			allProjectFragment.closePiliang();
			doingProjectFragment.closePiliang();
			break;

		default:
			break;
		}
	}

	private void piliang(){
		// The batch toggle goes only to the fragment of the current tab.
		switch (show_list) {
		case 0:  //全部
			allProjectFragment.piliang();
			break;
		case 1:  //执行中
			doingProjectFragment.piliang();
			break;
		case 2:  //已结束
			overProjectFragment.piliang();
			break;

		default:
			break;
		}
	}
	
	
}
