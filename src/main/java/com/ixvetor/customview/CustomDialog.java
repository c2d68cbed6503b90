/*
 * Builds a dialog from dialog_custom and gives small setters for its title and content text, calls
 * that hide the content and the input field, and listeners for the two buttons. The page reads the
 * typed text or the rating through the two getters. The buttons do nothing until listeners are
 * set, and they do not close the dialog by themselves.
 */
package com.ixvetor.customview;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.landano.bid.R;

/**
 * 通用对话框：标题、内容、输入框、评分条（默认隐藏）、取消/确定按钮。
 * isPassword 为 true 时输入框按密码输入（提现时输入支付密码）
 */
public class CustomDialog extends Dialog {
	private TextView tv_title, tv_content;
	private EditText et_content;
	private RatingBar comment_contact_ratingbar;
	private Button btn_cancel, btn_confirm;

	public CustomDialog(Context context, boolean isPassword) {
		super(context, R.style.MyDialogStyle);
		// The content view is set before the lookups, so findViewById finds the layout's views.
		setContentView(R.layout.dialog_custom);
		tv_title = (TextView) findViewById(R.id.dialog_title);
		tv_content = (TextView) findViewById(R.id.dialog_content);
		et_content = (EditText) findViewById(R.id.dialog_edittext);
		comment_contact_ratingbar = (RatingBar) findViewById(R.id.dialog_ratingbar);
		btn_cancel = (Button) findViewById(R.id.dialog_btn_cancel);
		btn_confirm = (Button) findViewById(R.id.dialog_btn_confirm);
		if (isPassword) {
			// Only the password case changes the input type; otherwise the type from the layout
			// stays.
			et_content.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
	}

	public void setDialogTitle(String title) {
		tv_title.setText(title);
	}

	public void setDialogContent(String content) {
		tv_content.setText(content);
	}

	/**
	 * GONE rather than INVISIBLE, so the hidden view gives its space back to the rest of the
	 * layout.
	 */
	public void hideDialogContent() {
		tv_content.setVisibility(View.GONE);
	}

	public void hideDialogEdittext() {
		et_content.setVisibility(View.GONE);
	}

	/**
	 * Replaces any earlier listener. To close the dialog, the listener must call dismiss itself.
	 */
	public void setLeftBtnListener(View.OnClickListener listener) {
		btn_cancel.setOnClickListener(listener);
	}

	public void setRightBtnListener(View.OnClickListener listener) {
		btn_confirm.setOnClickListener(listener);
	}

	public RatingBar getComment_contact_ratingbar() {
		return comment_contact_ratingbar;
	}

	/**
	 * Returns the same field whose input type the constructor may have set to password.
	 */
	public EditText getEtContent2() {
		return et_content;
	}

}
