package com.ixvetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.ixvetor.jingbiao.center.MyProjectActivity;
import com.landano.bid.R;

import org.junit.Test;

/** Job 14: my projects, all / running / ended, and ending a project's bidding. */
public class MyProjectsTest extends AppTestCase {

	@Test
	public void myProjects() throws Exception {
		login("13800138000", "123456");
		MyProjectActivity a = start(MyProjectActivity.class);
		ListView all = (ListView) a.findViewById(R.id.listview);
		ListView doing = (ListView) a.findViewById(R.id.doing_listview);
		ListView over = (ListView) a.findViewById(R.id.over_listview);
		waitUntil(() -> rows(all) == 6 && rows(doing) == 5 && rows(over) == 1);
		assertTrue(all.isShown() && !doing.isShown());
		assertEquals("三居室全包装修", rowText(all, 0, R.id.title));
		assertEquals("竞标结束", rowText(all, 0, R.id.jingbiao_over));
		assertEquals("已结束", rowText(all, 5, R.id.jingbiao_over));
		assertEquals("写字楼办公室装修", rowText(over, 0, R.id.title));

		assertFalse(all.getAdapter().getView(all.getHeaderViewsCount() + 5, row(all, 0), all).findViewById(R.id.jingbiao_over).performClick());
		click(a, R.id.doing);
		waitUntil(() -> doing.isShown() && !all.isShown());
		row(doing, 0).findViewById(R.id.jingbiao_over).performClick();
		waitUntil(() -> rows(doing) == 4);
		assertEquals("开业庆典活动策划", rowText(doing, 0, R.id.title));
		assertEquals("0", server.bids.get(0).enabled);
	}
}
