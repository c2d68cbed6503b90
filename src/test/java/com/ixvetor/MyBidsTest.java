/*
 * A buyer holding one bidder record on bid "1" rates that project from My Bids. The rating dialog
 * is confirmed at 4 stars, and the row label, the bidder record and the bid itself all end up with
 * "4".
 */
package com.ixvetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;

import com.ixvetor.jingbiao.center.MyJingBiaoActivity;
import com.landano.bid.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import bidserver.BidServer;

/** My bids, and rating a project. */
public class MyBidsTest extends AppTestCase {

	@Test
	public void rate() throws Exception {
		BidServer.User u = loginBuyer();
		BidServer.Bidder b = new BidServer.Bidder();
		b.userId = u.id;
		b.bidId = "1";
		b.bidTime = "2024-01-01 00:00:00";
		server.bidders.add(b);
		MyJingBiaoActivity a = start(MyJingBiaoActivity.class);
		ListView lv = (ListView) a.findViewById(R.id.listview);
		// Only the one bidder record belongs to this user, so the list has exactly one row.
		waitUntil(() -> rows(lv) == 1);
		assertEquals("三居室全包装修", rowText(lv, 0, R.id.title));
		assertEquals("评分", rowText(lv, 0, R.id.tv_pf));

		View unrated = row(lv, 0);
		unrated.findViewById(R.id.tv_pf).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		RatingBar bar = (RatingBar) d.findViewById(R.id.dialog_ratingbar);
		assertEquals(View.VISIBLE, bar.getVisibility());
		bar.setRating(4);
		confirm();
		waitForToast("点评成功！");
		// The label changes from 评分 to 评分:4分 once the reload arrives.
		waitUntil(() -> "评分:4分".equals(rowText(lv, 0, R.id.tv_pf)));
		assertEquals("4", b.assess);
		// The rated row is bound again into the old view. performClick returns false when no
		// listener runs, so the rated label no longer opens the dialog even in a reused view.
		assertFalse(lv.getAdapter().getView(lv.getHeaderViewsCount(), unrated, lv).findViewById(R.id.tv_pf).performClick());
		// Taken as bid "1", the first bid on the server; the rating is stored on the bid too.
		assertEquals("4", server.bids.get(0).assess);
	}
}
