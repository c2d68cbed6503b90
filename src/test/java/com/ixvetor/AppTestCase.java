package com.ixvetor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ixvetor.jingbiao.MainActivity;
import com.ixvetor.jingbiao.SplashActivity;
import com.ixvetor.jingbiao.login.LoginActivity;
import com.ixvetor.utils.SharedPreferencesHelp;
import com.landano.bid.R;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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
}
