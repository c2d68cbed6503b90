/*
 * Lists the second-level categories under a parent code taken from the intent and forwards the
 * chosen one. initData reads the intent, queries the local "prot" table and builds the adapter,
 * which initView then needs. The tap handler sends the selected row's map to one of two screens,
 * chosen by the flag extra.
 */
package com.ixvetor.jingbiao.fabuxuqiu;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.landano.bid.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ixvetor.adapter.ClassifyListAdapter;
import com.ixvetor.baseactivity.BaseActivity;
import com.ixvetor.project.ProjectListActivity;
import com.ixvetor.ui.CustomTitle;
import com.ixvetor.xutils.Xutils_DBUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择类型（二级）
 */
@ContentView(R.layout.activity_classify)
public class ClassifyActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.custom_title)
	private CustomTitle customTitle;
	
	@ViewInject(R.id.classify_list)
	private ListView classify_list;

	private Xutils_DBUtils db;
	private String code;
	private String title;
	private ClassifyListAdapter adapter;
	private List<HashMap<String, String>> datas;
	private int flag;//判断是发布需求还是浏览项目

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		initView();
		setListener();
	}

	private void initData() {
		db = new Xutils_DBUtils(context);
		db.openDatabase();
		// A missing flag defaults to 2, the same value DemandDialogActivity sends, so only an
		// explicit 1 leads to ProjectListActivity.
		flag = getIntent().getIntExtra("flag", 2);
		code = getIntent().getStringExtra("code");
		title = getIntent().getStringExtra("title");
		datas = new ArrayList<HashMap<String,String>>();
		String sql = "select * from prot where categoryCode like ? and grade = '2'";
		// Prefix match on the parent code: with code "01", rows coded "0101" or "0102" match if
		// their grade is '2'. A null code concatenates to "null%".
		Cursor cursor = db.database.rawQuery(sql, new String[] { code + "%" });
		int count = cursor.getCount();
		for (int i = 0; i < count; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			cursor.moveToPosition(i);
			String categoryName = cursor.getString(cursor.getColumnIndex("categoryName"));
			String categoryCode = cursor.getString(cursor.getColumnIndex("categoryCode"));
			
			map.put("name", categoryName);
			map.put("code", categoryCode);
			datas.add(map);
		}
		cursor.close();
		// The database is closed once the rows are copied, and from then on datas is the only data
		// source.
		db.database.close();
		adapter = new ClassifyListAdapter(context, datas, R.layout.item_classify);
	}

	private void initView() {
		customTitle.tv_center.setText(title);
		customTitle.iv_left.setVisibility(View.VISIBLE);
		classify_list.setAdapter(adapter);
	}

	private void setListener() {
		customTitle.iv_left.setOnClickListener(this);
		classify_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent;
				if (flag == 1) {
					intent = new Intent(context, ProjectListActivity.class);
					// The whole name/code HashMap is sent under "title" as a Serializable, unlike
					// the plain string title this activity received. DemandActivity also gets the
					// parent code as "pCode".
					intent.putExtra("title", (Serializable)datas.get(position));
				} else {
					intent = new Intent(context, DemandActivity.class);
					intent.putExtra("title", (Serializable)datas.get(position));
					intent.putExtra("pCode", code);
				}
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;

		default:
			break;
		}
	}

}
