/*
 * Offers an app update in a dialog built from a VersionBean's remarks and creation time, and on
 * confirmation downloads the package from its download URL and opens the system installer on it.
 * The download runs on a new thread and streams into bid.apk under Constant.cacheDir. The result
 * is posted back to the main looper through the shared handler, which either starts the install or
 * shows a failure toast. The constructor's context serves the dialog, the toasts and the install
 * activity.
 */
package com.ixvetor.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.ixvetor.Bean.VersionBean;
import com.ixvetor.httpthread.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 版本更新：提示更新说明，确认后下载安装包到 Constant.cacheDir 并打开安装
 */
public class UpdateManager {
	private Context context;
	private VersionBean versionBean;
	/**
	 * Bound to the main looper so the download thread can hand its result back for UI work.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public UpdateManager(Context context, VersionBean versionBean) {
		this.context = context;
		this.versionBean = versionBean;
	}

	public void checkUpdateInfo() {
		new AlertDialog.Builder(context)
				.setTitle("发现新版本")
				.setMessage(versionBean.getRemarks() + "\n更新时间：" + versionBean.getCreateTime())
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ShowToastUtils.showToast(context, "正在下载新版本...");
						downloadApk();
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
	}

	private void downloadApk() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final File apk = new File(Constant.cacheDir, "bid.apk");
				boolean ok = false;
				try {
					apk.getParentFile().mkdirs();
					InputStream in = new URL(versionBean.getDownLoad()).openStream();
					OutputStream out = new FileOutputStream(apk);
					byte[] buffer = new byte[8192];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
					out.close();
					in.close();
					ok = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Copied into a final local because the posted Runnable may only capture
				// effectively final values.
				final boolean done = ok;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (done) {
							installApk(apk);
						} else {
							ShowToastUtils.showToast(context, "下载失败");
						}
					}
				});
			}
		}).start();
	}

	private void installApk(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		// Needed because the context passed in may not be an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

}
