/*
 * Logs a user in, opens the settings screen and works through its entries in turn, checking the
 * screens, the toasts and the records on the test server. The entries are password change,
 * security question, sharing, feedback, about and logout. Each entry is opened by clicking on the
 * same SetupActivity and taking the activity it started, so every step shares one settings screen.
 * The logout has to come last, because it finishes that screen.
 */
package com.ixvetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import com.ixvetor.jingbiao.center.AboutActivity;
import com.ixvetor.jingbiao.center.ChangePasswordActivity;
import com.ixvetor.jingbiao.center.FeedbackActivity;
import com.ixvetor.jingbiao.center.SetupActivity;
import com.ixvetor.jingbiao.center.SetupMibaoActivity;
import com.ixvetor.jingbiao.center.ShareToFriendsActivity;
import com.ixvetor.utils.MD5;
import com.ixvetor.utils.SharedPreferencesHelp;
import com.landano.bid.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTestCase {

	@Test
	public void settings() throws Exception {
		login("13800138000", "123456");
		SetupActivity setup = start(SetupActivity.class);

		click(setup, R.id.change_password);
		ChangePasswordActivity change = next(setup, ChangePasswordActivity.class);
		type(change, R.id.old_password, "123456");
		type(change, R.id.new_password, "654321");
		type(change, R.id.new_password_comfirm, "654321");
		click(change, R.id.complite);
		waitForToast("密码修改成功！");
		// The server's user record is compared with the MD5 hash of the new password, not with the
		// plain text.
		assertEquals(MD5.getMD5("654321"), server.users.get("13800138000").password);

		click(setup, R.id.setup_password);
		SetupMibaoActivity mibao = next(setup, SetupMibaoActivity.class);
		assertEquals("设置密保", text(mibao, R.id.tv_center));
		click(mibao, R.id.select_question);
		assertEquals("选择密保问题", ShadowToast.getTextOfLatestToast());

		click(setup, R.id.share);
		ShareToFriendsActivity share = next(setup, ShareToFriendsActivity.class);
		GridView grid = (GridView) share.findViewById(R.id.tab1_gridview);
		assertEquals(3, grid.getCount());
		// Position 2 is the third and last of the three share targets. The ShareSDK stub's share()
		// calls onComplete at once, so this toast is expected without any real sharing.
		grid.performItemClick(null, 2, 2);
		waitForToast("ACTION_SHARE");

		click(setup, R.id.feedback);
		FeedbackActivity feedback = next(setup, FeedbackActivity.class);
		// An empty commit comes first to see the refusal toast. The text is typed only after it.
		click(feedback, R.id.commit);
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		type(feedback, R.id.feedback, "好用");
		click(feedback, R.id.commit);
		waitForToast("感谢您的反馈，我们会尽快处理！");
		// The first stored feedback must carry user id 1 and exactly the typed text, joined here
		// with one space.
		assertEquals("1 好用", server.feedbacks.get(0).userId + " " + server.feedbacks.get(0).content);

		click(setup, R.id.about);
		AboutActivity about = next(setup, AboutActivity.class);
		assertEquals("V1.0", text(about, R.id.version));
		click(about, R.id.dafen);
		Intent rate = shadowOf(about).getNextStartedActivity();
		// Robolectric records the started rate intent instead of opening a store, so its market
		// URI can be read back.
		assertEquals("market://details?id=com.landano.bid", rate.getDataString());

		// Logout finishes the shared settings screen and clears islogin, which is why it runs
		// after every other entry.
		click(setup, R.id.logout);
		assertEquals("已退出！", ShadowToast.getTextOfLatestToast());
		assertTrue(setup.isFinishing());
		assertFalse(SharedPreferencesHelp.getBoolean(setup, "islogin"));
	}
}
