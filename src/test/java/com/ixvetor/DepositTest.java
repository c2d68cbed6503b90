/*
 * Pays the 1000 deposit from cash through ChenxinRZActivity and AllPayActivity, then cancels it.
 * After payment the server holds payAgency 1, cash 0 and agency 1000, and preferences hold
 * payAgency "1" and cash 0. Cancelling after the confirm dialog returns the 1000 to cash and sets
 * payAgency back to "0" on both sides.
 */
package com.ixvetor;

import static org.junit.Assert.assertEquals;

import com.ixvetor.jingbiao.chenxin.AllPayActivity;
import com.ixvetor.jingbiao.chenxin.ChenxinRZActivity;
import com.ixvetor.utils.SharedPreferencesHelp;
import com.landano.bid.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import bidserver.BidServer;

public class DepositTest extends AppTestCase {

	@Test
	public void payAndCancel() throws Exception {
		BidServer.User u = loginBuyer();
		u.cash = 1000;
		login(u.account, "123456");
		ActivityController<ChenxinRZActivity> c = Robolectric.buildActivity(ChenxinRZActivity.class).setup();
		final ChenxinRZActivity rz = c.get();
		click(rz, R.id.btn_pay);
		final AllPayActivity pay = next(rz, AllPayActivity.class);
		assertEquals("保证金支付 ￥1000", text(pay, R.id.tv_center) + " " + text(pay, R.id.tv_price));
		// Chooses cash as the payment method before paying.
		click(pay, R.id.recharge_linear_cash);
		click(pay, R.id.btn_pay);
		waitUntil(() -> pay.isFinishing());
		assertEquals("1 0 1000", u.payAgency + " " + u.cash + " " + u.agency);
		assertEquals("1", SharedPreferencesHelp.getString(rz, "payAgency"));
		assertEquals(0, SharedPreferencesHelp.GetLong(rz, "cash"));

		// After a pause and resume, the button offers cancellation.
		c.pause().resume();
		assertEquals("取消认证", text(rz, R.id.btn_pay));
		click(rz, R.id.btn_pay);
		assertEquals("取消认证会把保证金返还到您的现金账户！", confirm());
		waitUntil(() -> "我要缴纳".equals(text(rz, R.id.btn_pay)));
		assertEquals("0 1000 0", u.payAgency + " " + u.cash + " " + u.agency);
		assertEquals("0", SharedPreferencesHelp.getString(rz, "payAgency"));
	}
}
