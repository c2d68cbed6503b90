/*
 * Shows the seeded publisher's projects in three lists on one screen: all, running and ended. Tabs
 * toggle which list is visible. The tests cover ending a project's bidding, batch selection across
 * tab switches and recreation, and retrying a load-more that failed. `ended` adds twelve ended
 * projects, and is called again after failLoadMore because the restarted server no longer holds
 * them.
 */
package com.ixvetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvetor.jingbiao.center.MyProjectActivity;
import com.landano.bid.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import bidserver.BidServer;

/** My projects, all / running / ended, and ending a project's bidding. */
public class MyProjectsTest extends AppTestCase {

	@Test
	public void myProjects() throws Exception {
		login("13800138000", "123456");
		MyProjectActivity a = start(MyProjectActivity.class);
		ListView all = (ListView) a.findViewById(R.id.listview);
		ListView doing = (ListView) a.findViewById(R.id.doing_listview);
		ListView over = (ListView) a.findViewById(R.id.over_listview);
		// The seed gives this user 6 projects: 5 still running and 1 ended.
		waitUntil(() -> rows(all) == 6 && rows(doing) == 5 && rows(over) == 1);
		assertTrue(all.isShown() && !doing.isShown());
		assertEquals("三居室全包装修", rowText(all, 0, R.id.title));
		// A running row offers 竞标结束 as an action, while the ended row at index 5 reads 已结束.
		assertEquals("竞标结束", rowText(all, 0, R.id.jingbiao_over));
		assertEquals("已结束", rowText(all, 5, R.id.jingbiao_over));
		assertEquals("写字楼办公室装修", rowText(over, 0, R.id.title));

		// Binding the ended project into row 0's view must drop the running row's click listener,
		// so performClick returns false.
		assertFalse(all.getAdapter().getView(all.getHeaderViewsCount() + 5, row(all, 0), all).findViewById(R.id.jingbiao_over).performClick());
		click(a, R.id.doing);
		waitUntil(() -> doing.isShown() && !all.isShown());
		// Ending the first running project takes it out of the running list (5 to 4) and sets the
		// bid's enabled field to "0" on the server.
		row(doing, 0).findViewById(R.id.jingbiao_over).performClick();
		waitUntil(() -> rows(doing) == 4);
		assertEquals("开业庆典活动策划", rowText(doing, 0, R.id.title));
		assertEquals("0", server.bids.get(0).enabled);
	}

	/** Batch mode toggled with the list headers on screen, rows bound while it is on, then the screen recreated. */
	@Test
	public void batchModeAndRecreation() throws Exception {
		login("13800138000", "123456");
		// The controller is kept so the screen can be recreated at the end.
		ActivityController<MyProjectActivity> c = Robolectric.buildActivity(MyProjectActivity.class).setup();
		MyProjectActivity a = c.get();
		ListView all = (ListView) a.findViewById(R.id.listview);
		ListView doing = (ListView) a.findViewById(R.id.doing_listview);
		// Waits for the rows to be laid out as child views, not only counted, so batch mode is
		// toggled with rows on screen.
		waitUntil(() -> rows(all) == 6 && rows(doing) == 5 && all.getChildCount() > 0);
		// tv_right is tapped once on the all tab and once more after switching to the running tab.
		click(a, R.id.tv_right);
		click(a, R.id.doing);
		waitUntil(() -> doing.isShown() && doing.getChildCount() > 0);
		click(a, R.id.tv_right);
		((View) doing.getParent()).findViewById(R.id.select_all).performClick();
		ImageView box = (ImageView) row(doing, 0).findViewById(R.id.xuanzhong);
		assertEquals(View.VISIBLE, box.getVisibility());
		// getCreatedFromResId shows the box was drawn from R.drawable.xuanzhong.
		assertEquals(R.drawable.xuanzhong, shadowOf(box.getDrawable()).getCreatedFromResId());

		c.recreate();
		// After recreation the content view must hold exactly three children, one per list.
		assertEquals(3, ((ViewGroup) c.get().findViewById(R.id.content)).getChildCount());
	}

	/** A load-more of the ended list that fails with the server down asks for the same page once it is back. */
	@Test
	public void failedLoadMoreAsksAgain() throws Exception {
		login("13800138000", "123456");
		// With the seeded ended project this makes 13 ended, so the first page shows 10.
		ended();
		MyProjectActivity a = start(MyProjectActivity.class);
		ListView over = (ListView) a.findViewById(R.id.over_listview);
		// The footer's TextView is taken once, before loading, and the same object is clicked and
		// checked later.
		TextView more = (TextView) ((ViewGroup) over.getAdapter().getView(over.getCount() - 1, null, over)).getChildAt(0);
		waitUntil(() -> rows(over) == 10);
		// failLoadMore restarts the server, so the ended projects are added again before the
		// retry.
		failLoadMore(more);
		ended();
		more.performClick();
		// The footer hides only when the last page arrives. 10 + 3 = 13 rows shows the retry asked
		// for page two again rather than skipping ahead.
		waitUntil(() -> more.getVisibility() == View.GONE);
		assertEquals(13, rows(over));
	}

	/** Twelve more ended projects of the seeded publisher. */
	private static void ended() {
		// i runs from 10 to 21, giving twelve projects. Create and end times share the same
		// string, differing only in seconds (:10 to :21).
		for (int i = 10; i < 22; i++) {
			BidServer.Bid b = new BidServer.Bid();
			b.id = "e" + i;
			b.userId = "1";
			b.title = "已结束" + i;
			b.enabled = "0";
			b.createTime = b.endDate = "2024-01-01 00:00:" + i;
			server.bids.add(b);
		}
	}
}
