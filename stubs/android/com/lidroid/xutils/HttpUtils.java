// Replacement for xUtils 2's HttpUtils: form POSTs over HttpURLConnection on a background thread,
// answered on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
	private int timeout = 15000;
	private int retryCount = 3;

	/**
	 * The expiry is ignored and nothing is cached, unlike xUtils 2, which keeps GET responses in
	 * memory for the configured time.
	 */
	public void configCurrentHttpCacheExpiry(long expiry) {
	}

	public void configRequestRetryCount(int count) {
		retryCount = count;
	}

	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
		return send(method, url, null, callBack);
	}

	public <T> HttpHandler<T> send(final HttpRequest.HttpMethod method, final String url,
			final RequestParams params, final RequestCallBack<T> callBack) {
		final HttpHandler<T> httpHandler = new HttpHandler<T>();
		final Handler main = new Handler(Looper.getMainLooper());
		final int tries = retryCount + 1;
		final int time = timeout;
		callBack.setRequestUrl(url);
		main.post(new Runnable() {
			@Override
			public void run() {
				if (!httpHandler.isCancelled()) {
					callBack.onStart();
				}
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				String body = null;
				int status = 0;
				Exception error = null;
				for (int i = 0; i < tries && body == null; i++) {
					status = 0;
					HttpURLConnection conn = null;
					try {
						conn = (HttpURLConnection) new URL(url).openConnection();
						conn.setConnectTimeout(time);
						conn.setReadTimeout(time);
						conn.setRequestMethod(method.name());
						if (method == HttpRequest.HttpMethod.POST) {
							byte[] form = (params == null ? "" : params.toFormBody()).getBytes("UTF-8");
							conn.setDoOutput(true);
							conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
							OutputStream out = conn.getOutputStream();
							out.write(form);
							out.close();
						}
						status = conn.getResponseCode();
						body = read(conn.getInputStream());
					} catch (Exception e) {
						error = e;
						if (status != 0) {
							break;
						}
					} finally {
						if (conn != null) {
							conn.disconnect();
						}
					}
				}
				final String result = body;
				final HttpException exception = body == null ? new HttpException(status, error) : null;
				main.post(new Runnable() {
					@SuppressWarnings("unchecked")
					@Override
					public void run() {
						if (httpHandler.isCancelled()) {
							return;
						}
						if (exception == null) {
							callBack.onSuccess(new ResponseInfo<T>((T) result));
						} else {
							callBack.onFailure(exception, exception.getCause().toString());
						}
					}
				});
			}
		}).start();
		return httpHandler;
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8");
	}
}
