/*
 * Checks bidding on the project details screen against BidServer. A buyer without coins is sent to
 * buy coins and no bid is stored, while a VIP bids without spending a coin or writing a detail.
 * Project 2 adds a 50 agency fee paid from cash, which is refused until cash covers it, after
 * which one coin and the 50 are spent.
 */
package com.ixvetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixvetor.jingbiao.center.BiManageActivity;
import com.ixvetor.jingbiao.center.MyProjectDetailsActivity;
import com.ixvetor.jingbiao.chenxin.AllPayActivity;
import com.landano.bid.R;

import org.junit.Test;

import bidserver.BidServer;

/** The rules of bidding: a coin each, none for a VIP, and an agency fee paid from cash. */
public class BiddingRulesTest extends AppTestCase {

	@Test
	public void withoutCoinsThenAsVip() throws Exception {
		BidServer.User u = buyer(0, 0, "0");
		MyProjectDetailsActivity a = details("1");
		click(a, R.id.btn_bid);
		// The first confirm accepts the bid question; the second dialog offers to buy coins, and
		// its confirm opens BiManageActivity.
		confirm();
		assertEquals("竟标币不足,马上购买？", confirm());
		next(a, BiManageActivity.class);
		assertTrue(server.bidders.isEmpty());

		u.isVip = "1";
		// Logged in again so the app picks up the VIP flag changed on the server.
		login(u.account, "123456");
		MyProjectDetailsActivity vip = details("1");
		click(vip, R.id.btn_bid);
		confirm();
		waitUntil(() -> "1".equals(text(vip, R.id.jingbiao_num)));
		assertEquals("拨打", text(vip, R.id.btn_bid));
		assertEquals(1, server.bidders.size());
		assertEquals(0, u.bid);
		assertTrue(server.details.isEmpty());
	}

	@Test
	public void agencyFee() throws Exception {
		BidServer.User u = buyer(1, 0, "0");
		MyProjectDetailsActivity a = details("2");
		assertEquals("50", text(a, R.id.tv_zjf));
		click(a, R.id.btn_bid);
		confirm();
		AllPayActivity pay = next(a, AllPayActivity.class);
		assertEquals("中介费支付", text(pay, R.id.tv_center));
		assertEquals("￥50", text(pay, R.id.tv_price));

		click(pay, R.id.btn_pay);
		waitForToast("现金余额不足，请先充值");
		// The refused payment leaves bidders, details and the coin untouched.
		assertTrue(server.bidders.isEmpty() && server.details.isEmpty());
		assertEquals(1, u.bid);

		u.cash = 50;
		click(pay, R.id.btn_pay);
		waitUntil(() -> pay.isFinishing());
		assertEquals(1, server.bidders.size());
		assertEquals(0, u.cash);
		assertEquals(0, u.bid);
	}
}
