/*
 * Sends POST requests through one shared, lazily configured xUtils HttpUtils client and reports
 * outcomes to a XutiLRequestListener. The constructor (or getInstance) sets the context,
 * preferences and client, and the constructor also sets the listener, before httpSendGet or
 * httpSendPost is called. Transport failures go to the doFail variants. Response bodies go through
 * doSuccess, which reads the JSON code and message, shows toasts when isToast is set, and calls
 * doResultSuccess or doResultFail. Only the latest handler is kept, so canclePost acts on the most
 * recent request.
 */
package com.ixvetor.xutils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.landano.bid.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.ixvetor.httpthread.Constant;
import com.ixvetor.utils.LogUtil;
import com.ixvetor.utils.ShowToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Xutils_HttpUtils {
	private XutiLRequestListener xutilListener;

	public SharedPreferences baseShared;

	public SharedPreferences.Editor editor;

	/**
	 * Static, so every instance shares it; whichever of getHttpUtils, getInstance or the
	 * constructor runs first configures it, and later calls reuse it as is.
	 */
	private static HttpUtils httpUtils;
	private Context context ;
	/**
	 * Timeout and cache expiry are both 10000 ms, and failed requests are retried twice.
	 */
	private static final int timeOut = 10000; //ms 超时时间
	private static final long CacheExpiry = 10000;  // ms 缓存过期时间
	private static final int times = 2; //请求错误次数

	/**
	 * Only gates the toasts in doSuccess; listener callbacks fire whether or not it is set.
	 */
	private boolean isToast = true;

	/**
	 * 是否显示吐司
	 * @return
	 */
	public boolean isToast() {
		return isToast;
	}

	/**
	 * 设置是否需要显示吐司
	 * @param isToast
	 */
	public void setToast(boolean isToast) {
		this.isToast = isToast;
	}

	/**
	 * 获取httputils
	 * @param context
	 * @return
	 */
	public static HttpUtils getHttpUtils(Context context) {
		if (httpUtils == null) {
			httpUtils = new HttpUtils();
			httpUtils.configCurrentHttpCacheExpiry(CacheExpiry);// 设置HttpUtils实例配置并清理缓存，会修改实例的全局配置，包括新建的HttpHandler，当前所有的HttpHandler都不会过期，新建的也不会接收缓存
			httpUtils.configRequestRetryCount(times);// 请求网络重试次数
			httpUtils.configTimeout(timeOut); // 设置超时时间
		}
		return httpUtils;
	}

	/**
	 * 获取单例的HttpUtils
	 * @param context
	 * @return
	 */
	public HttpUtils getInstance(Context context) {
		// Replaces the context that doSuccess later uses for toasts and string lookups.
		this.context = context;
		if (baseShared == null) {
			baseShared = context.getSharedPreferences(Constant.ShareName,
					Context.MODE_PRIVATE);
		}
		editor = getBaseEditor();
		if (httpUtils == null) {
			httpUtils = new HttpUtils();
			httpUtils.configCurrentHttpCacheExpiry(CacheExpiry);// 设置HttpUtils实例配置并清理缓存，会修改实例的全局配置，包括新建的HttpHandler，当前所有的HttpHandler都不会过期，新建的也不会接收缓存
			httpUtils.configRequestRetryCount(times);// 请求网络重试次数
			httpUtils.configTimeout(timeOut); // 设置超时时间
		}
		return httpUtils;
	}

	/**
	 *
	 * 构造参数
	 * @param context 上下文
	 * @param xutilListener 监听接口
	 */
	public Xutils_HttpUtils(Context context, XutiLRequestListener xutilListener){
		this.context = context;
		if (baseShared == null) {
			baseShared = context.getSharedPreferences(Constant.ShareName,
					Context.MODE_PRIVATE);
		}
		// Must be non-null: every doFail and doSuccess path calls it without a check.
		this.xutilListener = xutilListener;
		// Must follow the preferences lookup above, because getBaseEditor calls baseShared.edit()
		// the first time.
		editor = getBaseEditor();
		if (httpUtils == null) {
			httpUtils = new HttpUtils();
			httpUtils.configCurrentHttpCacheExpiry(CacheExpiry);// 设置HttpUtils实例配置并清理缓存，会修改实例的全局配置，包括新建的HttpHandler，当前所有的HttpHandler都不会过期，新建的也不会接收缓存
			httpUtils.configRequestRetryCount(times);// 请求网络重试次数
			httpUtils.configTimeout(timeOut); // 设置超时时间
		}
	}

	/**
	 * 获取sharepreference编辑器
	 * @return
	 */
	public SharedPreferences.Editor getBaseEditor() {
		if (editor == null) {
			editor = baseShared.edit();
		}
		return editor;
	}

	/**
	 * Each send overwrites this, so canclePost can cancel only the request sent last.
	 */
	private HttpHandler<String> httpHandler;


	/**
	 *
	 * 不带参数的请求 xutils (以POST方式发送)
	 * @param url 请求的网址
	 */
	public void httpSendGet(String url) {

		// Despite the name, this sends a POST with no parameters.
		httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String message) {
				// Any failure here is reported without a code, unlike httpSendPost.
				doFail();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				doSuccess(responseInfo.result);
			}

		});

	}

	/**
	 *
	 *Post请求 xutils
	 * @param url 请求的网址
	 * @param rp 请求的参数,httputils
	 */

	public void httpSendPost(String url, RequestParams rp) {
		httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, url,rp, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String message) {
						LogUtil.i("erreofail",message);
						String ecp = "java.io.FileNotFoundException";
						int errorCode = exception.getExceptionCode();
						// Takes the text before the first colon. For example,
						// "java.io.FileNotFoundException: x" gives exactly ecp and calls
						// doFail(errorCode). An empty message, one without a colon, or one with
						// any other prefix calls doFail().
						if(!TextUtils.isEmpty(message) && message.contains(":")){
							if (message.substring(0, message.indexOf(":")).equals(ecp) ) {
								doFail(errorCode);
							}else {
								doFail();
							}
						}else {
							doFail();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtil.i("result:<<",responseInfo.result);
						doSuccess(responseInfo.result);
					}

					@Override
					public void onStart() {
						// The local url shadows the method parameter and logs the URL the callback
						// reports as it starts.
						String url = getRequestUrl();
						LogUtil.i("url", url+"");
						super.onStart();
					}

				});
	}

	/**
	 *
	 * @param errorCode 资源没找到的异常
	 */
	protected void doFail(int errorCode) {
		xutilListener.doFail(errorCode);
	}

	/**
	 * 功能：http请求失败
	 */
	public void doFail() {
		xutilListener.doFail();
	}

	/**
	 *
	 *功能:Http请求成功,并且判断code为1000,
	 * @param result http返回的result
	 */
	public void doSuccess(String result) {
		try {
			// A null or empty body never reaches the parser and shows no toast.
			if (TextUtils.isEmpty(result)) {
				// -1000 stands for an empty or unreadable body, reported like a server error code.
				xutilListener.doResultFail(-1000);
				return;
			}
			JSONObject jsonObject = new JSONObject(result);
			// A body that is not JSON, or lacks the code or message key, throws JSONException. That
			// path shows a toast and reports -1000, as for an empty body.
			int code = jsonObject.getInt("code");
			String msg = jsonObject.getString("message");
			// Only an exact match with Constant.SUCCESS passes the whole raw body on; the parsed
			// object is not handed over.
			if (code ==Constant.SUCCESS) {
				xutilListener.doResultSuccess(result);
			} else {
				// The server message is preferred; if it is empty, the generic error_server text
				// is shown. For example, a reply with code 2 and message "" shows error_server and
				// then calls doResultFail(2).
				if(!TextUtils.isEmpty(msg)){
					if(isToast){
						ShowToastUtils.showToast(context,msg);
					}
				}else if(isToast){
					ShowToastUtils.showToast(context,context.getString(R.string.error_server));
				}
				xutilListener.doResultFail(code); 
			}

		} catch (JSONException e) {
			// Uses the error_data text, so a malformed body is told apart from a server-reported
			// error.
			if(isToast){
				ShowToastUtils.showToast(context,context.getString(R.string.error_data));
			}
			xutilListener.doResultFail(-1000);
		}
	}

	/**
	 * 取消httpPost请求
	 */
	public void canclePost() {
		// Null until the first send, so calling this earlier does nothing.
		if (httpHandler != null) {
			httpHandler.cancel();
		}
	}
}
