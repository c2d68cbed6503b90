/*
 * Shows the top-level categories from the local "prot" table in a grid and opens ClassifyActivity
 * for the tapped one. onCreate opens the database, attaches the adapter to the types list, wires
 * the listeners and then fills the list. The grid's positions index that same list.
 */
package com.ixvetor.jingbiao.dialogactivity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.landano.bid.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ixvetor.adapter.Tab1GridAdapter;
import com.ixvetor.baseactivity.BaseActivity;
import com.ixvetor.jingbiao.fabuxuqiu.ClassifyActivity;
import com.ixvetor.xutils.Xutils_DBUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@ContentView(R.layout.dialog_demand)
public class DemandDialogActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.cancel)
	private ImageView cancel;

	@ViewInject(R.id.demand_gridview)
	private GridView gridView;
	private List<HashMap<String, String>> types = new ArrayList<HashMap<String,String>>();
	private Tab1GridAdapter gridAdapter;
	private Xutils_DBUtils db;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// initData must run before getDataFromLocal, which reads through the database that
		// initData opens.
		initData();
		initView();
		setListener();
		getDataFromLocal();
	}

	/**
	 * Reads every grade '1' row into name/code/image maps, dropping the row whose name is "全部". It
	 * then closes both the cursor and the database, so any later query here would need
	 * openDatabase again.
	 */
	private void getDataFromLocal() {
		String sql = "select * from prot where  grade = '1'";
		Cursor cursor = db.database.rawQuery(sql, null);
		int count = cursor.getCount();
		for (int i = 0; i < count; i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			cursor.moveToPosition(i);
			String categoryName = cursor.getString(cursor.getColumnIndex("categoryName"));
			String categoryCode = cursor.getString(cursor.getColumnIndex("categoryCode"));
			String image = cursor.getString(cursor.getColumnIndex("image"));

			map.put("name", categoryName);
			map.put("code", categoryCode);
			map.put("image", image);
			
			// Because that row is skipped, list positions no longer match cursor positions. Item
			// clicks must read from types, not from the table.
			if (!"全部".equals(categoryName)) {
				types.add(map);
			}
		}
		cursor.close();
		db.database.close();
	}

	private void initData() {
		db = new Xutils_DBUtils(context);
		db.openDatabase();
	}

	private void initView() {
		gridAdapter = new Tab1GridAdapter(context, types);
		gridView.setAdapter(gridAdapter);
	}

	private void setListener() {
		cancel.setOnClickListener(this);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				HashMap<String, String> map = types.get(position);
				String name = map.get("name");
				String code = map.get("code");
				Intent intent = new Intent(context, ClassifyActivity.class);
				intent.putExtra("title", name);
				intent.putExtra("code", code);
				// Flag 2 tells ClassifyActivity to open DemandActivity rather than
				// ProjectListActivity when a row is selected.
				intent.putExtra("flag", 2);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			finish();
			break;

		default:
			break;
		}
	}

}
