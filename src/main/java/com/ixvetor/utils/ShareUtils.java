/*
 * Shares content to social platforms through ShareSDK, with the platform chosen by name. Each
 * working share method builds Platform.ShareParams (text, an optional local image or bundled logo,
 * an optional link), looks up the platform, registers this object as its listener and calls share.
 * The ShareSDK callbacks stop the progress dialog and post a Message to UIHandler, with arg1 set
 * to 1 for success, 2 for error or 3 for cancel, arg2 set to the action, and obj set to the
 * platform or the error. handleMessage then chooses the toast text from those fields.
 */
package com.ixvetor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.landano.bid.R;
import com.mob.tools.utils.UIHandler;
import com.ixvetor.customview.CustomProgressDialog;

import java.io.File;
import java.util.HashMap;

public class ShareUtils implements View.OnClickListener, PlatformActionListener, Handler.Callback {

	private View view;
	private Context context;
	public static final int upLoad_text = 0;
	public static final int upLoad_pic = 1;
	public static final int upLoad_pic_net = 2;

	public ShareUtils(Context context,View v) {
		this.context = context;
		// ShareSDK is initialised with the given context on every construction, before any
		// platform lookup.
		ShareSDK.initSDK(context);
		view = v;
	}

	/**
	 * 该要注册微博第三方相应的平台
	 * @param view
	 * @param share_title(分享标题）
	 * @param share_text（文本信息）
	 * @param path（图片本地地址）
	 * @param listener
	 * @param url(分享网址)
	 */
	public void share_to_sina(View view,String share_title, String share_text, String path, PlatformActionListener listener, String url) {

	}
	/**
	 * Shares to SinaWeibo with SSO on. The share is text-only unless path names an existing file,
	 * and then it becomes an image share of that file. path must be non-null, since new File(null)
	 * throws NullPointerException. This form starts no progress dialog, yet the callbacks still
	 * stop one.
	 */
	public void share_to_sinas(View view,String share_title, String share_text, String path, PlatformActionListener listener, String url) {
		Platform sina = ShareSDK.getPlatform(SINAWEIBO);
		sina.SSOSetting(true);
		Platform.ShareParams shareParams = new Platform.ShareParams();  
        shareParams.setTitle(share_title);
        // For example, text "A" with url "u" becomes "A 详情链接:u"; with an empty url the text is
        // left as it is.
        share_text = TextUtils.isEmpty(url) ? share_text : share_text + " 详情链接:" +url;
		shareParams.setText(share_text);
		shareParams.setShareType(Platform.SHARE_TEXT);
		File file = new File(path);
		if(file.exists()){
			shareParams.setShareType(Platform.SHARE_IMAGE);
			shareParams.setImagePath(path);
		}
        sina.setPlatformActionListener(this);
		sina.share(shareParams);
	}

	/**
	 * 该要注册微博第三方相应的平台
	 * @param view
	 * @param share_title(分享标题）
	 * @param share_text（文本信息）
	 * @param path（图片本地地址）
	 * @param url(分享网址)
	 */
	public void share_to_sina(View view,String share_title, String share_text, String path, String url) {

	}
	public void share_to_sinas(View view,String share_title, String share_text, String path, String url) {
		// Same flow as the six-argument form, but it shows a progress dialog that the callbacks
		// close, and it joins the link with "; " instead of a space.
		CustomProgressDialog.startProgressDialog(context,"分享中...");
		Platform sina = ShareSDK.getPlatform(SINAWEIBO);
		sina.SSOSetting(true);
		Platform.ShareParams shareParams = new Platform.ShareParams();
		shareParams.setTitle(share_title);
		share_text = TextUtils.isEmpty(url) ? share_text : share_text + "; 详情链接:" +url;
		shareParams.setText(share_text);
		shareParams.setShareType(Platform.SHARE_TEXT);
		File file = new File(path);
		if(file.exists()){
			shareParams.setShareType(Platform.SHARE_IMAGE);
			shareParams.setImagePath(path);
		}
		sina.setPlatformActionListener(this);
		sina.share(shareParams);
	}
	/**
	 * Works for any platform name such as the constants below; it also sets the title URL to url,
	 * and treats logo_url as a local file path that must be non-null.
	 */
	public void share_to_other(String plat_number,String share_title, String share_text, String logo_url, String url){
		CustomProgressDialog.startProgressDialog(context,"分享中...");
		Platform other = ShareSDK.getPlatform(plat_number);
		other.SSOSetting(true);
		Platform.ShareParams shareParams = new Platform.ShareParams();
		shareParams.setTitle(share_title);
		share_text = TextUtils.isEmpty(url) ? share_text : share_text + "; 详情链接:" +url;
		shareParams.setText(share_text);
		shareParams.setTitleUrl(url);
		shareParams.setShareType(Platform.SHARE_TEXT);
		File file = new File(logo_url);
		if(file.exists()){
			shareParams.setShareType(Platform.SHARE_IMAGE);
			shareParams.setImagePath(logo_url);
		}
		other.setPlatformActionListener(this);
		other.share(shareParams);
	}
	/**
	 * Names passed to ShareSDK.getPlatform; SINAWEIBO, WECHAT and WECHATMOMENTS are also matched,
	 * ignoring case, in handleMessage.
	 */
	public static final String WECHAT="Wechat";
	public static final String WECHATMOMENTS="WechatMoments";
	public static final String WECHATFAVORITE="WechatFavorite";
	public static final String QQ="QQ";
	public static final String QQZONE="QZone";
	public static final String SINAWEIBO="SinaWeibo";
	public static final String SHORTMSG="ShortMessage";
	/**
	 *
	 * @param plats(保证与注册的应用平台IP匹配)
	 * @param view
	 * @param share_title
	 * @param share_text
	 * @param value
	 * @param uri
	 * @param listener
	 * @param url
	 */
	public void share_to_weixin(String plats ,View view,String share_title, String share_text, int value, String uri, PlatformActionListener listener, String url) {

	}

	public void share_to_weixin(String plats ,View view,String share_title, String share_text, int value, String uri, String url) {

	}
	public void share_to_weixins(String plats ,View view,String share_title, String share_text, int value, String uri, PlatformActionListener listener, String url) {
		// The params come from getShareParams, so the Wechat and non-Wechat rules there decide the
		// share type; this form starts no progress dialog.
		Platform.ShareParams sp=getShareParams(plats,share_title, share_text, value, uri, url);
		Platform weChat=ShareSDK.getPlatform(plats);
		weChat.setPlatformActionListener(this);
		weChat.share(sp);

	}
	public void share_to_weixins(String plats ,View view,String share_title, String share_text, int value, String uri, String url) {
		CustomProgressDialog.startProgressDialog(context,"分享中...");
		Platform.ShareParams sp=getShareParams(plats,share_title, share_text, value, uri, url);
		Platform weChat=ShareSDK.getPlatform(plats);
		weChat.setPlatformActionListener(this);
		weChat.share(sp);
	}

	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		CustomProgressDialog.stopProgressDialog();
		// arg1 1 marks success, and the platform travels in obj so handleMessage can read its
		// name; UIHandler hands the message to handleMessage instead of showing the toast inside
		// this callback.
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onCancel(Platform plat, int action) {
		CustomProgressDialog.stopProgressDialog();
		Message msg = new Message();
		// arg1 3 marks a cancel.
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		CustomProgressDialog.stopProgressDialog();
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		// For an error, obj holds the Throwable and not the platform, which is why case 2 checks
		// its class name.
		msg.obj = t;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// The default text is the action's name, for example ACTION_SHARE; it stays for a success
		// on any platform not matched below, and for any arg1 other than 1, 2 or 3.
		String text = actionToString(msg.arg2);
		switch (msg.arg1) {
		case 1: {
			// 成功
			Platform plat = (Platform) msg.obj;
			String platName = plat.getName();
			if (platName.equalsIgnoreCase(SINAWEIBO)) {
				text = context.getString(R.string.share_sinaweibo_success);
			}
			// A success on Wechat or WechatMoments clears the text, so no toast appears for those.
			if(platName.equalsIgnoreCase(WECHAT)){
				text = "";
			}
			if(platName.equalsIgnoreCase(WECHATMOMENTS)){
				text = "";
			}
		}
			break;
		case 2: {
			// 失败
			if("WechatClientNotExistException".equals(msg.obj.getClass().getSimpleName())){
				text = context.getString(R.string.wechat_client_inavailable);
			}else if("WechatTimelineNotSupportedException".equals(msg.obj.getClass().getSimpleName())){
				text = context.getString(R.string.wechat_client_inavailable);
			}else{
				text = context.getString(R.string.share_failed);
			}
		}
			break;
			case 3: {
				text = "取消分享?";
			}
			break;
		}

		// An empty text, as after a Wechat success, skips the toast.
		if(!TextUtils.isEmpty(text)) {
			Toast.makeText(context, text, Toast.LENGTH_LONG).show();
		}
		return false;
	}

	/**
	 * Maps ShareSDK action constants to their names, and any other value gives "UNKNOWN".
	 */
	public static String actionToString(int action) {
		switch (action) {
			case Platform.ACTION_SHARE:
				return "ACTION_SHARE";
			case Platform.ACTION_USER_INFOR:
				return "ACTION_USER_INFOR";
			case Platform.ACTION_AUTHORIZING:
				return "ACTION_AUTHORIZING";
			case Platform.ACTION_TIMELINE:
				return "ACTION_TIMELINE";
			case Platform.ACTION_SENDING_DIRECT_MESSAGE:
				return "ACTION_SENDING_DIRECT_MESSAGE";
			case Platform.ACTION_FOLLOWING_USER:
				return "ACTION_FOLLOWING_USER";
			case Platform.ACTION_GETTING_FRIEND_LIST:
				return "ACTION_GETTING_FRIEND_LIST";

		}
		return "UNKNOWN";
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * 封装分享方法
	 * @param plats
	 * @param share_title
	 * @param share_text
	 * @param value
	 * @param uri
	 * @param url
	 * @return
	 */
	private Platform.ShareParams getShareParams(String plats ,String share_title, String share_text, int value, String uri, String url) {
		// For example, with plats QQ and no usable uri, the result is an image share of the
		// bundled logo, with the link appended to the text.
		Platform.ShareParams sp=new Platform.ShareParams();
		sp.setTitle(share_title);
		// An exact, case-sensitive match on "Wechat", and plats must be non-null. Every other
		// name, including WechatMoments, takes the else branch.
		if(plats.equals(WECHAT)) {
			sp.setText(share_text);
			sp.setShareType(Platform.SHARE_TEXT);
			if (TextUtils.isEmpty(url)) {
				sp.setText(share_text);
				sp.setShareType(Platform.SHARE_TEXT);
				if (!TextUtils.isEmpty(uri) && new File(uri).exists()) {
					sp.setShareType(Platform.SHARE_IMAGE);
					sp.setImagePath(uri);
				}
			} else {
				// With a url, Wechat gets a webpage share whose image path is uri as given,
				// without the existence check used on the text branch.
				sp.setShareType(Platform.SHARE_WEBPAGE);
				sp.setUrl(url);
				sp.setImagePath(uri);
			}
		}else{
			if(!TextUtils.isEmpty(url)){
				// Non-Wechat platforms get the link in the text, joined by "; 详情链接?", and no
				// separate url field is set.
				sp.setText(share_text+"; 详情链接?"+url);
			}else{
				sp.setText(share_text);
			}
			sp.setShareType(Platform.SHARE_TEXT);
			if(!TextUtils.isEmpty(uri) && new File(uri).exists()){
				sp.setShareType(Platform.SHARE_IMAGE);
				sp.setImagePath(uri);
			}else{
				// Non-Wechat shares are always image shares: a local file when uri exists,
				// otherwise the bundled logo bitmap.
				sp.setShareType(Platform.SHARE_IMAGE);
				Bitmap imageData = BitmapFactory.decodeResource(context.getResources(), R.drawable.jingbiao_logo);
				sp.setImageData(imageData);
			}

		}
		return sp;
	}


}
