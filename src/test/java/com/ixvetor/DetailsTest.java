/*
 * Walks the details screen of project 1 as a buyer holding one coin. It checks the title, the
 * price range and the hidden phone, then adds and removes a favorite on the server. Bidding spends
 * the coin, reveals the phone and turns the button into a call. The bidder list then shows the
 * buyer with part of the number masked.
 */
package com.ixvetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.ixvetor.jingbiao.center.JingBiaoNumActivity;
import com.ixvetor.jingbiao.center.MyProjectDetailsActivity;
import com.landano.bid.R;

import org.junit.Test;

import bidserver.BidServer;

/** The project details screen. */
public class DetailsTest extends AppTestCase {

	@Test
	public void details() throws Exception {
		BidServer.User u = buyer(1, 0, "0");
		MyProjectDetailsActivity a = details("1");
		assertEquals("三居室全包装修", text(a, R.id.name));
		assertEquals("￥50000-￥80000", text(a, R.id.price));
		assertEquals("竞标后可见电话", text(a, R.id.btn_tel));

		click(a, R.id.iv_right);
		waitForToast("收藏成功！");
		assertEquals(1, server.favorites.size());
		click(a, R.id.iv_right);
		waitForToast("已取消收藏！");
		assertTrue(server.favorites.isEmpty());

		click(a, R.id.btn_bid);
		assertEquals("是否参加竞标？", confirm());
		waitUntil(() -> "1".equals(text(a, R.id.jingbiao_num)));
		assertEquals("拨打", text(a, R.id.btn_bid));
		// Once the bid is placed, the phone button shows the publisher's number, and a second tap
		// starts ACTION_CALL to it.
		assertEquals("13800138000", text(a, R.id.btn_tel));
		assertEquals(1, server.bidders.size());
		assertEquals(0, u.bid);

		click(a, R.id.btn_bid);
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800138000", call.getDataString());

		click(a, R.id.look);
		JingBiaoNumActivity bidders = next(a, JingBiaoNumActivity.class);
		ListView lv = (ListView) bidders.findViewById(R.id.listview);
		waitUntil(() -> rows(lv) == 1);
		// The buyer's number 13900000000 appears with its middle five digits masked.
		assertEquals("139*****000", rowText(lv, 0, R.id.phone));
	}
}
