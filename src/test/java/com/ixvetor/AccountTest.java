/*
 * Drives the account screens end to end against the in-process BidServer. It covers the personal
 * tab before and after login, the login screen's third-party buttons, a failed and then a
 * successful login, the paged registration with its code countdown, and password recovery through
 * FindBackByPhoneActivity and FindBackByMibaoActivity. Each test edits the server's user records
 * directly to steer what the app receives. It then checks the views, the saved preferences and the
 * password hashes the server stores. The private helpers read and write TextViews inside any View,
 * while the inherited ones take only activities.
 */
package com.ixvetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.ixvetor.jingbiao.MainActivity;
import com.ixvetor.jingbiao.login.FindBackByMibaoActivity;
import com.ixvetor.jingbiao.login.FindBackByPhoneActivity;
import com.ixvetor.jingbiao.login.ForgetPasswordActivity;
import com.ixvetor.jingbiao.login.LoginActivity;
import com.ixvetor.jingbiao.login.SetNewPasswordActivity;
import com.ixvetor.utils.MD5;
import com.ixvetor.utils.SharedPreferencesHelp;
import com.landano.bid.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import bidserver.BidServer;

public class AccountTest extends AppTestCase {

	@Test
	public void personalTab() throws Exception {
		MainActivity main = start(MainActivity.class);
		click(main, R.id.tab4);
		// Logged out, the name field shows the login prompt and the coin count reads 0.
		assertEquals("点击头像登录", text(main, R.id.tv_name));
		assertEquals("0", text(main, R.id.jingbiaobi));
		click(main, R.id.touxiang);
		// Tapping the avatar while logged out must open LoginActivity, or next fails the test.
		next(main, LoginActivity.class);

		login("13800138000", "123456");
		BidServer.User u = server.users.get("13800138000");
		// Changed on the server after login, so the second MainActivity must fetch them anew; cash
		// is waited for because the server answers on other threads.
		u.bid = 7;
		u.cash = 250;
		u.payAgency = "1";
		MainActivity main2 = start(MainActivity.class);
		click(main2, R.id.tab4);
		waitUntil(() -> text(main2, R.id.cash).equals("250"));
		assertEquals("13800138000", text(main2, R.id.tv_name));
		assertEquals("7", text(main2, R.id.jingbiaobi));
		// payAgency "1" on the server makes the cx_icon badge visible.
		assertEquals(View.VISIBLE, main2.findViewById(R.id.cx_icon).getVisibility());
	}

	@Test
	public void loginAndOtherAccounts() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.qq);
		// Each third-party button only shows a toast naming the service.
		assertEquals("qq登录", ShadowToast.getTextOfLatestToast());
		click(login, R.id.weixin);
		assertEquals("微信登录", ShadowToast.getTextOfLatestToast());
		click(login, R.id.xinlang);
		assertEquals("新浪登录", ShadowToast.getTextOfLatestToast());
		type(login, R.id.username, "13800138000");
		type(login, R.id.password, "123456");
		BidServer.User u = server.users.get("13800138000");
		String name = u.userName;
		// A null userName in the server's reply makes the app report a failed login, stay open and
		// leave islogin unset; restoring it lets the same form succeed.
		u.userName = null;
		click(login, R.id.do_login);
		waitForToast("登录失败！");
		assertFalse(login.isFinishing());
		assertFalse(SharedPreferencesHelp.getBoolean(login, "islogin"));
		u.userName = name;
		click(login, R.id.do_login);
		waitForToast("登录成功！");
		assertTrue(login.isFinishing());
		// The asserted result code and the saved userId 1 are what a successful login leaves
		// behind.
		assertEquals(102, shadowOf(login).getResultCode());
		assertTrue(SharedPreferencesHelp.getBoolean(login, "islogin"));
		assertEquals("1", SharedPreferencesHelp.getString(login, "userId"));
	}

	@Test
	public void register() throws Exception {
		// recreate() rebuilds the activity after setup, and the three pages of R.id.content must
		// exist again; the test addresses them by index.
		ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup().recreate();
		LoginActivity login = c.get();
		assertEquals(3, ((android.view.ViewGroup) login.findViewById(R.id.content)).getChildCount());
		click(login, R.id.register);
		View reg = fragment(login, 1);
		type(reg, R.id.username, "13700000001");
		reg.findViewById(R.id.get_yzm).performClick();
		// Requesting a code starts a 60-second countdown on the button, which cannot be clicked
		// meanwhile.
		waitUntil(() -> text(reg, R.id.get_yzm).equals("60秒后再次获取"));
		assertFalse(reg.findViewById(R.id.get_yzm).isClickable());
		// Pausing and resuming resets the button to its idle label and makes it clickable again,
		// without waiting out the countdown.
		c.pause().resume();
		waitUntil(() -> text(reg, R.id.get_yzm).equals("获取验证码"));
		assertTrue(reg.findViewById(R.id.get_yzm).isClickable());
		// server.code returns the code the server issued for that number.
		type(reg, R.id.yzm, server.code("13700000001"));
		reg.findViewById(R.id.next).performClick();
		// Runs pending main-thread work so the switch to page 2 has happened before it is checked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		View reg2 = fragment(login, 2);
		assertTrue(reg2.isShown());
		type(reg2, R.id.password, "abc123");
		type(reg2, R.id.password_comfirm, "abc123");
		reg2.findViewById(R.id.do_register).performClick();
		waitForToast("完成注册，马上去登陆!");
		c.pause();
		// The server stores the MD5 of the chosen password, the first page shows again, and the
		// new account can log in.
		assertEquals(MD5.getMD5("abc123"), server.users.get("13700000001").password);
		assertTrue(fragment(login, 0).isShown());
		login("13700000001", "abc123");
	}

	@Test
	public void forgottenPassword() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.forget_password);
		ForgetPasswordActivity forget = next(login, ForgetPasswordActivity.class);
		click(forget, R.id.findback_phone);
		ActivityController<FindBackByPhoneActivity> c = Robolectric.buildActivity(FindBackByPhoneActivity.class,
				shadowOf(forget).getNextStartedActivity()).setup();
		FindBackByPhoneActivity phone = c.get();
		type(phone, R.id.username, "13800138000");
		click(phone, R.id.get_yzm);
		// The server holding a code proves the request arrived.
		waitUntil(() -> server.code("13800138000") != null);
		c.pause().resume();
		waitUntil(() -> text(phone, R.id.get_yzm).equals("获取验证码"));
		assertTrue(phone.findViewById(R.id.get_yzm).isClickable());
		type(phone, R.id.yzm, server.code("13800138000"));
		click(phone, R.id.next);
		c.pause();
		SetNewPasswordActivity set = next(phone, SetNewPasswordActivity.class);
		type(set, R.id.new_password, "new888");
		type(set, R.id.new_password_comfirm, "new888");
		click(set, R.id.complite);
		waitForToast("密码重置成功！");
		assertTrue(set.isFinishing());
		assertEquals(MD5.getMD5("new888"), server.users.get("13800138000").password);

		click(forget, R.id.findback_mibao);
		FindBackByMibaoActivity mibao = next(forget, FindBackByMibaoActivity.class);
		// No account is entered on this path, so SetNewPasswordActivity refuses at once with the
		// empty-account toast, without a wait.
		click(mibao, R.id.next);
		SetNewPasswordActivity set2 = next(mibao, SetNewPasswordActivity.class);
		type(set2, R.id.new_password, "x1");
		type(set2, R.id.new_password_comfirm, "x1");
		click(set2, R.id.complite);
		assertEquals("账号不能为空！", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Page i of the login screen, as the i-th child of R.id.content.
	 */
	private static View fragment(LoginActivity a, int i) {
		return ((android.view.ViewGroup) a.findViewById(R.id.content)).getChildAt(i);
	}

	private static void type(View v, int id, String s) {
		((android.widget.TextView) v.findViewById(id)).setText(s);
	}

	private static String text(View v, int id) {
		return ((android.widget.TextView) v.findViewById(id)).getText().toString();
	}
}
