/*
 * Buys a VIP card and bid coins through the pay screen, each paid from account cash, and checks
 * both the server's user record and the screens afterwards. buyFirst holds the purchase steps both
 * buys share, and cell reads one field of a visible grid card. chooseFarThenFirst checks that a
 * choice made before scrolling leaves no second mark once the grid reuses its child views. The
 * last test takes the coin details list through a failed load-more and a retry. Records are added
 * straight to server.details and server.seed instead of going through the app.
 */
package com.ixvetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvetor.jingbiao.center.BiDetailsActivity;
import com.ixvetor.jingbiao.center.BiManageActivity;
import com.ixvetor.jingbiao.center.VipCenterActivity;
import com.ixvetor.jingbiao.chenxin.AllPayActivity;
import com.landano.bid.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import bidserver.BidServer;

import com.alibaba.fastjson.JSONObject;

/** The VIP centre and bid coins, each bought from the account's cash. */
public class VipCoinsTest extends AppTestCase {

	/**
	 * Reads a TextView of the i-th child view, which is the i-th visible card, not the adapter's
	 * i-th item.
	 */
	private static String cell(GridView grid, int i, int id) {
		return ((TextView) grid.getChildAt(i).findViewById(id)).getText().toString();
	}

	/** Chooses the grid's first card and pays for it by account cash. */
	private static void buyFirst(Activity a, GridView grid, int buy, String title) throws Exception {
		// The first card is chosen before the buy button is clicked, and the pay screen then
		// charges for that card.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		click(a, buy);
		AllPayActivity pay = next(a, AllPayActivity.class);
		assertEquals(title, text(pay, R.id.tv_center));
		// Choosing the cash option before paying makes the price come out of the user's cash,
		// which the tests then check.
		click(pay, R.id.recharge_linear_cash);
		click(pay, R.id.btn_pay);
		// Payment finishes the pay screen, and only after that is its toast the latest one.
		waitUntil(() -> pay.isFinishing());
		assertEquals("支付成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void vip() throws Exception {
		// This buyer starts with 100 cash, as the 70 left after the ￥30 card shows.
		BidServer.User u = buyer(0, 100, "0");
		ActivityController<VipCenterActivity> screen = Robolectric.buildActivity(VipCenterActivity.class).setup();
		VipCenterActivity a = screen.get();
		GridView grid = (GridView) a.findViewById(R.id.vip_gridview);
		// The cards arrive after loading, so the test waits for both seeded VIP cards to be laid
		// out.
		waitUntil(() -> grid.getChildCount() == 2);
		assertEquals("您还未开通vip特权", text(a, R.id.vip_type));
		assertEquals("￥30", cell(grid, 0, R.id.price));
		assertEquals("30天", cell(grid, 0, R.id.date));

		buyFirst(a, grid, R.id.open_vip, "VIP卡支付");
		assertEquals("1", u.isVip);
		// 100 cash minus the ￥30 card leaves 70.
		assertEquals(70, u.cash);
		// Pausing and resuming the same screen makes it show its VIP text again after the
		// purchase.
		screen.pause().resume();
		assertEquals("您的VIP会员到期时间是:", text(a, R.id.vip_type));
		assertEquals(View.VISIBLE, a.findViewById(R.id.shengyu_day).getVisibility());
		// The expiry shown is the server's vipEnd formatted as yyyy-MM-dd in the default time
		// zone.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(u.vipEnd)), text(a, R.id.shengyu_day));
	}

	@Test
	public void coins() throws Exception {
		BidServer.User u = buyer(0, 100, "0");
		BiManageActivity a = start(BiManageActivity.class);
		GridView grid = (GridView) a.findViewById(R.id.gridview);
		waitUntil(() -> grid.getChildCount() == 3);
		assertEquals("0", text(a, R.id.can_use));
		assertEquals("10个竞标币", cell(grid, 0, R.id.num));

		buyFirst(a, grid, R.id.chongzhi, "竞标币支付");
		// The first card gives 10 coins for 10 cash, so the cash goes from 100 to 90.
		assertEquals(10, u.bid);
		assertEquals(90, u.cash);
		// A spending record is added on the server directly, so each details tab has exactly one
		// row to show.
		BidServer.Detail spent = new BidServer.Detail();
		spent.userId = u.id;
		spent.currenyCode = "01";
		// The full-width minus sign marks spending, while purchase records use "+".
		spent.payType = "\uFF0D";
		spent.amount = 1;
		spent.remarks = "参与竞标";
		spent.createTime = "2024-01-01 00:00:00";
		server.details.add(spent);

		// A fresh screen still shows 10, the coins bought, because adding the spend record did not
		// change the user's coins.
		BiManageActivity again = start(BiManageActivity.class);
		assertEquals("10", text(again, R.id.can_use));
		click(again, R.id.tv_right);
		BiDetailsActivity d = next(again, BiDetailsActivity.class);
		ListView lv = (ListView) d.findViewById(R.id.listview);
		// The first tab lists only the purchase, shown as +10.
		waitUntil(() -> rows(lv) == 1);
		assertEquals("购买竞标币", rowText(lv, 0, R.id.text));
		assertEquals("+10", rowText(lv, 0, R.id.num));
		// The zhichu tab reloads the same ListView with spending records, so the wait is for its
		// first row to change text.
		click(d, R.id.zhichu);
		waitUntil(() -> "参与竞标".equals(rowText(lv, 0, R.id.text)));
		assertEquals(1, rows(lv));
		assertEquals("\uFF0D1", rowText(lv, 0, R.id.num));
	}

	/** A card chosen far down the grid, then the first card once scrolled back: one mark, on the first card only. */
	@Test
	public void choiceAfterScroll() throws Exception {
		buyer(0, 100, "0");
		// Thirty extra cards with ids 10 to 39 make the grids long enough to scroll. That gives 33
		// coin cards and 32 VIP cards over the 3 and 2 from the seed.
		for (int i = 10; i < 40; i++) {
			server.seed.getJSONArray("cardSwitches").add(new JSONObject().fluentPut("id", i).fluentPut("cash", i).fluentPut("bidCurry", i));
			server.seed.getJSONArray("vipPrepaids").add(new JSONObject().fluentPut("id", i).fluentPut("payMoney", i).fluentPut("cardDate", i));
		}
		BiManageActivity coins = start(BiManageActivity.class);
		chooseFarThenFirst((GridView) coins.findViewById(R.id.gridview), 33);
		VipCenterActivity vip = start(VipCenterActivity.class);
		chooseFarThenFirst((GridView) vip.findViewById(R.id.vip_gridview), 32);
	}

	/**
	 * Selects the last card, clicks it, scrolls back to the top and clicks the first card. Because
	 * the grid reuses child views, a mark left on the far card's view would show up on a visible
	 * card.
	 */
	private static void chooseFarThenFirst(GridView grid, int count) throws Exception {
		waitUntil(() -> grid.getCount() == count && grid.getChildCount() > 0);
		grid.setSelection(count - 1);
		waitUntil(() -> grid.getLastVisiblePosition() == count - 1);
		int far = count - 1;
		// Child views are indexed from the first visible position. With count 33 and, say, first
		// visible 24, the last card is child 8.
		grid.performItemClick(grid.getChildAt(far - grid.getFirstVisiblePosition()), far, far);
		grid.setSelection(0);
		waitUntil(() -> grid.getFirstVisiblePosition() == 0);
		// Fewer children than cards shows that views are being reused rather than kept one per
		// card.
		assertTrue(grid.getChildCount() < far);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// Only child 0's choice mark may be visible, and every other visible card's mark must be
		// INVISIBLE.
		for (int i = 0; i < grid.getChildCount(); i++) {
			assertEquals(i == 0 ? View.VISIBLE : View.INVISIBLE, grid.getChildAt(i).findViewById(R.id.choice).getVisibility());
		}
	}

	/** A load-more of the coin details that fails with the server down asks for the same page once it is back. */
	@Test
	public void failedLoadMoreAsksAgain() throws Exception {
		// The user has no cash and twelve purchase records, so the first page of 10 leaves rows
		// for a load-more.
		BidServer.User u = buyer(0, 0, "0");
		bought(u.id);
		BiDetailsActivity d = start(BiDetailsActivity.class);
		ListView lv = (ListView) d.findViewById(R.id.listview);
		// The last adapter position is the footer. For a footer, Android's wrapping list adapter
		// returns the view itself, so this TextView is the live load-more view that the clicks and
		// visibility checks act on.
		TextView more = (TextView) ((ViewGroup) lv.getAdapter().getView(lv.getCount() - 1, null, lv)).getChildAt(0);
		waitUntil(() -> rows(lv) == 10);
		failLoadMore(more);
		// More records are added between the failure and the retry, so the final row count depends
		// on which page the retry asks for.
		bought(u.id);
		more.performClick();
		waitUntil(() -> more.getVisibility() == View.GONE);
		assertEquals(12, rows(lv));
	}

	private static void bought(String userId) {
		// Twelve purchase records with amounts 10 to 21, whose createTime strings differ only in
		// the seconds.
		for (int i = 10; i < 22; i++) {
			BidServer.Detail b = new BidServer.Detail();
			b.userId = userId;
			b.currenyCode = "01";
			b.payType = "+";
			b.amount = i;
			b.remarks = "购买竞标币";
			b.createTime = "2024-01-01 00:00:" + i;
			server.details.add(b);
		}
	}
}
