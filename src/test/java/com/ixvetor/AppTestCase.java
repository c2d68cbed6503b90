package com.ixvetor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvetor.jingbiao.MainActivity;
import com.ixvetor.jingbiao.SplashActivity;
import com.ixvetor.jingbiao.center.MyProjectDetailsActivity;
import com.ixvetor.jingbiao.login.LoginActivity;
import com.ixvetor.utils.SharedPreferencesHelp;
import com.landano.bid.R;
import com.pingplusplus.android.PaymentActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import bidserver.BidServer;

/** Base of the app's tests: the backend replacement runs in-process on the port the build points the app at. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected static BidServer server;

	@Before
	public void startServer() {
		if (server == null) {
			server = BidServer.start(Integer.getInteger("bid.serverPort", 8080));
		} else {
			server.reset();
		}
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
	}

	/** Runs the step with the server stopped, then starts a fresh one (seed data only) on the same port. */
	protected static void offline(Step step) throws Exception {
		server.stop();
		try {
			step.run();
		} finally {
			server = BidServer.start(Integer.getInteger("bid.serverPort", 8080));
		}
	}

	protected interface Step {
		void run() throws Exception;
	}

	/** Taps a list's "load more" footer with the server stopped and waits until it can be tapped again. */
	protected static void failLoadMore(View more) throws Exception {
		offline(() -> {
			more.performClick();
			waitUntil(() -> "查看更多".equals(((TextView) more).getText().toString()));
		});
	}

	/** Runs the main looper until the condition holds (the server answers on other threads). */
	protected static void waitUntil(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	protected static <T extends Activity> T start(Class<T> cls) {
		return start(new Intent(RuntimeEnvironment.getApplication(), cls), cls);
	}

	protected static <T extends Activity> T start(Intent intent, Class<T> cls) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The activity that the given one started last, started in turn. */
	protected static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no " + cls.getSimpleName() + " started", intent != null && cls.getName().equals(intent.getComponent().getClassName()));
		return start(intent, cls);
	}

	protected static void waitForToast(String text) throws Exception {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Logs the user in through the login screen, as a person would. */
	protected static void login(String mobile, String password) throws Exception {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.username, mobile);
		type(login, R.id.password, password);
		click(login, R.id.do_login);
		waitUntil(() -> login.isFinishing());
	}

	/** A registered user other than the seeded publisher, logged in. */
	protected static BidServer.User loginBuyer() throws Exception {
		BidServer.User u = new BidServer.User();
		u.id = "900";
		u.account = "13900000000";
		u.userName = u.account;
		u.password = "e10adc3949ba59abbe56e057f20f883e";
		server.users.put(u.account, u);
		login(u.account, "123456");
		return u;
	}

	/** Starts the app as Android does, past the splash screen, so the local database holds the server's data. */
	protected static MainActivity startApp() throws Exception {
		SharedPreferencesHelp.SavaBoolean(RuntimeEnvironment.getApplication(), "jb_isFirst", true);
		SplashActivity splash = start(SplashActivity.class);
		waitUntil(() -> splash.isFinishing());
		return next(splash, MainActivity.class);
	}

	/** Drags a view from right to left, as a finger swipes. */
	protected static void swipeLeft(View v) {
		float y = v.getHeight() / 2f;
		float x = v.getWidth() * 0.9f;
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			x -= v.getWidth() * 0.08f;
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y, 0));
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
			v.computeScroll();
		}
	}

	/** The buyer, holding the given coins, cash and VIP state on the server, logged in so the app has them too. */
	protected static BidServer.User buyer(long coins, long cash, String isVip) throws Exception {
		BidServer.User u = loginBuyer();
		u.bid = coins;
		u.cash = cash;
		u.isVip = isVip;
		login(u.account, "123456");
		return u;
	}

	protected static MyProjectDetailsActivity details(String bid) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MyProjectDetailsActivity.class).putExtra("bid", bid);
		MyProjectDetailsActivity a = start(i, MyProjectDetailsActivity.class);
		waitUntil(() -> text(a, R.id.name).length() > 0);
		return a;
	}

	/** Presses the confirm button of the dialog on show and gives back its title. */
	protected static String confirm() {
		Dialog d = ShadowDialog.getLatestDialog();
		String title = ((TextView) d.findViewById(R.id.dialog_title)).getText().toString();
		d.findViewById(R.id.dialog_btn_confirm).performClick();
		return title;
	}

	protected static int rows(ListView lv) {
		return lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	protected static View row(ListView lv, int i) {
		return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
	}

	protected static String rowText(ListView lv, int i, int id) {
		return ((TextView) row(lv, i).findViewById(id)).getText().toString();
	}

	/** The texts a list shows in the given view of each row (header and footer rows have none). */
	protected static List<String> rows(AbsListView list, int id) {
		Adapter adapter = list.getAdapter();
		List<String> texts = new ArrayList<String>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			TextView t = (TextView) adapter.getView(i, null, list).findViewById(id);
			if (t != null) {
				texts.add(t.getVisibility() == TextView.VISIBLE ? t.getText().toString() : "");
			}
		}
		return texts;
	}

	/** Waits until the activity starts the given one for a result (passing over the activities started before). */
	protected static ShadowActivity.IntentForResult startedForResult(Activity from, final String cls) throws Exception {
		final ShadowActivity s = shadowOf(from);
		final ShadowActivity.IntentForResult[] r = new ShadowActivity.IntentForResult[1];
		waitUntil(() -> (r[0] = s.getNextStartedActivityForResult()) != null && cls.equals(r[0].intent.getComponent().getClassName()));
		return r[0];
	}

	/**
	 * Waits for the payment screen the activity starts and hands it back the stand-in's answer (unpaid), or the given
	 * result when one is given.
	 */
	protected static void payThirdParty(final Activity from, String result) throws Exception {
		ShadowActivity s = shadowOf(from);
		ShadowActivity.IntentForResult r = startedForResult(from, "com.landano.bid.wxapi.WXPayEntryActivity");
		if (result == null) {
			PaymentActivity p = Robolectric.buildActivity(PaymentActivity.class, r.intent).setup().get();
			s.receiveResult(r.intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		} else {
			s.receiveResult(r.intent, Activity.RESULT_OK, new Intent().putExtra("pay_result", result));
		}
	}
}
