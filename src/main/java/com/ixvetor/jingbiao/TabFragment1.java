/*
 * Runs the home tab: a city label driven by location or a city chooser, a swipeable banner of top
 * images, a grid of top-level project categories and a short list of hot projects. onAttach
 * creates the HTTP and database helpers, and onViewCreated injects the views, fills the grid from
 * the local table and starts location. Each location update, and a task posted 12 seconds after
 * location starts, requests hot projects. A hot-project response then triggers the banner request.
 * All responses reach the XutiLRequestListener callbacks, which branch on the shared method field,
 * and failures fall back to the local table or the built-in banner list.
 */
package com.ixvetor.jingbiao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.landano.bid.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ixvetor.adapter.ImagePagerAdapter;
import com.ixvetor.adapter.Tab1GridAdapter;
import com.ixvetor.adapter.TuijianAdapter;
import com.ixvetor.customview.CirclePageIndicator;
import com.ixvetor.customview.CityChoosePopupWindow;
import com.ixvetor.jingbiao.center.MyProjectDetailsActivity;
import com.ixvetor.project.ProjectListActivity;
import com.ixvetor.project.ProjectSearchActivity;
import com.ixvetor.utils.DensityUtils;
import com.ixvetor.utils.LogUtil;
import com.ixvetor.utils.NetworkHelper;
import com.ixvetor.utils.SharedPreferencesHelp;
import com.ixvetor.xutils.XutiLRequestListener;
import com.ixvetor.xutils.Xutils_DBUtils;
import com.ixvetor.xutils.Xutils_HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.ixvetor.httpthread.Constant;

/**
 * 首页
 * 
 */
@SuppressLint("ClickableViewAccessibility")
public class TabFragment1 extends Fragment implements AdapterView.OnItemClickListener,
		View.OnClickListener, AMapLocationListener, Runnable,XutiLRequestListener {

	@ViewInject(R.id.message)
	private ViewGroup message;// 信息

	@ViewInject(R.id.select_city)
	private LinearLayout ll_city;// 选择城市布局
	
	@ViewInject(R.id.ll_search)
	private LinearLayout ll_search;// 跳转搜索页面
	
	@ViewInject(R.id.select_city_text)
	private TextView tv_city;// 选择城市名称

	@ViewInject(R.id.select_city_click)
	private ImageView iv_arrow;// 城市选择箭头

	@ViewInject(R.id.tab1_viewpager)
	private ViewPager viewpager;// 图片集合

	@ViewInject(R.id.indicator)
	private CirclePageIndicator indicator;// 滑动下的小点点

	@ViewInject(R.id.tab1_gridview)
	private GridView gridView;// 项目类别集合

	@ViewInject(R.id.tuijian_listview)
	private ListView listView;// 推荐项目集合

	/**
	 * Scroll view around the page; the pager's touch listener toggles whether it may intercept
	 * touches.
	 */
	@ViewInject(R.id.sc_1)
	private ScrollView sc_1;
	
	/**
	 * Set by the cast in onAttach, so the host must be a MainActivity; it receives the chosen city
	 * code through setCityCode.
	 */
	private MainActivity context;
	private List<String> images;
	private ImagePagerAdapter pagerAdapter;

	private CityChoosePopupWindow mPopupWindow;

	private LocationManagerProxy aMapLocManager = null;
	/**
	 * Static, so getCurrentCity can read it without an instance; it is null until setCurrentCity
	 * or a chooser result assigns it.
	 */
	private static String mCurrentCity;
	/**
	 * Both stay null until the first location fix, and getHotProject sends coordinates only after
	 * that.
	 */
	private Double geoLat;// 纬度
	private Double geoLng;// 经度
	/**
	 * Runs only the delayed hot-project task posted by startLocation.
	 */
	private Handler handler = new Handler();

	private final int CITY_CHOOSE_REQUEST_CODE = 10;
	protected Xutils_HttpUtils httpUtils;
	/**
	 * One slot naming which request is pending (1000 categories, 1001 top images, 1002 hot
	 * projects); every callback branches on it, so a hot-project or category request first
	 * cancels the request still pending, whose response would otherwise be taken for its own.
	 */
	private int method;
	List<Map<String,String>> datas;
	private TuijianAdapter tuijianAdapter;
	/**
	 * Backing list for the category grid; it is cleared before each reload and then refilled from
	 * the table or the server.
	 */
	private List<HashMap<String,String>> types = new ArrayList<HashMap<String,String>>();
	private Tab1GridAdapter gridAdapter;
	private Xutils_DBUtils db;

	/**
	 * City code sent with a category click to the project list; a location fix or the city chooser
	 * replaces the default.
	 */
	private String cityCode = "4403";
	private String mCityName;// 当前城市name
	private String mCityCode;// 当前城市code
	/**
	 * onAttach must run before any request or query, because httpUtils and db are created only
	 * here; httpUtils reports its results back to this fragment.
	 */
	@Override
	public void onAttach(Activity activity) {//获取activity
		 context= (MainActivity) activity;
		 httpUtils = new Xutils_HttpUtils(context, this);
		 db = new Xutils_DBUtils(context);
		 db.openDatabase();
		super.onAttach(activity);
	}
	
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * 获取首页顶部广告图片
	 * */
	public void getTopImages(){
		// A fresh list each call, so images from an earlier load are not appended to; the pager
		// gets a new adapter for it.
		images = new ArrayList<String>();
		images.clear();
		// With the adapter cleared, the next image message builds a new adapter for the new list
		// instead of notifying the old one.
		pagerAdapter = null;
		// When offline, the banner is filled by initData instead.
		if(NetworkHelper.isNetworkAvailable(context)){
			method = 1001;
			RequestParams params = new RequestParams();
			httpUtils.httpSendPost(Constant.METHOD_getTopImageList,params);
		}else{
			initData();
		}
	}
	
	/**
	 * 获取热门项目
	 * */
	public void getHotProject(){
		// When offline, nothing is requested and the list keeps what it shows.
		if(NetworkHelper.isNetworkAvailable(context)){
			httpUtils.canclePost();
			method = 1002;
			RequestParams params = new RequestParams();
			// Asks for page 1 with five hot projects.
			params.addBodyParameter("pageNo", "1");
			params.addBodyParameter("pageSize", "5");
			params.addBodyParameter("hot", "1");
			// A latitude of zero or below sends no coordinates, as does a missing fix.
			if(geoLat != null && geoLat> 0){
				params.addBodyParameter("longitude", geoLng+"");
				params.addBodyParameter("latitude", geoLat+"");
			}
			httpUtils.httpSendPost(Constant.METHOD_getBidInfoList,params);
		}
	}
	
	/**
	 * 获取后台项目所有类型
	 * 
	 * */
	private void getProtData(){
		if(NetworkHelper.isNetworkAvailable(context)){
			// Cleared before the request so that the success branch appends to an empty list.
			types.clear();
			httpUtils.canclePost();
			method = 1000;
			RequestParams params = new RequestParams();
			httpUtils.httpSendPost(Constant.METHOD_getCategoryList,params);
		}else{//断网时  应该显示本地分类
			types.clear();
			getDataFromLocal();
		}
	}
	
	/**
	 * 本地获取项目类型
	 * */
	private void getDataFromLocal(){
		// Only grade 1 rows are loaded, matching what the success branch shows.
		String sql = "select * from prot where  grade = '1'";
		Cursor cursor = db.database.rawQuery(sql,null);
		int count = cursor.getCount();
		for(int i = 0 ;i<count;i++){
			HashMap<String,String> map = new HashMap<String, String>();
			cursor.moveToPosition(i);
			String categoryName = cursor.getString(cursor.getColumnIndex("categoryName"));
			String categoryCode = cursor.getString(cursor.getColumnIndex("categoryCode"));
			String image = cursor.getString(cursor.getColumnIndex("image"));
			// The map's parentId takes the row's id column, not its parentId column.
			String parentId = cursor.getString(cursor.getColumnIndex("id"));
			map.put("name", categoryName);
			map.put("code", categoryCode);
			map.put("image", image);
			map.put("parentId", parentId);
			// The "全部" row is stored but never shown in the grid.
			if (!"全部".equals(categoryName)) {
				types.add(map);
			}
		}
		// A new adapter is built on each call and bound to the grid.
		gridAdapter = new Tab1GridAdapter(context, types) ;
		gridView.setAdapter(gridAdapter);
	} 

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tab1, null);
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Injection must come first, since every @ViewInject field is null until this call.
		ViewUtils.inject(this, view);
		initView(view);
		setListener();
		// Categories cached from an earlier run appear before any network request.
		getDataFromLocal();
		startLocation();
	}

	
	private void setListener() {
		message.setOnClickListener(this);
		ll_city.setOnClickListener(this);
		ll_search.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each row is a map, and its "id" value is passed on as "bid".
				HashMap<String,String> map = (HashMap<String, String>) parent.getItemAtPosition(position);
				String bid = map.get("id");
				Intent intent = new Intent(context,MyProjectDetailsActivity.class);
				intent.putExtra("bid", bid);
				startActivity(intent);
			}
		});
	}

	private void initView(View view) {
		// Converts 6 dp to pixels so the dot size matches across screen densities.
		indicator.setRadius(DensityUtils.dp2px(context, 6));
		indicator.setFillColor(getResources().getColor(
				R.color.theme_background_color));

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// A click while the list is empty triggers a server fetch instead of opening a
				// list.
				if(types != null && types.size() != 0){
					HashMap<String,String> map = types.get(position);
					String name = map.get("name");
					String code = map.get("code");
					String parentId = map.get("parentId");
					Intent intent = new Intent(context,ProjectListActivity.class);
					intent.putExtra("title", name);
					intent.putExtra("code", code);
					intent.putExtra("cityCode", cityCode);
					intent.putExtra("parentId",parentId);
					startActivity(intent);
				}else{
					getProtData();
				}
			}
		});
		// While a finger is down or moving, the scroll view may not intercept, so horizontal
		// swipes reach the pager; ACTION_UP gives control back. Returning false leaves the pager's
		// own handling intact.
		viewpager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					sc_1.requestDisallowInterceptTouchEvent(false);
				} else {
					sc_1.requestDisallowInterceptTouchEvent(true);
				}
				return false;
			}
		});

	}

	/**
	 * Adds three fixed entries to the list that getTopImages created, then posts the same message
	 * a server reply would post.
	 */
	private void initData() {
		images.add("http://img2.3lian.com/img2007/19/33/005.jpg");
		images.add("http://img2.3lian.com/img2007/19/33/005.jpg");
		images.add("http://img2.3lian.com/img2007/19/33/005.jpg");
		Message message = mHandler.obtainMessage(Constant.TAB1_GET_IMAGES);
		mHandler.sendMessage(message);
	}

	/**
	 * Message 10000 builds the pager adapter once for each image list; later messages only
	 * notify it, and the indicator is rebound each time.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constant.TAB1_GET_IMAGES:
				if (pagerAdapter == null) {
					pagerAdapter = new ImagePagerAdapter(context, images,0);
					viewpager.setAdapter(pagerAdapter);
				} else {
					pagerAdapter.notifyDataSetChanged();
				}
				indicator.setViewPager(viewpager);
				break;
			}
		};
	};

	/**
	 * 开始定位
	 * */
	private void startLocation() {
		aMapLocManager = LocationManagerProxy.getInstance(getActivity());
		// Requests updates at most every 2000 ms or 10 m; each startLocation call also posts one
		// more delayed hot-project task.
		aMapLocManager.requestLocationData("lbs",
				2000, 10, this);
		handler.postDelayed(this, 12000);// 12秒后获取热门项目
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_search:
			Intent intent = new Intent(context,ProjectSearchActivity.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.push_bottom_in,
					R.anim.push_bottom_out);
			break;
		case R.id.select_city:
			gotoCityListActivity();
			break;
		case R.id.message:
			startActivity(new Intent(context, MessageActivity.class));
			break;

		case R.id.change_city_linearlayout:
			gotoCityListActivity();
			break;

		default:
			break;
		}
	}

	private void showAreaPopupWindow() {
		mPopupWindow = new CityChoosePopupWindow(context, this);
		mPopupWindow.showAsDropDown(ll_city);
		iv_arrow.setBackgroundResource(R.drawable.xiala);
		mPopupWindow.getCurrentCityTextView().setText(mCurrentCity);
		mPopupWindow
				.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						iv_arrow.setBackgroundResource(R.drawable.xiala);
					}
				});

		new Thread(new Runnable() {
			@Override
			public void run() {
				// The background thread only hands the check back to the UI thread, which restarts
				// location if the label still reads "定位中...".
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (tv_city.getText().toString().trim()
								.equals("定位中...")) {
							startLocation();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * These four LocationListener callbacks do nothing, because updates arrive through the
	 * AMapLocation overload below.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void run() {
		getHotProject();
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location != null) {
			geoLat = location.getLatitude();
			geoLng = location.getLongitude();

			// 获取定位信息
			Bundle locBundle = location.getExtras();
			if (locBundle != null) {
				String code = locBundle.getString("adcode");
				if (TextUtils.isEmpty(code)) {
					// 当前定位失败的时候  赋值成深圳的citycode
					cityCode = "4403";//
				} else {
					// Keeps the first four characters of the area code, for example "123456"
					// becomes "1234".
					cityCode = code.substring(0, 4);// 取前4位
				}
				// The code and coordinates are saved to preferences under fixed keys, so other
				// screens can read the last fix.
				mCityCode = cityCode;
				SharedPreferencesHelp.SavaString(context,"mcityCode",mCityCode);
				context.setCityCode(cityCode);
				SharedPreferencesHelp.SavaString(context, "cityCode", cityCode);
				SharedPreferencesHelp.SavaString(context, "geoLat", geoLat+"");
				SharedPreferencesHelp.SavaString(context, "geoLng",geoLng+"");

				locBundle.getString("desc");
			}

			String city = location.getCity();
			mCityName = city;
			SharedPreferencesHelp.SavaString(context,"city",mCityName);
			setCurrentCity(city);
			// With no city name, updates keep running and the label is overwritten with "定位中"
			// after setCurrentCity set the default.
			if (TextUtils.isEmpty(city)) {
				tv_city.setText("定位中");
			} else {
				// A named city ends location, so no later updates re-run this method.
				stopLocation();
			}
		}
		// Runs on every update, even a null location, and each call cancels any request still
		// pending.
		getHotProject();
	}

	private void stopLocation() {
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(TabFragment1.this);
			aMapLocManager.destroy();
		}
		// Nulled so that a repeated stop does nothing.
		aMapLocManager = null;
	}

	/**
	 * 设置当前城市，为空时默认深圳
	 * 
	 * @param currentCity
	 *            定位得到的城市名
	 */
	private void setCurrentCity(String currentCity) {
		// An empty name or the loading text falls back to the default city.
		if (TextUtils.isEmpty(currentCity) || currentCity.equals("定位中...")) {
			currentCity = "深圳市";
		}
		// Removes every "市", for example "深圳市" becomes "深圳".
		currentCity = currentCity.replace("市", "");
		tv_city.setText(currentCity);
		TabFragment1.mCurrentCity = currentCity;
	}

	public static String getCurrentCity() {
		return mCurrentCity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Resets the label to the stored current city.
		tv_city.setText(getCurrentCity());
	}

	/** 去选择城市页面 */
	private void gotoCityListActivity() {
		Intent intent = new Intent(context, CityListActivity.class);
		startActivityForResult(intent, CITY_CHOOSE_REQUEST_CODE);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 102 from the chooser is handled; any other result goes to the
		// superclass.
		if (CITY_CHOOSE_REQUEST_CODE == requestCode && resultCode == 102) {
			String name = data.getStringExtra("name");
			cityCode = data.getStringExtra("code");
			context.setCityCode(cityCode);
			SharedPreferencesHelp.SavaString(context, "cityCode", cityCode);
			tv_city.setText(name);
			// Stored as returned by the chooser, without the "市" stripping that setCurrentCity
			// applies.
			mCurrentCity = name;
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void doFail() {
		// A category failure refills the grid from the local table.
		if(method == 1000){
			types.clear();
			getDataFromLocal();
		}else if(method == 1002){
			getTopImages();
		}
	}

	@Override
	public void doFail(int code) {
		// Here a banner failure uses the built-in list, and a hot-project failure does nothing.
		if(method == 1000){
			types.clear();
			getDataFromLocal();
		}else if(method == 1001){
			initData();
		}
	}

	@Override
	public void doResultFail(int code) {
		if(method == 1000){
			types.clear();
			getDataFromLocal();
		}else if(method == 1001){
			initData();
		}
	}

	@Override
	public void doResultSuccess(String result) {
		if(method == 1000){
			try {
				JSONObject obj = new JSONObject(result);
				JSONArray array = obj.getJSONArray("result");//
				int size = array.length();
				// The delete and the inserts share one transaction, which is marked successful
				// only if the whole loop finishes. An exception rolls back the delete and keeps
				// the old table, though types may already hold some new entries.
				db.database.beginTransaction();
				String sql = "delete from prot ";
				db.database.execSQL(sql);
				try {
				for(int i= 0;i<size;i++){
					JSONObject objs = array.getJSONObject(i);
					ContentValues cv = new ContentValues();
					String categoryName = objs.getString("categoryName");
					String categoryCode = objs.getString("categoryCode");
					String image = objs.getString("image");
					String parentId = objs.getString("parentId");
					cv.put("id", objs.getInt("id"));
					cv.put("categoryCode", categoryCode);
					cv.put("categoryName", categoryName);
					cv.put("sort", objs.getString("sort"));
					cv.put("image", image);
					cv.put("parentId", parentId);
					String grade = objs.getString("grade");
					cv.put("grade", grade);
					// Every row is stored, but only non-"全部" grade 1 rows reach the grid.
					if("1".equals(grade) && !"全部".equals(categoryName)){//只显示一级分类
						HashMap<String,String> map = new HashMap<String, String>();
						map.put("name", categoryName);
						map.put("code", categoryCode);
						map.put("parentId", parentId);
						map.put("image", image);
						types.add(map);
					}
					db.database.insert("prot", null, cv);
				}
				db.database.setTransactionSuccessful();
				}catch(Exception e){
					e.printStackTrace();
				}finally{
					db.database.endTransaction();
				}
				// Notifies the adapter that getDataFromLocal created when the view was set up.
				gridAdapter.notifyDataSetChanged();
			} catch (JSONException e) {
				// If the response cannot be parsed, the grid is refilled from the table; types was
				// already cleared by getProtData.
				getDataFromLocal();
			}
		}else if(method == 1001){
			try {
				JSONObject obj = new JSONObject(result);
				JSONArray array = obj.getJSONArray("result");//
				int size = array.length();
				for(int i= 0;i<size;i++){
					JSONObject json = array.getJSONObject(i);
					String imagUrl = json.getString("imageUrl");
					// URLs are appended to the list that getTopImages just created.
					images.add(imagUrl);
				}
				Message message = mHandler.obtainMessage(Constant.TAB1_GET_IMAGES);
				mHandler.sendMessage(message);
			} catch (JSONException e) {
				
				initData();
			}
		}else if(method == 1002){
			LogUtil.i("isHave", result);
			try {
				JSONObject obj = new JSONObject(result);
				String jsons = obj.getJSONArray("result").toString();
				// The result array is parsed with fastjson into a list of string maps, and each
				// response gets a new adapter.
				datas = JSON.parseObject(jsons,new TypeReference<List<Map<String,String>>>(){});
				
				tuijianAdapter = new TuijianAdapter(context, datas,R.layout.item_tuijian_listview);
				listView.setAdapter(tuijianAdapter);
			} catch (JSONException e) {
				
			}
			// Called whether or not parsing succeeded, so the banner always loads after the
			// hot-project reply.
			getTopImages();
		}
	}


}
