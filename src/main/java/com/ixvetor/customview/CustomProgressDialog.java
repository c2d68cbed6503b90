/*
 * Keeps at most one loading dialog in a static field. startProgressDialog dismisses the current
 * one and shows a new one. stopProgressDialog dismisses whichever is current, posting to the main
 * thread when called from another thread.
 */
package com.ixvetor.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.landano.bid.R;

/**
 * 加载中对话框：同一时间只有一个，start 时替换正在显示的那个；stop 没有对话框时什么也不做，
 * 可在任意线程调用
 */
public class CustomProgressDialog extends Dialog {
	/**
	 * volatile, so a background thread calling stop sees the dialog most recently started.
	 */
	private static volatile CustomProgressDialog progressDialog;

	private CustomProgressDialog(Context context, String msg) {
		super(context, R.style.MyDialogStyle);
		setContentView(R.layout.dialog_progress);
		// Outside touches do not close it. Back can still cancel it, and the field then stays set
		// until the next start or stop.
		setCanceledOnTouchOutside(false);
		((TextView) findViewById(R.id.progress_message)).setText(msg);
	}

	public static void startProgressDialog(Context context, String msg) {
		// show is called directly, so start must run on the main thread.
		stopProgressDialog();
		progressDialog = new CustomProgressDialog(context, msg);
		progressDialog.show();
	}

	public static void stopProgressDialog() {
		// Read once into a local, so the posted task closes this exact dialog even if start
		// replaces the field first.
		final CustomProgressDialog dialog = progressDialog;
		if (dialog == null) {
			return;
		}
		if (Looper.myLooper() == Looper.getMainLooper()) {
			dismiss(dialog);
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					dismiss(dialog);
				}
			});
		}
	}

	// only the dialog shown when stop was called, not one started after it
	private static void dismiss(CustomProgressDialog dialog) {
		if (progressDialog == dialog) {
			progressDialog = null;
		}
		try {
			dialog.dismiss();
		} catch (IllegalArgumentException e) {
			// its activity is already gone, and the window with it
		}
	}

}
