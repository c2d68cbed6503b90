/*
 * Tests search with paging and a category list with its budget and area filters against the bid
 * server. Lists load ten rows at a time, with a load-more footer that hides after the last page.
 * Each paging test makes its first load-more fail and then retries it. `failLoadMoreKeepingBids`
 * puts back the bids the test added, and `footer` finds the footer's clickable text.
 */
package com.ixvetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixvetor.jingbiao.MainActivity;
import com.ixvetor.project.ProjectListActivity;
import com.ixvetor.project.ProjectSearchActivity;
import com.landano.bid.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import bidserver.BidServer;

/** Search with paging, and a category's list with its filters. */
public class ProjectListTest extends AppTestCase {

	@Test
	public void searchesByTitlePageByPage() throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Ten extra titles contain 装修, created a minute ago and ending in a day. With the seeded
		// 三居室全包装修 the search matches 11: a full page of 10, then 1.
		for (int i = 0; i < 10; i++) {
			BidServer.Bid b = new BidServer.Bid();
			b.id = "s" + i;
			b.userId = "1";
			b.title = "门店装修" + i;
			b.createTime = f.format(new Date(System.currentTimeMillis() - 60000));
			b.endDate = f.format(new Date(System.currentTimeMillis() + 86400000L));
			server.bids.add(b);
		}
		MainActivity main = startApp();
		click(main, R.id.ll_search);
		ProjectSearchActivity search = next(main, ProjectSearchActivity.class);
		// An empty keyword only shows a toast.
		click(search, R.id.vg_right);
		assertEquals("输入搜索关键字", ShadowToast.getTextOfLatestToast());
		// Before any search, tapping the footer leaves its text at 查看更多.
		TextView idle = (TextView) footer((AbsListView) search.findViewById(R.id.listview));
		idle.performClick();
		assertEquals("查看更多", idle.getText().toString());
		// The surrounding spaces must not stop 装修 from matching.
		type(search, R.id.et_search, " 装修 ");
		click(search, R.id.vg_right);
		AbsListView list = (AbsListView) search.findViewById(R.id.listview);
		waitUntil(() -> rows(list, R.id.title).size() == 10);
		View more = footer(list);
		assertEquals(View.VISIBLE, more.getVisibility());
		// The first load-more fails; the click below retries it against the restored bids.
		failLoadMoreKeepingBids(more);
		more.performClick();
		waitUntil(() -> rows(list, R.id.title).size() == 11);
		List<String> titles = rows(list, R.id.title);
		assertTrue(titles.contains("三居室全包装修"));
		for (String t : titles) {
			assertTrue(t, t.contains("装修"));
		}
		// Eleven rows is the last page, so the footer is hidden.
		assertEquals(View.GONE, more.getVisibility());
		type(search, R.id.et_search, "三居室");
		click(search, R.id.vg_right);
		// A new search replaces the rows instead of appending to them.
		waitUntil(() -> rows(list, R.id.title).equals(Arrays.asList("三居室全包装修")));
	}

	@Test
	public void categoryListAppliesTheBudgetFilter() throws Exception {
		MainActivity main = startApp();
		((AbsListView) main.findViewById(R.id.tab1_gridview)).performItemClick(null, 0, 0);
		ProjectListActivity projects = next(main, ProjectListActivity.class);
		AbsListView list = (AbsListView) projects.findViewById(R.id.listview);
		// Category position 0 has two seeded projects.
		waitUntil(() -> rows(list, R.id.title).equals(Arrays.asList("三居室全包装修", "老房翻新设计")));
		ListView lv = (ListView) list;
		// The 老房翻新设计 row's view is reused for 三居室全包装修, and its date text must be cleared rather
		// than kept.
		View recycled = lv.getAdapter().getView(lv.getHeaderViewsCount(), row(lv, 1), lv);
		assertEquals("", ((TextView) recycled.findViewById(R.id.date)).getText().toString());
		click(projects, R.id.rb_select);
		View filter = ((PopupWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()).getContentView();
		((EditText) filter.findViewById(R.id.et_to_price)).setText("20000");
		filter.findViewById(R.id.btn_ok).performClick();
		waitUntil(() -> rows(list, R.id.title).equals(Arrays.asList("老房翻新设计")));
		assertEquals("￥10000-20000", rows(list, R.id.price).get(0));
		// For this project the date field shows its agency fee instead of a date.
		assertEquals("中介费：50", rows(list, R.id.date).get(0));
	}

	@Test
	public void categoryListPagesOnAndStartsAgainForAnArea() throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Ten more projects in 01/0101 for city 4403, each in area 440305.
		for (int i = 0; i < 10; i++) {
			BidServer.Bid b = new BidServer.Bid();
			b.id = "c" + i;
			b.userId = "1";
			b.title = "门店装修" + i;
			b.bigCategory = "01";
			b.midCategory = "0101";
			b.city = "4403";
			b.area = "440305";
			b.createTime = f.format(new Date(System.currentTimeMillis() - 60000));
			b.endDate = f.format(new Date(System.currentTimeMillis() + 86400000L));
			server.bids.add(b);
		}
		MainActivity main = startApp();
		((AbsListView) main.findViewById(R.id.tab1_gridview)).performItemClick(null, 0, 0);
		ProjectListActivity projects = next(main, ProjectListActivity.class);
		AbsListView list = (AbsListView) projects.findViewById(R.id.listview);
		waitUntil(() -> rows(list, R.id.title).size() == 10);
		View more = footer(list);
		failLoadMoreKeepingBids(more);
		more.performClick();
		// The ten new projects fill page one, and the second page brings the two seeded ones, for
		// 12 rows in all.
		waitUntil(() -> rows(list, R.id.title).size() == 12);
		assertEquals(Arrays.asList("三居室全包装修", "老房翻新设计"), rows(list, R.id.title).subList(10, 12));
		click(projects, R.id.rb_area);
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((AdapterView<?>) popup.findViewById(R.id.listView)).performItemClick(null, 2, 2);
		assertEquals("福田区", text(projects, R.id.rb_area));
		waitUntil(() -> rows(list, R.id.title).equals(Arrays.asList("老房翻新设计")));
	}

	/** failLoadMore, then gives the restarted server the bids it had. */
	private static void failLoadMoreKeepingBids(View more) throws Exception {
		// Copied first, because after the restart server.bids no longer holds what this test
		// added.
		List<BidServer.Bid> bids = new ArrayList<BidServer.Bid>(server.bids);
		failLoadMore(more);
		server.bids.clear();
		server.bids.addAll(bids);
	}

	/** The list's "load more" footer text. */
	private static View footer(AbsListView list) {
		ListAdapter adapter = (ListAdapter) list.getAdapter();
		// The footer is the adapter's last position, and its first child is the text that loads
		// more.
		return ((ViewGroup) adapter.getView(adapter.getCount() - 1, null, list)).getChildAt(0);
	}
}
