/*
 * Runs the favourites tab end to end against the in-process bid server. It seeds eleven favourited
 * bids for user 1 and logs in when the tab asks for it. It then pages the list, reloads it by
 * switching tabs, and removes one favourite with a long press. The login intent is peeked before
 * `next` takes it, so the same intent can be handed back with the login screen's result code and
 * the main screen reacts to the finished login.
 */
package com.ixvetor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.ixvetor.jingbiao.MainActivity;
import com.ixvetor.jingbiao.login.LoginActivity;
import com.landano.bid.R;

import org.junit.Test;

import bidserver.BidServer;

public class FavouritesTest extends AppTestCase {

	@Test
	public void favouritesPageAndRemove() throws Exception {
		// Ids f0..f10 with titles T0..T10. The assertions expect reverse insertion order, so T10
		// heads the list and T0 comes last.
		for (int i = 0; i < 11; i++) {
			BidServer.Bid b = new BidServer.Bid();
			b.id = "f" + i;
			b.userId = "1";
			b.title = "T" + i;
			server.bids.add(b);
			BidServer.Favorite f = new BidServer.Favorite();
			f.userId = "1";
			f.bidId = b.id;
			server.favorites.add(f);
		}
		MainActivity main = start(MainActivity.class);
		click(main, R.id.tab2);
		Intent asked = shadowOf(main).peekNextStartedActivity();
		LoginActivity login = next(main, LoginActivity.class);
		type(login, R.id.username, "13800138000");
		type(login, R.id.password, "123456");
		click(login, R.id.do_login);
		waitUntil(() -> login.isFinishing());
		shadowOf(main).receiveResult(asked, shadowOf(login).getResultCode(), null);

		final ListView list = (ListView) main.findViewById(R.id.listview);
		// getCount includes the adapter's header and footer views as well as the rows. Index 11 is
		// read as the load-more footer.
		waitUntil(() -> list.getCount() == 12);
		assertEquals("T10", rowText(list, 0, R.id.title));
		View footer = ((HeaderViewListAdapter) list.getAdapter()).getView(11, null, list);
		((ViewGroup) footer).getChildAt(0).performClick();
		waitUntil(() -> list.getCount() == 13);
		assertEquals("T0", rowText(list, 10, R.id.title));
		// Leaving the tab and coming back reloads from the first page, dropping the page added
		// above, so the count returns to 12.
		click(main, R.id.tab1);
		click(main, R.id.tab2);
		waitUntil(() -> list.getCount() == 12);

		// Position 1 is the row that rowText reports as row 0 (T10). Afterwards T9 heads the list
		// and the server still has f0 first among ten, so the entry removed is f10.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		confirm();
		waitUntil(() -> list.getCount() == 11);
		assertEquals("T9", rowText(list, 0, R.id.title));
		assertEquals(10, server.favorites.size());
		assertEquals("f0", server.favorites.get(0).bidId);
	}
}
