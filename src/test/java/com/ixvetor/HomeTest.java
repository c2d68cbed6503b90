/*
 * Covers the home tab fed by the bid server. It checks the categories, the three banners and the
 * five hot projects, and how a GPS fix becomes a city name, a city code and a distance to each
 * project. It also covers the city list opened for a result, with its overlay view in the window
 * manager, plus the messages screen and the older project details screen. Fixes are built by
 * `fix`, and child results are handed back to the main screen with receiveResult.
 */
package com.ixvetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvetor.jingbiao.CityListActivity;
import com.ixvetor.jingbiao.MainActivity;
import com.ixvetor.jingbiao.MessageActivity;
import com.ixvetor.jingbiao.TabFragment1;
import com.ixvetor.jingbiao.center.MyProjectDetailsActivity;
import com.ixvetor.project.ProjectDetailsActivity;
import com.ixvetor.project.ProjectListActivity;
import com.ixvetor.utils.SharedPreferencesHelp;
import com.landano.bid.R;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The home tab, the city list, and the messages and older details screens. */
public class HomeTest extends AppTestCase {

	@Test
	public void homeShowsCategoriesBannersAndHotProjects() throws Exception {
		MainActivity main = startApp();
		// Advances the main looper through twelve seconds of simulated time, so work the home
		// screen posts with a delay has run before the banner is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
		ViewPager banner = (ViewPager) main.findViewById(R.id.tab1_viewpager);
		waitUntil(() -> banner.getAdapter() != null);
		assertEquals(3, banner.getAdapter().getCount());
		AbsListView grid = (AbsListView) main.findViewById(R.id.tab1_gridview);
		assertEquals(Arrays.asList("装修设计", "软件开发", "营销推广"), rows(grid, R.id.text));
		ListView hot = (ListView) main.findViewById(R.id.tuijian_listview);
		assertEquals(Arrays.asList("三居室全包装修", "开业庆典活动策划", "老房翻新设计", "外卖App开发", "企业官网建设"), rows(hot, R.id.name));
		// With no location fix yet, every distance is blank.
		assertEquals(Arrays.asList("", "", "", "", ""), rows(hot, R.id.distance));

		// The first hot project opens MyProjectDetailsActivity with bid id "1".
		hot.performItemClick(null, 0, 0);
		Intent details = shadowOf(main).getNextStartedActivity();
		assertEquals(MyProjectDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("1", details.getStringExtra("bid"));
		// Grid position 1 is 软件开发; it reaches the list screen as code "02", and the list's type
		// tab shows the name.
		grid.performItemClick(null, 1, 1);
		ProjectListActivity list = next(main, ProjectListActivity.class);
		assertEquals("02", list.getIntent().getStringExtra("code"));
		waitUntil(() -> text(list, R.id.rb_type).equals("软件开发"));
	}

	@Test
	public void locationOrCityListNamesTheCity() throws Exception {
		ShadowLocationManager gps = shadowOf((LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE));
		// The GPS provider is enabled before the app starts, so the home screen can receive the
		// simulated fixes.
		gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		MainActivity main = startApp();
		// The server holds the first fix's hot projects while the second fix asks for them again.
		synchronized (server) {
			// The first fix carries empty extras, and for this point the app still settles on 深圳
			// with code 4403.
			gps.simulateLocation(fix(1000, 22.54, new Bundle()));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("深圳", TabFragment1.getCurrentCity());
			assertEquals("4403", main.getCityCode());
			Bundle guangzhou = new Bundle();
			guangzhou.putString("city", "广州市");
			guangzhou.putString("adcode", "440106");
			// This fix names the city and adcode in its extras. The label drops the trailing 市,
			// and the city code is the adcode's first four digits: 440106 becomes 4401.
			gps.simulateLocation(fix(9000, 23.13, guangzhou));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("广州", text(main, R.id.select_city_text));
			assertEquals("4401", main.getCityCode());
		}
		ListView hot = (ListView) main.findViewById(R.id.tuijian_listview);
		ViewPager banner = (ViewPager) main.findViewById(R.id.tab1_viewpager);
		// Distances are measured from the second fix. The fourth project is expected to show no
		// distance.
		waitUntil(() -> rows(hot, R.id.distance).equals(Arrays.asList("67.5km", "66.2km", "67.6km", "", "65.2km")));
		waitUntil(() -> banner.getAdapter() != null);
		assertEquals(3, banner.getAdapter().getCount());

		click(main, R.id.select_city);
		// Peeking leaves the request in place, and the same intent is passed to receiveResult
		// later, so the result matches the request.
		Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
		assertEquals(CityListActivity.class.getName(), request.getComponent().getClassName());
		// Robolectric only records the started intent, so the city list is built from that intent
		// by hand.
		ActivityController<CityListActivity> cityList = Robolectric.buildActivity(CityListActivity.class, request).setup();
		CityListActivity cities = cityList.get();
		WindowManager windows = (WindowManager) cities.getSystemService(Context.WINDOW_SERVICE);
		// The city list adds a bare TextView to the window manager. It is kept so the test can
		// check that destroying the screen removes it.
		View overlay = ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().stream()
				.filter(v -> v instanceof TextView).findFirst().get();
		ListView list = (ListView) cities.findViewById(R.id.city_list);
		waitUntil(() -> list.getAdapter() != null);
		// The rows are the current city from the last fix, the hot cities, and then the letter
		// groups. The alpha column labels only the first row of each group, so the third row is
		// blank.
		assertEquals(Arrays.asList("广州市", "深圳市", "广州市", "广州市", "深圳市"), rows(list, R.id.name));
		assertEquals(Arrays.asList("当前城市", "热门城市", "", "G", "S"), rows(list, R.id.alpha));
		// Position 4 is 深圳市 under S. Choosing it finishes the list with a result.
		list.performItemClick(null, 4, 4);
		ShadowActivity chosen = shadowOf(cities);
		assertTrue(cities.isFinishing());
		shadowOf(main).receiveResult(request, chosen.getResultCode(), chosen.getResultIntent());
		assertEquals("深圳市", text(main, R.id.select_city_text));
		// The choice is also written to the cityCode preference.
		assertEquals("4403", SharedPreferencesHelp.getString(main, "cityCode"));
		// Pausing, stopping and destroying the list must take the overlay view out of the window
		// manager.
		cityList.pause().stop().destroy();
		assertFalse(((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews().contains(overlay));
	}

	@Test
	public void messagesAndTheOlderDetailsScreen() throws Exception {
		MainActivity main = startApp();
		click(main, R.id.message);
		MessageActivity messages = next(main, MessageActivity.class);
		assertEquals("消息", text(messages, R.id.tv_center));
		click(messages, R.id.iv_left);
		assertTrue(messages.isFinishing());

		// The older details screen is started with no extras at all.
		ProjectDetailsActivity details = start(ProjectDetailsActivity.class);
		assertEquals("项目详情", text(details, R.id.tv_center));
		assertEquals("竞标后可见电话", text(details, R.id.phone_number));
		// The first tap reveals the phone number and turns the button into 拨打. The second tap
		// starts an ACTION_CALL with a tel: URI for that number.
		click(details, R.id.jingbiao_or_call);
		assertEquals("13813813813", text(details, R.id.phone_number));
		assertEquals("拨打", text(details, R.id.jingbiao_or_call));
		click(details, R.id.jingbiao_or_call);
		Intent call = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13813813813", call.getDataString());
	}

	/**
	 * Longitude is always 114.05. Elapsed-realtime nanos are the time in milliseconds times
	 * 1,000,000, so 1000 becomes 1,000,000,000 ns, and the fix with the larger time is the newer
	 * one.
	 */
	private static Location fix(long time, double latitude, Bundle extras) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setTime(time);
		l.setElapsedRealtimeNanos(time * 1000000);
		l.setLatitude(latitude);
		l.setLongitude(114.05);
		l.setExtras(extras);
		return l;
	}
}
