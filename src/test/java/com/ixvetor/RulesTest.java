/*
 * Checks two rules the screens rely on. Xutils_HttpUtils sorts replies into listener callbacks,
 * and PublicUtil.getDHM counts the days, hours and minutes left until a time string. A second
 * local HTTP server answers with an empty body or an HTML page to stand for unusable replies.
 * `send` posts once and waits until either a callback or a new toast arrives.
 */
package com.ixvetor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixvetor.httpthread.Constant;
import com.ixvetor.utils.PublicUtil;
import com.ixvetor.xutils.XutiLRequestListener;
import com.ixvetor.xutils.Xutils_HttpUtils;
import com.landano.bid.R;
import com.lidroid.xutils.http.RequestParams;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Rules the screens rest on: how Xutils_HttpUtils sorts the replies, and PublicUtil.getDHM. */
public class RulesTest extends AppTestCase {

	@Test
	public void doSuccessSortsTheReplies() throws Exception {
		// Port 0 lets the system pick a free port, which is read back from getAddress().
		HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		other.createContext("/", ex -> {
			byte[] body = ex.getRequestURI().getPath().equals("/text") ? "<html>busy</html>".getBytes(StandardCharsets.UTF_8) : new byte[0];
			// A length of -1 tells HttpServer that no body follows, while 0 would mean a chunked
			// body. So /empty sends nothing, and /text sends the HTML page.
			ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		other.start();
		try {
			String base = "http://127.0.0.1:" + other.getAddress().getPort();
			// The area list from the app's own server arrives as success, with JSON naming 深圳市.
			String areas = send(Constant.METHOD_getAreaList, "", "");
			assertTrue(areas, areas.startsWith("success {") && areas.contains("深圳市"));
			// The server's code 1100 reaches doResultFail, and its message is also shown as a
			// toast.
			assertEquals("fail 1100", send(Constant.METHOD_login, "13800138000", "wrong"));
			assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
			// An empty body and an HTML page both map to -1000 with the error_data toast.
			assertEquals("fail -1000", send(base + "/empty", "", ""));
			assertEquals("fail -1000", send(base + "/text", "", ""));
			assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_data), ShadowToast.getTextOfLatestToast());
		} finally {
			other.stop(0);
		}
	}

	@Test
	public void getDHMCountsWhatIsLeft() {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// 2 days, 3 hours and 4 minutes is ((48 + 3) × 60 + 4) × 60000 = 183,840,000 ms. The extra
		// 30 s keeps the minute from being lost to the time that passes before getDHM runs.
		long left = ((2 * 24 + 3) * 60 + 4) * 60000L + 30000;
		assertArrayEquals(new Integer[] { 2, 3, 4 }, PublicUtil.getDHM(f.format(new Date(System.currentTimeMillis() + left))));
		// A time already past, or a string that can't be parsed, gives all zeros.
		assertArrayEquals(new Integer[] { 0, 0, 0 }, PublicUtil.getDHM(f.format(new Date(System.currentTimeMillis() - 60000))));
		assertArrayEquals(new Integer[] { 0, 0, 0 }, PublicUtil.getDHM("soon"));
	}

	/** Posts through Xutils_HttpUtils; answers what the listener heard, or null when only a toast came. */
	private static String send(String url, String account, String password) throws Exception {
		// A one-element array lets the anonymous listener pass back what it heard.
		final String[] heard = new String[1];
		// The toast count is taken before posting, so the wait can tell when a reply produced only
		// a toast.
		final int toasts = ShadowToast.shownToastCount();
		Xutils_HttpUtils http = new Xutils_HttpUtils(RuntimeEnvironment.getApplication(), new XutiLRequestListener() {
			public void doFail() {
				heard[0] = "down";
			}

			public void doFail(int code) {
				heard[0] = "down " + code;
			}

			public void doResultFail(int code) {
				heard[0] = "fail " + code;
			}

			public void doResultSuccess(String json) {
				heard[0] = "success " + json;
			}
		});
		RequestParams params = new RequestParams();
		params.addBodyParameter("account", account);
		params.addBodyParameter("password", password);
		http.httpSendPost(url, params);
		// If only a toast came, heard[0] stays null and that is what is returned.
		waitUntil(() -> heard[0] != null || ShadowToast.shownToastCount() > toasts);
		return heard[0];
	}
}
