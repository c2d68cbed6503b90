/*
 * Shows a server-fed, paged list of items with title, budget range, bid count, distance and time
 * left, filtered by category, district, budget and date range, and sort order. On create it counts
 * grade-1 rows in the local "prot" table. If there are none, it first requests the category list
 * (method 1000) and stores it, then builds the menus. Otherwise it builds the menus straight away:
 * a worker thread fills the district, category and sort lists, and a handler message then issues
 * the first list request (method 1002). Filter picks, pull-to-refresh and load-more all update the
 * filter fields and pageNo and call getData. The shared success callback appends or replaces rows,
 * and the failure callbacks roll pageNo back.
 */
package com.ixvetor.project;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.landano.bid.R;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.listview.XListView;
import com.ixvetor.baseactivity.BaseActivity;
import com.ixvetor.customview.AbstractSpinerAdapter;
import com.ixvetor.customview.CustomProgressDialog;
import com.ixvetor.customview.SelectPopWindow;
import com.ixvetor.customview.SpinerPopWindow;
import com.ixvetor.customview.TwoMenuPopwindow;
import com.ixvetor.jingbiao.center.MyProjectDetailsActivity;
import com.ixvetor.utils.PublicUtil;
import com.ixvetor.utils.SharedPreferencesHelp;
import com.ixvetor.xutils.Xutils_DBUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.ixvetor.httpthread.Constant;

/**
 * Acts as listener for its own filter buttons, the one-level spinner popup (onItemClick(int)), the
 * two-level category popup, the pull list and row taps.
 */
@ContentView(R.layout.activity_project_layout)
public class ProjectListActivity extends BaseActivity implements AbstractSpinerAdapter.IOnItemSelectListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener, TwoMenuPopwindow.IOnTwoItemSelectListener, XListView.IXListViewListener ,AdapterView.OnItemClickListener{
	@ViewInject(R.id.iv_left)
	private ImageView iv_left;
	@ViewInject(R.id.tv_center)
	private TextView tv_center;
	@ViewInject(R.id.vg_right)
	private LinearLayout ll_right;
	@ViewInject(R.id.et_search)
	private EditText et_search;
	@ViewInject(R.id.rb_type)
	private RadioButton rb_type;
	@ViewInject(R.id.rb_select)
	private RadioButton rb_select;
	@ViewInject(R.id.rb_area)
	private RadioButton rb_area;
	@ViewInject(R.id.rb_order)
	private RadioButton rb_order;
	@ViewInject(R.id.v_1)
	private View v_1;
	@ViewInject(R.id.rb_1)
	private RadioGroup rb_1;
	@ViewInject(R.id.listview)
	private XListView collection_listView;
	@ViewInject(R.id.ll_search)
	private LinearLayout ll_search;
	private CollectionAdapter adapter;
	/**
	 * Backing list shared by reference with the adapter; it is cleared only when a page-1 response
	 * arrives.
	 */
	private List<Map<String, String>> collections = new ArrayList<Map<String, String>>();
	/**
	 * Default city prefix; initData replaces it with the intent's "cityCode" when that extra is
	 * present.
	 */
	private String cityCode = "4403";
	/**
	 * Parallel to timeNameCode: index i of one pairs with index i of the other, so both arrays
	 * must keep the same length and order.
	 */
	private String[] timeName = { "近一天", "近两天", "近三天", "近一周", "近两周", "近一月",
			"近六周", "近两月" };
	/**
	 * Day counts sent as dateInt; SelectPopWindow reports an index, so index 3 sends "7".
	 */
	private String[] timeNameCode = { "1", "2", "3", "7", "14", "30", "42",
			"60" };
	private int pageSize = 10;

	/**
	 * One-based page number; filter changes and refresh reset it to 1, load-more raises it, and
	 * failures lower it again.
	 */
	private int pageNo = 1;
	private String searchTitle = "";
	private String bigCategory = "";
	private String midCategory = "";
	private String areaCode = "";
	private String minBudget = "";
	private String maxBudget = "";
	private String sortCode = "";
	private String dateInt = "";
	private String parentId = "";
	/**
	 * Tells doResultSuccess which request answered: 1000 for the category list, 1002 for the item
	 * list.
	 */
	private int method = 1000;
	/**
	 * Index in datas_par of the category whose code equals the intent's "code", or -1 when none
	 * matched; TwoMenuPopwindow opens on it.
	 */
	private int pos = -1;
	private String title;
	/**
	 * Created during activity construction, so messages are handled on the UI thread after the
	 * worker in initData posts them.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Clearing the flag before the request re-enables the filter buttons in onClick.
			filling = false;
			rb_type.setText(name);
			getData();
		}

	};
	/**
	 * Category button label; the worker replaces it with the matched category name before the
	 * handler shows it.
	 */
	private String name = "全部";
	private SelectPopWindow selectPop;
	/** True from the start of the worker in initData until its message is handled. */
	private boolean filling;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		bigCategory = intent.getStringExtra("code");
		parentId = intent.getStringExtra("parentId");
		// The database stays open for the activity's life; the worker thread and TwoMenuPopwindow
		// both read it through this instance.
		db = new Xutils_DBUtils(context);
		db.openDatabase();
		// A non-zero count means categories were stored by an earlier run, so the network fetch is
		// skipped.
		String sql = "select * from prot where  grade = '1'";
		Cursor cursor = db.database.rawQuery(sql, null);
		int count = cursor.getCount();
		cursor.close();
		if (count > 0) {
			initData();
		}else{
			getProtData();
		}
		// Runs right after the worker starts, so the list adapter exists before any response can
		// arrive.
		initView();
	}
	
	/**
	 * Sends the item-list request built from the current filter fields; the reply lands in
	 * doResultSuccess or one of the doFail callbacks, which stop the dialog shown here.
	 */
	private void getData(){
		method = 1002;
		String goelat = SharedPreferencesHelp.getString(context, "geoLat");
		String geoLng = SharedPreferencesHelp.getString(context, "geoLng");

		// Absent intent extras arrive as null and some values come back as the text "null"; both
		// are stored back as "" so later requests reuse the cleaned value.
		if(TextUtils.isEmpty(bigCategory)||"null".equals(bigCategory)){
			bigCategory = "";
		}
		if(TextUtils.isEmpty(midCategory)||"null".equals(midCategory)){
			midCategory = "";
		}
		if(TextUtils.isEmpty(searchTitle)||"null".equals(searchTitle)){
			searchTitle = "";
		}
		if(TextUtils.isEmpty(cityCode)||"null".equals(cityCode)){
			cityCode = "";
		}
		if(TextUtils.isEmpty(areaCode)||"null".equals(areaCode)){
			areaCode = "";
		}
		if(TextUtils.isEmpty(sortCode)||"null".equals(sortCode)){
			sortCode = "";
		}
		// Empty budget bounds go out as "0", e.g. a select popup left blank sends minBudget "0"
		// and maxBudget "0".
		if(TextUtils.isEmpty(minBudget)||"null".equals(minBudget)){
			minBudget = "0";
		}
		if(TextUtils.isEmpty(maxBudget)||"null".equals(maxBudget)){
			maxBudget = "0";
		}
		CustomProgressDialog.startProgressDialog(context, "loading...");
		RequestParams params = new RequestParams();
		params.addBodyParameter("pageNo", pageNo+"");
		params.addBodyParameter("pageSize", pageSize + "");
		params.addBodyParameter("title", searchTitle);
		params.addBodyParameter("bigCategory", bigCategory);
		params.addBodyParameter("midCategory", midCategory);
		params.addBodyParameter("city", this.cityCode);
		params.addBodyParameter("area", areaCode);
		params.addBodyParameter("minBudget", minBudget);
		params.addBodyParameter("maxBudget", maxBudget);
		params.addBodyParameter("order", sortCode);
		params.addBodyParameter("dateInt", dateInt);
		params.addBodyParameter("longitude", geoLng);
		params.addBodyParameter("latitude", goelat);
		httpUtils.httpSendPost(Constant.METHOD_getBidInfoList, params);
	}
	
	/**
	 * Asks for the category list with no parameters; the reply is stored in the "prot" table by
	 * doResultSuccess.
	 */
	private void getProtData(){
		method = 1000;
		RequestParams params = new RequestParams();
		httpUtils.httpSendPost(Constant.METHOD_getCategoryList, params);
	}

	private List<String> nameList = new ArrayList<String>();
	private List<String> nameList_code = new ArrayList<String>();
	private List<String> sorts = new ArrayList<String>();
	private List<String> sorts_code = new ArrayList<String>();
	private AbstractSpinerAdapter mAdapter;
	private Xutils_DBUtils db;
	private List<HashMap<String, String>> datas_par = new ArrayList<HashMap<String, String>>();
	private List<HashMap<String, String>> datas_sub = new ArrayList<HashMap<String, String>>();
	private TwoMenuPopwindow mTwoMenuPopWindow;
	private int type = 0;
	private ArrayList<HashMap<String, String>> mDistricts = new ArrayList<HashMap<String, String>>();

	/**
	 * Rebuilds the menu data from the database. It is called from onCreate or after categories are
	 * stored, and ends by posting message 100.
	 */
	private void initData() {
		nameList.clear();
		sorts.clear();
		cityCode = this.getIntent().getStringExtra("cityCode");
		if(TextUtils.isEmpty(cityCode)){
			cityCode = "4403";
		}
		// Database reads run off the UI thread; the lists and fields it fills are read on the UI
		// thread only after the message at the end is handled, so the menu buttons wait for it.
		filling = true;
		new Thread(new Runnable() {

			@Override
			public void run() {
				sorts.add("预算高优先");
				sorts.add("竞标人数多优先");
				sorts.add("剩余时间长优先");
				sorts.add("评分高优先");
				sorts_code.add("maxBudget");
				sorts_code.add("bidCount");
				sorts_code.add("endDate");
				sorts_code.add("assess");

				// 8 is the length of both time arrays.
				for (int i = 0; i < 8; i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("code", timeNameCode[i]);
					map.put("name", timeName[i]);
					mDistricts.add(map);
				}
				// Prefix match: city "4403" selects every grade-3 row whose areaCode starts with
				// "4403".
				String sql = "select * from city where areaCode like ? and grade = '3'";
				Cursor cursor = db.database.rawQuery(sql, new String[] { cityCode + "%" });
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					String areaName = cursor.getString(cursor
							.getColumnIndex("areaName"));
					String areaCode = cursor.getString(cursor
							.getColumnIndex("areaCode"));
					// That row stands for the whole city, so it is relabelled and given the city
					// code instead of its own.
					if ("市辖区".equals(areaName)) {
						areaName = "全城";
						areaCode = cityCode;
					}
					nameList.add(areaName);
					nameList_code.add(areaCode);
				}
				cursor.close();
				String sql2 = "select * from prot where  grade = '1' order by sort asc";
				Cursor cursor2 = db.database.rawQuery(sql2, null);
				int count = cursor2.getCount();
				for (int i = 0; i < count; i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					cursor2.moveToPosition(i);
					String categoryName = cursor2.getString(cursor2
							.getColumnIndex("categoryName"));
					String categoryCode = cursor2.getString(cursor2
							.getColumnIndex("categoryCode"));
					String parentId = cursor2.getString(cursor2
							.getColumnIndex("id"));
					// Records which top-level category the screen was opened on, for the button
					// label and the popup's starting index.
					if(bigCategory.equals(categoryCode)){
						pos = i;
						name = categoryName;
					}
					map.put("name", categoryName);
					map.put("code", categoryCode);
					map.put("parentId", parentId);
					datas_par.add(map);
					
				}
				cursor2.close();
				String sql3 = "select * from prot where grade = '2' and parentId = ? order by sort asc";
				// Subcategories of the parent passed in the intent; the first one found becomes
				// the default midCategory for the first request.
				Cursor cursor3 = db.database.rawQuery(sql3, new String[] { String.valueOf(ProjectListActivity.this.parentId) });
				int count2 = cursor3.getCount();
				for (int i = 0; i < count2; i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					cursor3.moveToPosition(i);
					String categoryName = cursor3.getString(cursor3
							.getColumnIndex("categoryName"));
					String categoryCode = cursor3.getString(cursor3
							.getColumnIndex("categoryCode"));
					if (i == 0) {
						midCategory = categoryCode;
					}
					map.put("name", categoryName);
					map.put("code", categoryCode);
					datas_sub.add(map);
				}
				cursor3.close();
				
				// Sent only after every list is filled, so the UI thread never reads a half-filled
				// list once filling is false.
				handler.sendEmptyMessage(100);
			}
		}).start();
	}

	private void initView() {
		adapter = new CollectionAdapter(context, collections);
		collection_listView.setAdapter(adapter);
		tv_center.setText("项目列表");
		rb_type.setOnClickListener(this);
		rb_area.setOnClickListener(this);
		rb_order.setOnClickListener(this);
		rb_select.setOnClickListener(this);
		iv_left.setOnClickListener(this);
		ll_right.setOnClickListener(this);
		// Load-more starts enabled and is turned off when a page returns fewer than pageSize rows.
		collection_listView.setPullLoadEnable(true);
		collection_listView.setPullRefreshEnable(true);
		collection_listView.setXListViewListener(this);
		collection_listView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// While the worker is filling, only back and search respond, because the menus read lists
		// it is still writing.
		if (filling && id != R.id.iv_left && id != R.id.vg_right) {
			return;
		}
		switch (id) {
		case R.id.iv_left:
			this.finish();
			break;
		case R.id.vg_right:
			Intent intent = new Intent(context, ProjectSearchActivity.class);
			startActivity(intent);
			this.overridePendingTransition(R.anim.push_bottom_in,
					R.anim.push_bottom_out);
			break;
		case R.id.rb_type:
			showSpinerTwoPop(v_1);
			break;
		case R.id.rb_area:
			// type tells onItemClick(int) whether an index refers to nameList or sorts; a second
			// tap while the popup is open just closes it.
			type = 0;
			if (mSpinerPopWindow != null && mSpinerPopWindow.isShowing()) {
				mSpinerPopWindow.dismiss();
				return;
			}
			showSpinerPop(v_1, nameList);
			break;
		case R.id.rb_order:
			type = 1;
			if (mSpinerPopWindow != null && mSpinerPopWindow.isShowing()) {
				mSpinerPopWindow.dismiss();
				return;
			}
			showSpinerPop(v_1, sorts);
			break;
		case R.id.rb_select:
			showSpinerSelectPop(v_1);
			break;

		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int id = buttonView.getId();
		switch (id) {
		case R.id.rb_type:

			break;
		case R.id.rb_area:
			if (!isChecked) {
				if (mSpinerPopWindow != null) {
					mSpinerPopWindow.dismiss();
				}
			}
			break;

		default:
			break;
		}
	}

	private SpinerPopWindow mSpinerPopWindow;

	/**
	 * Builds a new adapter and popup on each call, as wide as the anchor view and with this
	 * activity as item listener.
	 */
	private void showSpinerPop(View view, List<String> datas) {
		mAdapter = new AbstractSpinerAdapter<Object>(context);
		mAdapter.refreshData(datas, 0);
		mSpinerPopWindow = new SpinerPopWindow(context, 0);
		mSpinerPopWindow.setAdatper(mAdapter);
		mSpinerPopWindow.setItemListener(this);
		mSpinerPopWindow.setWidth(view.getWidth());
		mSpinerPopWindow.showAsDropDown(view);
	}

	private void showSpinerTwoPop(View view) {
		// Built once with the category lists and starting index, then reused; later shows reapply
		// the popup's own current position.
		if (null == mTwoMenuPopWindow) {
			mTwoMenuPopWindow = new TwoMenuPopwindow(context, db, datas_par, datas_sub, pos);
		} else {
			mTwoMenuPopWindow.setPos(mTwoMenuPopWindow.getPos());
		}
		mTwoMenuPopWindow.setTwoItemListener(this);
		mTwoMenuPopWindow.setWidth(view.getWidth());
		mTwoMenuPopWindow.showAsDropDown(view);
	}

	/**
	 * On OK, takes both budget fields and the chosen date index, then reloads from page 1.
	 */
	private void showSpinerSelectPop(View view) {
		selectPop = new SelectPopWindow(context, mDistricts);
		selectPop.setWidth(view.getWidth());
		selectPop.showAsDropDown(view);
		
		selectPop.getBtn_ok().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				selectPop.dismiss();
				minBudget = selectPop.getEt_from().getText().toString().trim();
				maxBudget = selectPop.getEt_to().getText().toString().trim();
				int pos = selectPop.getPos();
				// -1 means no date range was chosen, so the date filter is cleared.
				if(pos==-1){
					dateInt = "";
				}else{
					dateInt = timeNameCode[pos];
				}
				pageNo = 1;
				getData();
			}
		});
	}

	@Override
	public void doFail() {
		super.doFail();
		CustomProgressDialog.stopProgressDialog();
		stopLoad();
		// Only a load-more asks for a page after 1, so a failed one goes back to the page shown
		// and the next pull asks for the same page again.
		if (pageNo > 1) {
			pageNo--;
		}
	}

	@Override
	public void doFail(int code) {
		super.doFail(code);
		CustomProgressDialog.stopProgressDialog();
		stopLoad();
		if (pageNo > 1) {
			pageNo--;
		}
	}
	@Override
	public void doResultFail(int code) {
		super.doResultFail(code);
		stopLoad();
		CustomProgressDialog.stopProgressDialog();
		if (pageNo > 1) {
			pageNo--;
		}
	}
	@Override
	public void doResultSuccess(String result) {
		CustomProgressDialog.stopProgressDialog();
		super.doResultSuccess(result);
		// Category reply: rows go into "prot" inside one transaction, so if any insert or field
		// read throws, setTransactionSuccessful is skipped and none are kept.
		if(method==1000){
			try {
				JSONObject jz = new JSONObject(result);
				JSONArray array = jz.getJSONArray("result");
				int size = array.length();
				db.database.beginTransaction();
				try{
					for (int i = 0; i < size; i++) {
						JSONObject objs = array.getJSONObject(i);
						ContentValues cv = new ContentValues();
						cv.put("id", objs.getInt("id"));
						cv.put("categoryCode", objs.getString("categoryCode"));
						cv.put("categoryName", objs.getString("categoryName"));
						cv.put("sort", objs.getString("sort"));
						cv.put("image", objs.getString("image"));
						cv.put("parentId", objs.getInt("parentId"));
						cv.put("grade", objs.getString("grade"));
						
						db.database.insert("prot", null, cv);
					}
					db.database.setTransactionSuccessful();
				}catch(Exception e){
					e.printStackTrace();
				}finally{
					db.database.endTransaction();
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Runs even after a parse error, so the menus are built from whatever the table holds.
			initData();
		}else{
			CustomProgressDialog.stopProgressDialog();
			try {
				JSONObject jz = new JSONObject(result);
				JSONArray rst = jz.getJSONArray("result");
				String jsons = rst.toString();
				// fastjson turns each result object into a string map; the adapter and row taps
				// read keys such as "title" and "id".
				List<HashMap<String, String>> datasTemp = JSON.parseObject(jsons, new TypeReference<List<HashMap<String, String>>>(){});
				int size = datasTemp.size();
				// With pageSize 10, a reply of 7 rows disables load-more, and a full reply of 10
				// keeps it on.
				if(size < pageSize){
					collection_listView.setPullLoadEnable(false);
				}else{
					collection_listView.setPullLoadEnable(true);
				}
				// Page 1 replaces the list; later pages append to it.
				if(this.pageNo == 1){
					collections.clear();
				}
				collections.addAll(datasTemp);
				adapter.notifyDataSetChanged();
				stopLoad();
			} catch (JSONException e) {
				e.printStackTrace();
				stopLoad();
				// A malformed page is treated like a failed load-more, so the page number is
				// restored.
				if (pageNo > 1) {
					pageNo--;
				}
			}
		}
		
	}

	@Override
	public void onItemClick(int pos) {
		// Index 0 clears the district filter; any other index sends the code stored at the same
		// index in nameList_code.
		if (type == 0) {
			rb_area.setText(nameList.get(pos));
			if(pos == 0){
				areaCode = "";
			}else{
				areaCode = nameList_code.get(pos);
			}
			
		} else {
			// Sort picks set the order key from sorts_code at the same index as the label.
			sortCode = sorts_code.get(pos);
		}
		// Any filter change restarts at page 1 so the reply replaces the list.
		pageNo = 1;
		getData();
	}

	/**
	 * Reads the shared collections list, so notifyDataSetChanged after each reply is enough to
	 * show new rows.
	 */
	private class CollectionAdapter extends BaseAdapter {
		Context context;
		List<Map<String, String>> collections;

		public CollectionAdapter(Context context,
				List<Map<String, String>> collections) {
			this.context = context;
			this.collections = collections;
		}

		@Override
		public int getCount() {
			// A null list shows as empty rather than throwing.
			return collections == null ? 0 : collections.size();
		}

		@Override
		public Object getItem(int position) {
			return collections.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			if (convertView != null) {
				view = convertView;
			} else {
				view = View.inflate(context, R.layout.item_collection, null);
			}
			Map<String, String> map = collections.get(position);

			String title = map.get("title");
			String minBudget = map.get("minBudget");
			String maxBudget = map.get("maxBudget");
			String bidNum = map.get("bidCount");
			String endDate = map.get("endDate");
			String dis = map.get("distance");
			TextView tv_title = (TextView) view.findViewById(R.id.title);
			TextView distance = (TextView) view.findViewById(R.id.distance);
			TextView tv_price = (TextView) view.findViewById(R.id.price);
			TextView tv_date = (TextView) view.findViewById(R.id.date);
			TextView tv_syDate = (TextView) view.findViewById(R.id.day);
			TextView tv_syhouy = (TextView) view.findViewById(R.id.hour);
			TextView tv_symin = (TextView) view.findViewById(R.id.min);
			TextView tv_bidNum = (TextView) view.findViewById(R.id.jingbiao_num);
			String areaName = map.get("areaName");
			TextView tv_areaName = (TextView) view.findViewById(R.id.address);
			
			tv_areaName.setText(areaName);
			
			PublicUtil.setDis(distance, dis);
			
			// getDHM supplies days, hours and minutes at indices 0 to 2; a missing end date shows
			// zeros.
			if(!TextUtils.isEmpty(endDate)){
				Integer[] dhm = PublicUtil.getDHM(endDate);
				int days = dhm[0];
				int hours = dhm[1];
				int mins = dhm[2];
				tv_syDate.setText(days+"");
				tv_syhouy.setText(hours+"");
				tv_symin.setText(mins+"");
			}else{
				tv_syDate.setText(0+"");
				tv_syhouy.setText(0+"");
				tv_symin.setText(0+"");
			}
			tv_title.setText(title);
			String agencyAmount = map.get("agencyAmount");
			String isAgency = map.get("isAgency");
			// When isAgency is "1" the fee line is shown; otherwise it stays visible but blank, so
			// rows keep the same layout.
			if("1".equals(isAgency)){
				tv_date.setVisibility(View.VISIBLE);
				tv_date.setText("中介费："+agencyAmount);
			}else{
				tv_date.setVisibility(View.VISIBLE);
				tv_date.setText("");
			}
			// Budget bounds print as a range, e.g. "100" and "500" give "￥100-500".
			tv_price.setText("￥"+minBudget+"-"+maxBudget);
			tv_bidNum.setText(bidNum);

			return view;
		}

	}

	@Override
	public void onTwoItemClick(int pos, String name, String bigCode, String code) {
		rb_type.setText(name);
		bigCategory = bigCode;
		midCategory = code;
		pageNo = 1;
		getData();
	}
	
	/**
	 * Stamps the refresh time and stops both pull indicators; every reply path calls it so neither
	 * spinner stays running.
	 */
	private void stopLoad(){
        SimpleDateFormat format= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time= format.format(new Date());
        collection_listView.setRefreshTime(time);
        collection_listView.stopLoadMore();
        collection_listView.stopRefresh();
    }

	@Override
	public void onRefresh() {
		// Stops a load-more in progress so only one pull indicator shows while page 1 reloads.
		collection_listView.stopLoadMore();
		pageNo = 1;
		getData();
	}

	@Override
	public void onLoadMore() {
		collection_listView.stopRefresh();
		// Raised before the request; the failure callbacks lower it again if the page does not
		// arrive.
		pageNo ++;
		getData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
		// The row's "id" is passed on as "bid", with type 1, to the details screen.
		String id = ((HashMap<String,String>)parent.getItemAtPosition(position) ).get("id");
		Intent intent = new Intent(context, MyProjectDetailsActivity.class);
		intent.putExtra("bid", id);
		intent.putExtra("type", 1);
		startActivity(intent);
	}
}
