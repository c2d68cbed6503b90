/*
 * Title-less dialog with a title and edit, delete and cancel buttons, all three sending clicks to
 * one listener. The theme constructor inflates the view and binds the buttons. The listener
 * constructor then stores the listener and binds them again. onCreate puts the inflated view in
 * place.
 */
package com.ixvetor.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.landano.bid.R;

public class MoreDialog extends Dialog {

	public Button btn_edit, btn_delete, btn_cancel;
	private Context mContext;
	public TextView tv_title;
	private View view;
	private View.OnClickListener listener;

	public MoreDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The view is inflated in the constructor rather than in onCreate, so the public title and
		// button fields exist before the dialog is shown.
		view = LayoutInflater.from(mContext).inflate(R.layout.more_dialog_layout, null);
		// A touch outside the dialog does not cancel it.
		setCanceledOnTouchOutside(false);
		initView(view);
	}

	public MoreDialog(Context context, View.OnClickListener listener) {
		this(context, R.style.MyDialogStyle);
		this.listener = listener;
		// the listener is only known now, so the buttons are bound again
		initView(view);
	}

	private void initView(View view) {
		tv_title = (TextView) view.findViewById(R.id.tv_title);
		btn_edit = (Button) view.findViewById(R.id.btn_edit);
		btn_delete = (Button) view.findViewById(R.id.btn_delete);
		btn_cancel = (Button) view.findViewById(R.id.btn_cancle);
		btn_cancel.setOnClickListener(listener);
		btn_delete.setOnClickListener(listener);
		btn_edit.setOnClickListener(listener);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view inflated in the constructor becomes the content only here, once the dialog is
		// created.
		setContentView(view);
	}

}
