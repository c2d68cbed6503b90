/*
 * Checks each form's client-side validation, one missing or wrong field at a time, by the toast it
 * shows. It also checks that a request the server rejects changes nothing: no login flag, no new
 * user, no changed password. The two `check` helpers click a button and compare the most recent
 * toast with the expected text.
 */
package com.ixvetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvetor.jingbiao.center.ChangePasswordActivity;
import com.ixvetor.jingbiao.login.LoginActivity;
import com.ixvetor.jingbiao.login.SetNewPasswordActivity;
import com.ixvetor.utils.SharedPreferencesHelp;
import com.landano.bid.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class FormChecksTest extends AppTestCase {

	@Test
	public void loginForm() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		// Each check leaves the next field empty, so the toasts step through the fields in the
		// order the form tests them.
		check(login, R.id.do_login, "账号不能为空！");
		type(login, R.id.username, "13800138000");
		check(login, R.id.do_login, "密码不能为空！");
		type(login, R.id.password, "wrong");
		click(login, R.id.do_login);
		// The wrong-password reply arrives asynchronously, so the toast is waited for rather than
		// read at once.
		waitForToast("手机号或密码有误！");
		assertFalse(login.isFinishing());
		// A failed login must not set the islogin preference.
		assertFalse(SharedPreferencesHelp.getBoolean(login, "islogin"));
	}

	@Test
	public void registerForm() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.register);
		// The register flow adds its steps as children of R.id.content. Index 1 is the
		// phone-and-code step, and index 2 appears after `next` with the password fields.
		View reg = ((ViewGroup) login.findViewById(R.id.content)).getChildAt(1);
		check(reg, R.id.get_yzm, "手机号不能为空！");
		check(reg, R.id.next, "验证码不能为空！");
		((TextView) reg.findViewById(R.id.username)).setText("13700000002");
		((TextView) reg.findViewById(R.id.yzm)).setText("000000");
		reg.findViewById(R.id.next).performClick();
		View reg2 = ((ViewGroup) login.findViewById(R.id.content)).getChildAt(2);
		check(reg2, R.id.do_register, "密码不能为空！");
		((TextView) reg2.findViewById(R.id.password)).setText("abc");
		// The password is "abc" while the confirm box is still empty, which shows the mismatch
		// message rather than an empty-field one.
		check(reg2, R.id.do_register, "两次密码输入不一致！");
		((TextView) reg2.findViewById(R.id.password_comfirm)).setText("abc");
		reg2.findViewById(R.id.do_register).performClick();
		// no code was asked for this mobile, so the code typed is wrong
		waitForToast("验证码错误或已过期");
		// The server never created the account.
		assertFalse(server.users.containsKey("13700000002"));
	}

	@Test
	public void passwordForms() throws Exception {
		login("13800138000", "123456");
		// Kept so the end of the test can show that neither password form changed it.
		String old = server.users.get("13800138000").password;
		ChangePasswordActivity change = start(ChangePasswordActivity.class);
		check(change, R.id.complite, "原密码不能为空！");
		type(change, R.id.old_password, "111111");
		check(change, R.id.complite, "新密码不能为空！");
		type(change, R.id.new_password, "222222");
		check(change, R.id.complite, "确认密码不能为空！");
		type(change, R.id.new_password_comfirm, "333333");
		check(change, R.id.complite, "两次密码输入不一致！");
		type(change, R.id.new_password_comfirm, "222222");
		click(change, R.id.complite);
		// 111111 is not the seeded password 123456, so the server refuses and the screen stays
		// open.
		waitForToast("原密码错误");
		assertFalse(change.isFinishing());

		// SetNewPasswordActivity takes the account and code straight from the extras. The code
		// 000000 was never issued, so the server refuses it at the end.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetNewPasswordActivity.class);
		intent.putExtra("account", "13800138000");
		intent.putExtra("zcode", "000000");
		SetNewPasswordActivity set = start(intent, SetNewPasswordActivity.class);
		type(set, R.id.new_password, "222222");
		// The new password is typed but the confirm box is empty, and that case shows the plain
		// empty-password message.
		check(set, R.id.complite, "密码不能为空！");
		type(set, R.id.new_password_comfirm, "333333");
		check(set, R.id.complite, "两次密码输入不一致！");
		type(set, R.id.new_password_comfirm, "222222");
		click(set, R.id.complite);
		waitForToast("验证码错误或已过期");
		assertEquals(old, server.users.get("13800138000").password);
	}

	/**
	 * Searches from the decor view so that any button in the activity's window can be found.
	 */
	private static void check(Activity a, int button, String toast) {
		check(a.getWindow().getDecorView(), button, toast);
	}

	/**
	 * The click must raise its toast synchronously, since the latest toast is read straight after
	 * it.
	 */
	private static void check(View v, int button, String toast) {
		v.findViewById(button).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}
}
