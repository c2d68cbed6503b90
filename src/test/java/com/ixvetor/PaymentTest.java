/*
 * Pays a ¥50 fee for bid "2". With short cash the screen offers to recharge and opens
 * ChongZhiActivity. A failed Alipay payment leaves a charge on the server, but creates no bidder
 * record and leaves the user's bid field at 1.
 */
package com.ixvetor;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.ixvetor.jingbiao.cashmanage.ChongZhiActivity;
import com.ixvetor.jingbiao.chenxin.AllPayActivity;
import com.landano.bid.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import bidserver.BidServer;

public class PaymentTest extends AppTestCase {

	@Test
	public void byShortCashOrThirdParty() throws Exception {
		BidServer.User u = loginBuyer();
		// Set to 1 so the last assertion can show that the failed payment left it unchanged.
		u.bid = 1;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllPayActivity.class);
		intent.putExtra("type", 0).putExtra("bid", "2").putExtra("price", "50");
		AllPayActivity pay = start(intent, AllPayActivity.class);
		assertEquals("￥50", text(pay, R.id.tv_price));

		click(pay, R.id.recharge_linear_cash);
		// confirm() accepts the dialog and returns its text; accepting opens the recharge screen.
		assertEquals("现金不足，马上充值？", confirm());
		next(pay, ChongZhiActivity.class);

		click(pay, R.id.recharge_linear_zhifubao);
		click(pay, R.id.btn_pay);
		// Reports the third-party payment back with a null result, which the screen must take as a
		// failure.
		payThirdParty(pay, null);
		waitForToast("支付失败！");
		// A charge of 50 on the alipay channel is still created before the payment fails.
		assertEquals(1, server.charges.size());
		assertEquals(50, server.charges.get(0).amount);
		assertEquals("alipay", server.charges.get(0).channel);
		assertEquals(0, server.bidders.size());
		assertEquals(1, u.bid);
	}
}
