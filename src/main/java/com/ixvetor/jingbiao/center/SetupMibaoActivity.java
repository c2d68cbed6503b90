/*
 * Form screen for setting a security question. The login password, question and answer fields are
 * injected from the layout. onClick handles the back arrow, the question picker icon and the
 * finish button. The picker and the finish button each only show a toast, and no field value is
 * read or sent anywhere.
 */
package com.ixvetor.jingbiao.center;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.landano.bid.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ixvetor.baseactivity.BaseActivity;
import com.ixvetor.ui.CustomTitle;

/**
 *  1. 输入登录密码
 *  2. 选择问题
 *  3. 输入答案
 */
@ContentView(R.layout.activity_setup_mibao)
public class SetupMibaoActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.custom_title)
	private CustomTitle customTitle;
	@ViewInject(R.id.login_password)
	private EditText login_password;
	@ViewInject(R.id.select_question)
	private ImageView select_question;
	@ViewInject(R.id.question)
	private EditText question;
	@ViewInject(R.id.answer)
	private EditText answer;
	@ViewInject(R.id.complite)
	private Button complite;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	private void initView() {
		customTitle.tv_center.setText("设置密保");
		customTitle.iv_left.setVisibility(View.VISIBLE);
		customTitle.iv_left.setOnClickListener(this);
		
		// The question field is an editable text field, separate from this picker icon.
		select_question.setOnClickListener(this);
		
		complite.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Dispatches on the view id; taps on any other view fall through and are ignored.
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.select_question:
			showToast("选择密保问题");
			break;
		case R.id.complite:
			showToast("完成");
			break;
		}
	}
	
}
