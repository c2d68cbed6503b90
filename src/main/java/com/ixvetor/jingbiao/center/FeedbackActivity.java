/*
 * Sends free-text feedback from the current user to the feedback endpoint. The request goes
 * through the inherited httpUtils, and replies come back through the overridden callbacks. Every
 * callback closes the progress dialog shown by Submit. Success thanks the user and closes the
 * screen, and failures defer to BaseActivity.
 */
package com.ixvetor.jingbiao.center;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.landano.bid.R;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ixvetor.baseactivity.BaseActivity;
import com.ixvetor.customview.CustomProgressDialog;
import com.ixvetor.ui.CustomTitle;
import com.ixvetor.utils.SharedPreferencesHelp;
import com.ixvetor.httpthread.Constant;

/**
 * 意见反馈
 */
@ContentView(R.layout.activity_feedback)
public class FeedbackActivity extends BaseActivity implements View.OnClickListener{
	@ViewInject(R.id.custom_title)
	private CustomTitle customTitle;
	@ViewInject(R.id.feedback)
	private EditText feedback;
	@ViewInject(R.id.commit)
	private Button commit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	
	private void initView() {
		customTitle.tv_center.setText("意见反馈");
		customTitle.iv_left.setVisibility(View.VISIBLE);
		customTitle.iv_left.setOnClickListener(this);
		
		commit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.commit://提交反馈信息到后台
			Submit();
			break;
		}
	}
	
	/**
	 * Trims the input first, so text made only of whitespace counts as empty: a toast is shown and
	 * no request is sent. Otherwise it posts the userId, the content and an empty remarks field.
	 */
	private void Submit() {
		String content = feedback.getText().toString().trim();
		if(TextUtils.isEmpty(content)){
			showToast("请输入反馈内容");
		}else{
			String userId = SharedPreferencesHelp.getString(context, "userId");
			CustomProgressDialog.startProgressDialog(context, "提交数据中...");
			
			RequestParams params = new RequestParams();
			params.addBodyParameter("userId", userId);
			params.addBodyParameter("content", content);
			params.addBodyParameter("remarks", "");
			httpUtils.httpSendPost(Constant.METHOD_addFeedback, params);
		}
	}

	@Override
	public void doResultSuccess(String result) {
		super.doResultSuccess(result);
		CustomProgressDialog.stopProgressDialog();
		showToast("感谢您的反馈，我们会尽快处理！");
		finish();
	}

	@Override
	public void doFail() {
		CustomProgressDialog.stopProgressDialog();
		super.doFail();
	}

	@Override
	public void doFail(int code) {
		CustomProgressDialog.stopProgressDialog();
		super.doFail(code);
	}

	@Override
	public void doResultFail(int code) {
		CustomProgressDialog.stopProgressDialog();
		super.doResultFail(code);
	}
}
