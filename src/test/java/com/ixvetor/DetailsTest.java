package com.ixvetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvetor.jingbiao.center.JingBiaoNumActivity;
import com.ixvetor.jingbiao.center.MyProjectDetailsActivity;
import com.landano.bid.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import bidserver.BidServer;

/** Job 13: the project details screen. Its static helpers serve the other tests of bidding and lists. */
public class DetailsTest extends AppTestCase {

	/** The buyer, holding the given coins, cash and VIP state on the server, logged in so the app has them too. */
	static BidServer.User buyer(long coins, long cash, String isVip) throws Exception {
		BidServer.User u = loginBuyer();
		u.bid = coins;
		u.cash = cash;
		u.isVip = isVip;
		login(u.account, "123456");
		return u;
	}

	static MyProjectDetailsActivity details(String bid) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MyProjectDetailsActivity.class).putExtra("bid", bid);
		MyProjectDetailsActivity a = start(i, MyProjectDetailsActivity.class);
		waitUntil(() -> text(a, R.id.name).length() > 0);
		return a;
	}

	/** Presses the confirm button of the dialog on show and gives back its title. */
	static String confirm() {
		Dialog d = ShadowDialog.getLatestDialog();
		String title = ((TextView) d.findViewById(R.id.dialog_title)).getText().toString();
		d.findViewById(R.id.dialog_btn_confirm).performClick();
		return title;
	}

	static int rows(ListView lv) {
		return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	static View row(ListView lv, int i) {
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}

	static String rowText(ListView lv, int i, int id) {
		return ((TextView) row(lv, i).findViewById(id)).getText().toString();
	}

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
		assertEquals("139*****000", rowText(lv, 0, R.id.phone));
	}
}
