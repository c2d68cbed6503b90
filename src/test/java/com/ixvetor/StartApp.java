/*
 * Drives a first start from the splash screen through the guide pages to the home screen and saves
 * a PNG of the window's decor view at each stage under target/screens. Native graphics mode makes
 * the drawn bitmaps hold rendered pixels. The waits before each picture let loading that finishes
 * later show up in it.
 */
package com.ixvetor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixvetor.jingbiao.MainActivity;
import com.ixvetor.jingbiao.SplashActivity;
import com.landano.bid.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app in its host as Android would, against the backend replacement, and saves a picture of each screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestCase {

	@Test
	public void run() throws Exception {
		SplashActivity splash = start(SplashActivity.class);
		save(splash, "1-splash");
		ViewPager pager = (ViewPager) splash.findViewById(R.id.vp);
		waitUntil(() -> pager.getAdapter() != null);
		save(splash, "2-guide");
		// Up to three swipes step through the guide. The loop stops early once the splash finishes
		// and hands over to the home screen.
		for (int i = 0; i < 3 && !splash.isFinishing(); i++) {
			swipeLeft(pager);
		}
		MainActivity main = next(splash, MainActivity.class);
		// no location fix here: the home screen loads the hot projects after its 12 seconds' wait
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
		waitUntil(() -> ((android.widget.ListView) main.findViewById(R.id.tuijian_listview)).getCount() > 0);
		// A wall-clock pause, then the queued main-looper work is run, so late list updates are
		// drawn before the picture.
		Thread.sleep(1000);
		shadowOf(Looper.getMainLooper()).idle();
		save(main, "3-main");
	}

	private static void save(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size. A view that has not been laid out has
		// zero width, and createBitmap throws for that.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
