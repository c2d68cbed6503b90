/*
 * Hosts the login and registration screen. LoginFragment, RegisterFragment and RegisterFragment2
 * are stacked in R.id.content and switched by hiding and showing rather than replacing, so each
 * keeps its views and typed text. The tab rows call showTab with the localized tab label, and
 * RegisterFragment calls it with the "next" string to reach the second registration step. Both
 * LoginFragment and RegisterFragment cast their host to this class, so they only work inside it.
 */
package com.ixvetor.jingbiao.login;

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
 * 用户登陆activity
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity implements OnClickListener {

	@ViewInject(R.id.custom_title)
	public CustomTitle customTitle;
	@ViewInject(R.id.login)
	private ViewGroup login;
	@ViewInject(R.id.register)
	private ViewGroup register;

	// 用户登陆Fragment
	private LoginFragment loginFragment = new LoginFragment();
	// 用户注册Fragment
	private RegisterFragment registerFragment = new RegisterFragment();
	// 用户注册Fragment
	private RegisterFragment2 registerFragment2 = new RegisterFragment2();
	/**
	 * Set in onCreate before initView; showTab depends on it and must not run earlier.
	 */
	private FragmentManager fm;
	@ViewInject(R.id.login_line)
	private View login_line;
	@ViewInject(R.id.register_line)
	private View register_line;
	@ViewInject(R.id.login_text)
	private TextView login_text;
	@ViewInject(R.id.register_text)
	private TextView register_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 不恢复旧的Fragment：initView每次都重新添加
		super.onCreate(null);
		fm = getSupportFragmentManager();
		initView();
	}

	private void initView() {
		customTitle.tv_center.setText(getString(R.string.login));
		customTitle.iv_left.setVisibility(View.VISIBLE);
		customTitle.iv_left.setOnClickListener(this);
		login.setOnClickListener(this);
		register.setOnClickListener(this);
		// All three fragments are added in one transaction with only the login fragment visible,
		// so the screen opens on the login tab. The tab underline and colours start from the
		// layout's own values.
		fm.beginTransaction().add(R.id.content, loginFragment)
				.add(R.id.content, registerFragment)
				.add(R.id.content, registerFragment2).hide(registerFragment)
				.hide(registerFragment2).commit();
	}

	@Override
	public void onClick(View v) {
		// Clicks are routed by view id; the tab rows pass the same resource strings that showTab
		// compares against.
		switch (v.getId()) {
		case R.id.login:
			showTab(getString(R.string.login));
			break;
		case R.id.register:
			showTab(getString(R.string.register));
			break;
		case R.id.iv_left:
			finish();
			break;
		}
	}

	/**
	 * 
	 * login 登录 register 注册 next 注册下一步
	 */

	public void showTab(String tab) {
		// Tabs are matched against resource strings, so callers must pass getString of
		// R.string.login, register or next; any other value changes nothing.
		if (tab.equals(getString(R.string.login))) {
			customTitle.tv_center.setText(getString(R.string.login));
			login_line.setVisibility(View.VISIBLE);
			register_line.setVisibility(View.INVISIBLE);
			login_text.setTextColor(getResources().getColor(
					R.color.theme_background_color));
			register_text
					.setTextColor(getResources().getColor(R.color.black));
			fm.beginTransaction().hide(registerFragment).hide(registerFragment2)
					.show(loginFragment).commit();
		} else if (tab.equals(getString(R.string.register))) {
			customTitle.tv_center.setText(getString(R.string.register));
			fm.beginTransaction().hide(loginFragment).hide(registerFragment2)
					.show(registerFragment).commit();
			login_line.setVisibility(View.INVISIBLE);
			register_line.setVisibility(View.VISIBLE);
			login_text.setTextColor(getResources().getColor(R.color.black));
			register_text.setTextColor(getResources().getColor(
					R.color.theme_background_color));
		} else if (tab.equals(getString(R.string.next))) {
			// "next" only swaps the visible fragment and leaves the title and tab indicators as
			// they were. When it is reached from the register tab, those still show the register
			// state.
			fm.beginTransaction().hide(loginFragment).hide(registerFragment)
					.show(registerFragment2).commit();
		}
	}
}
