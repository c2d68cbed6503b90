/*
 * Full-screen editor for the project-demand text. The field is prefilled from the "data" extra. OK
 * returns the trimmed text under "data" with result code 102, while the back icon finishes without
 * a result, so the caller keeps its old text.
 */
package com.ixvetor.jingbiao.fabuxuqiu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.landano.bid.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ixvetor.baseactivity.BaseActivity;
import com.ixvetor.ui.CustomTitle;

@ContentView(R.layout.activity_edit_content)
public class EditContentActivity extends BaseActivity implements View.OnClickListener{
	@ViewInject(R.id.custom_title)
	private CustomTitle customTitle;
	@ViewInject(R.id.btn_ok)
	private Button btn_ok;
	@ViewInject(R.id.et_content)
	private EditText et_content;
	private String content;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		initView();
		setListener();
	}

	private void setListener() {
		customTitle.iv_left.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
	}

	private void initView() {
		customTitle.tv_center.setText("项目需求");
		customTitle.iv_left.setVisibility(View.VISIBLE);
	}
	
	private void initData(){
		content = getIntent().getStringExtra("data");
		et_content.setText(content);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			// Trimmed before returning, so an all-blank entry comes back as an empty string, and
			// DemandActivity's publishInfo then rejects it as missing.
			String content = et_content.getText().toString().trim();
			Intent intent = new Intent();
			intent.putExtra("data", content);
			setResult(102, intent);
			finish();
			break;
			
		case R.id.iv_left:
			finish();
			break;

		default:
			break;
		}
	}
}
