/*
 * Covers three start paths against the test server. A first run with emptied city and prot tables
 * refills them and shows the three-page guide before the home screen. A server with version code 2
 * brings up the update dialog, downloads the APK and starts its install intent. Later runs keep
 * local rows, show no dialog, and close the splash when the server cannot be reached.
 * BidServer.versionCode is static and shared with other tests, so the update test sets it back in
 * finally.
 */
package com.ixvetor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.view.ViewPager;

import com.ixvetor.httpthread.Constant;
import com.ixvetor.jingbiao.MainActivity;
import com.ixvetor.jingbiao.SplashActivity;
import com.ixvetor.utils.SharedPreferencesHelp;
import com.ixvetor.xutils.Xutils_DBUtils;
import com.landano.bid.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import bidserver.BidServer;

/** The start, the update prompt and the splash screen's paths. */
public class StartTest extends AppTestCase {

	@Test
	public void firstRunLoadsTheDataAndShowsTheGuide() throws Exception {
		// Both tables are emptied first, so the 11 city and 10 prot rows counted after the start
		// can only come from the splash's loading.
		Xutils_DBUtils db = new Xutils_DBUtils(RuntimeEnvironment.getApplication());
		db.openDatabase();
		db.database.execSQL("delete from city");
		db.database.execSQL("delete from prot");
		SplashActivity splash = start(SplashActivity.class);
		ViewPager pager = (ViewPager) splash.findViewById(R.id.vp);
		waitUntil(() -> pager.getAdapter() != null);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(11, count(db, "city"));
		assertEquals(10, count(db, "prot"));
		for (int i = 0; i < 3 && !splash.isFinishing(); i++) {
			swipeLeft(pager);
		}
		next(splash, MainActivity.class);
		assertTrue(SharedPreferencesHelp.getBoolean(splash, "jb_isFirst"));
	}

	@Test
	public void newerVersionOffersTheUpdateAndDownloadsIt() throws Exception {
		// The value is static, so the finally block below restores 0 and keeps the other tests
		// free of the update dialog.
		BidServer.versionCode = 2;
		try {
			MainActivity main = startApp();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			assertEquals("修复已知问题\n更新时间：2024-01-01 00:00:00", shadowOf(dialog).getMessage().toString());
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			waitForToast("正在下载新版本...");
			// The download finishes in the background. peekNextStartedActivity waits without
			// consuming, and getNextStartedActivity then takes the intent.
			waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
			Intent install = shadowOf(main).getNextStartedActivity();
			File apk = new File(Constant.cacheDir, "bid.apk");
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals(Uri.fromFile(apk), install.getData());
			assertEquals("application/vnd.android.package-archive", install.getType());
			// The file written to the cache dir must equal the server's app.apk resource byte for
			// byte.
			assertArrayEquals(BidServer.class.getResourceAsStream("/bidserver/app.apk").readAllBytes(),
					Files.readAllBytes(apk.toPath()));
		} finally {
			BidServer.versionCode = 0;
		}
	}

	@Test
	public void laterRunGoesStraightOnAndServerDownEndsTheSplash() throws Exception {
		startApp();
		Xutils_DBUtils db = new Xutils_DBUtils(RuntimeEnvironment.getApplication());
		db.openDatabase();
		// A marker on row 1 shows whether the second start overwrites rows already stored.
		db.database.execSQL("update prot set sort = 'kept' where id = 1");
		startApp();
		// replace swaps each "/app" in BASE_URL for the image path plus the closing quote: a
		// BASE_URL ending in /app gives image like '…/img/cat0_.png'. The "_" in it is LIKE's
		// one-character wildcard.
		assertEquals(10, count(db, "prot where image like '" + Constant.BASE_URL.replace("/app", "/img/cat0_.png'")));
		// All 10 rows carry the image and row 1 still has its marker, so the later run kept the
		// local row.
		assertEquals(1, count(db, "prot where sort = 'kept'"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// With jb_isFirst false, the next splash shows the guide again, as on a first run.
		SharedPreferencesHelp.SavaBoolean(RuntimeEnvironment.getApplication(), "jb_isFirst", false);
		SplashActivity guide = start(SplashActivity.class);
		waitUntil(() -> ((ViewPager) guide.findViewById(R.id.vp)).getAdapter() != null);
		// With the server unreachable, the splash finishes itself with the network error toast and
		// starts no other screen.
		offline(() -> {
			SplashActivity splash = start(SplashActivity.class);
			waitUntil(() -> splash.isFinishing());
			assertEquals("网络异常或系统繁忙，请稍后重试！", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(splash).getNextStartedActivity());
		});
	}

	/**
	 * The argument is pasted after "from", so it may be a table name or a table followed by a
	 * where clause, as the calls above use.
	 */
	private static int count(Xutils_DBUtils db, String table) {
		Cursor c = db.database.rawQuery("select count(*) from " + table, null);
		c.moveToFirst();
		int n = c.getInt(0);
		c.close();
		return n;
	}
}
