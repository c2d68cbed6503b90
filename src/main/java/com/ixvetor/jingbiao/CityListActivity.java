/*
 * Shows a city picker. A background thread builds the rows: the current city (sort key "#"), hot
 * cities from the local city table ("*"), and grade-2 areas keyed by the first pinyin letter. The
 * UI thread then sorts these rows and shows them. Tapping a row returns its name and code with
 * result code 102. Building the adapter fills alphaIndexer and sections, which the letter sidebar
 * reads to jump to a group and flash a floating letter overlay. That overlay is added to the
 * WindowManager in onCreate and removed in onDestroy. Separately, doResultSuccess writes a JSON
 * result array into the prot table inside one transaction.
 */
package com.ixvetor.jingbiao;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.landano.bid.R;
import com.ixvetor.Bean.City;
import com.ixvetor.baseactivity.BaseActivity;
import com.ixvetor.customview.MyLetterListView;
import com.ixvetor.utils.PublicUtil;
import com.ixvetor.utils.SharedPreferencesHelp;
import com.ixvetor.xutils.Xutils_DBUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityListActivity extends BaseActivity implements View.OnClickListener
{

	private Context context;
	private Xutils_DBUtils db;

	private ListView mCityLit;
	private MyLetterListView letterListView;
	private HashMap<String, Integer> alphaIndexer;// 存放存在的汉语拼音首字母和与之对应的列表位置
	/**
	 * Has one slot per list row. Only the first row of each sort-key group gets a non-null entry.
	 */
	private String[] sections;// 存放存在的汉语拼音首字母
	private Handler handler;
	private OverlayThread overlayThread; // 显示首字母对话框
	private TextView overlay; // 对话框首字母textview
	private ArrayList<City> mCityNames;
	private BaseAdapter adapter;
	private String nowCity;
	private String nowCityCode;

	private TextView tv_title;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_list);
		context = this;

		// Both values are read here, before initData starts, because getCityNames uses them on the
		// background thread.
		nowCity = SharedPreferencesHelp.getString(context, "city");
		nowCityCode = SharedPreferencesHelp.getString(context, "mcityCode"); 

		tv_title = (TextView) findViewById(R.id.title_des_text);
		tv_title.setText("城市选择");

		mCityLit = (ListView) findViewById(R.id.city_list);
		letterListView = (MyLetterListView) findViewById(R.id.cityLetterListView);

		// The database must be open before initData, since getCityNames queries db.database
		// directly.
		db = new Xutils_DBUtils(context);
		db.openDatabase();

		// 设置正在滑动时字母提示
		letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
		// Starts out empty, so the sidebar listener finds no entry and does nothing until the
		// adapter replaces this map.
		alphaIndexer = new HashMap<String, Integer>();
		handler = new Handler();
		overlayThread = new OverlayThread();
		// The overlay has to exist before any sidebar touch, because the listener sets its text
		// and visibility.
		initOverlay();

		initData();

		mCityLit.setOnItemClickListener(new CityListOnItemClick());
	}

	private void initData()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				mCityNames = getCityNames();
				// setAdapter touches the ListView, so it is posted to the UI thread. It runs only
				// after the database reads above have finished.
				runOnUiThread(new Runnable()
				{

					@Override
					public void run()
					{
						setAdapter(mCityNames);
					}
				});
			}
		}).start();
	}

	public void onBackClick(View view)
	{
		this.finish();
	}

	@Override
	public void onClick(View v)
	{
	}

	@Override
	public void doResultSuccess(String result)
	{
		super.doResultSuccess(result);
		try
		{
			JSONObject json = new JSONObject(result);
			JSONArray array = json.getJSONArray("result");
			int size = array.length();
			// If any element fails, for example the 3rd of 5 lacks "id", the inner catch skips
			// setTransactionSuccessful. endTransaction then rolls back every insert, so none of
			// the 5 rows are kept.
			db.database.beginTransaction();
			try
			{
				for (int i = 0; i < size; i++)
				{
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

			} catch (Exception e)
			{
				e.printStackTrace();
			} finally
			{
				db.database.endTransaction();
			}

		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * 获取城市名称
	 */
	private ArrayList<City> getCityNames() {
		ArrayList<City> names = new ArrayList<City>();
		City cityN = new City();
		//判断当前位置是否为空
		if (TextUtils.isEmpty(nowCity)) {
			// This placeholder also overwrites the nowCity field, and it becomes the name returned
			// if this row is tapped.
			nowCity = "定位中...";
		}
		cityN.setCityName(nowCity);
		// "#" marks the current-city row, which PinyinComparator always puts first. Its code is
		// whatever preferences held, possibly empty.
		cityN.setNameSort("#");
		cityN.setCityCode(nowCityCode);
		names.add(cityN);
		
		//拿到热门城市
		Cursor cursor1 = db.database.rawQuery("SELECT * FROM city where hotCity = '1'", null);
		// Hot cities get key "*". A row with both hotCity '1' and grade '2' is listed twice: once
		// here and once under its letter below.
		for (int i = 0; i < cursor1.getCount(); i++)
		{
			cursor1.moveToPosition(i);
			City city = new City();
			String areaName = cursor1.getString(cursor1.getColumnIndex("areaName"));
			city.setCityName(areaName);
			city.setNameSort("*");
			String areaCode = cursor1.getString(cursor1.getColumnIndex("areaCode"));
			city.setCityCode(areaCode);
			names.add(city);
		}
		cursor1.close();
		
		Cursor cursor = db.database.rawQuery("SELECT * FROM city where grade = '2'", null);
		for (int i = 0; i < cursor.getCount(); i++)
		{
			cursor.moveToPosition(i);
			City city = new City();
			String areaName = cursor.getString(cursor.getColumnIndex("areaName"));
			//去除不需要的市辖区和县
			if ("市辖区".equals(areaName) || "县".equals(areaName)) {
				// Rows named 市辖区 or 县 are dropped and never reach the list.
				continue;
			}
			city.setCityName(areaName);
			// The key is the first character of toPinYin applied to the name's first character. An
			// empty areaName would make charAt throw on this background thread.
			city.setNameSort(PublicUtil.toPinYin(areaName.charAt(0)).substring(0, 1));
			String areaCode = cursor.getString(cursor.getColumnIndex("areaCode"));
			city.setCityCode(areaCode);
			names.add(city);
		}
		cursor.close();
		
		return names;
	}

	// 排序后设置列表数据
	private void setAdapter(List<City> list)
	{
		// A null list leaves the ListView without an adapter, and the sidebar stays inert.
		if (list != null)
		{
			// Sorts in place, so mCityNames itself ends up in sorted order. The adapter's grouping
			// depends on each key being contiguous.
			Collections.sort(list, new PinyinComparator());
			adapter = new ListAdapter(this, list);
			mCityLit.setAdapter(adapter);
		}
	}

	// 初始化汉语拼音首字母弹出提示框
	private void initOverlay()
	{
		overlay = (TextView) LayoutInflater.from(this).inflate(R.layout.overlay, null);
		overlay.setVisibility(View.INVISIBLE);
		// FLAG_NOT_FOCUSABLE and FLAG_NOT_TOUCHABLE keep the overlay from taking input away from
		// the list beneath it.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(overlay, lp);
	}

	/**
	 * The overlay added in initOverlay is removed here, so the view does not outlive the activity.
	 */
	@Override
	protected void onDestroy()
	{
		((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(overlay);
		super.onDestroy();
	}

	/**
	 * 城市列表点击监听
	 */
	class CityListOnItemClick implements AdapterView.OnItemClickListener
	{

		public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
		{
			// pos is a position in the sorted list, so it indexes the same City the row displays.
			City city = (City) mCityLit.getAdapter().getItem(pos);
			Intent intent = new Intent();

			intent.putExtra("name", city.getCityName());
			intent.putExtra("code", city.getCityCode());
			// The caller receives extras "name" and "code". For the current-city row, name may be
			// the placeholder text.
			setResult(102, intent);
			finish();
		}
	}

	private class LetterListViewListener implements MyLetterListView.OnTouchingLetterChangedListener
	{

		@Override
		public void onTouchingLetterChanged(final String s)
		{
			// A letter with no group in the list is ignored, so no jump and no overlay.
			if (alphaIndexer.get(s) != null)
			{
				int position = alphaIndexer.get(s);
				mCityLit.setSelection(position);
				// sections[position] is the key stored at that group's first row, so it equals s.
				// The "#" and "*" keys are shown as raw symbols.
				overlay.setText(sections[position]);
				overlay.setVisibility(View.VISIBLE);
				// Cancelling the pending hide before posting a new one restarts the 1.5 s timer on
				// every letter change, instead of letting an older hide fire early.
				handler.removeCallbacks(overlayThread);
				// 延迟1.5秒后执行，让overlay为不可见
				handler.postDelayed(overlayThread, 1500);
			}
		}
	}

	// 设置overlay不可见
	private class OverlayThread implements Runnable
	{

		@Override
		public void run()
		{
			overlay.setVisibility(View.GONE);
		}

	}

	// 城市列表数据源Adapter
	private class ListAdapter extends BaseAdapter
	{
		private LayoutInflater inflater;
		private List<City> list;

		public ListAdapter(Context context, List<City> list)
		{

			this.inflater = LayoutInflater.from(context);
			this.list = list;

			// The constructor replaces the activity's alphaIndexer and sections, so building this
			// adapter is what enables sidebar jumps.
			alphaIndexer = new HashMap<String, Integer>();
			sections = new String[list.size()];

			for (int i = 0; i < list.size(); i++)
			{
				// 当前汉语拼音首字母
				String currentStr = list.get(i).getNameSort();
				// 上一个汉语拼音首字母，如果不存在为“ ”
				String previewStr = (i - 1) >= 0 ? list.get(i - 1).getNameSort() : " ";
				// Example: keys # * * b b c give alphaIndexer {#:0, *:1, b:3, c:5} and sections
				// [#, *, null, b, null, c]. If a key repeated later in the list, its index would
				// be overwritten.
				if (!previewStr.equals(currentStr))
				{
					String name = list.get(i).getNameSort();
					alphaIndexer.put(name, i);
					sections[i] = name;
				}
			}
		}

		@Override
		public int getCount()
		{
			return list.size();
		}

		@Override
		public Object getItem(int position)
		{
			return list.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			// Rows are recycled. A new view is inflated only when none is offered, and its two
			// TextViews are cached in the tag.
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.list_item, null);
				holder = new ViewHolder();
				holder.alpha = (TextView) convertView.findViewById(R.id.alpha); 
				holder.name = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			holder.name.setText(list.get(position).getCityName());
			//当前汉语拼音首字母
			String currentStr = list.get(position).getNameSort();
			//上一个汉语拼音首字母，如果不存在为“ ”
			String previewStr = (position - 1) >= 0 ? list.get(position - 1).getNameSort() : " ";
			// The header shows only on the first row of a group. "#" and "*" groups get the
			// current-city and hot-city labels instead of the key.
			if (!previewStr.equals(currentStr))
			{
				holder.alpha.setVisibility(View.VISIBLE);
				if ("#".equals(currentStr)) {
					holder.alpha.setText("当前城市");
				} else if ("*".equals(currentStr)) {
					holder.alpha.setText("热门城市");
				} else {
					holder.alpha.setText(currentStr);
				}
 			} else
			{
				// Hiding is needed here because a recycled view may still show a header from an
				// earlier row.
				holder.alpha.setVisibility(View.GONE);
			}
			return convertView;
		}

		private class ViewHolder
		{
			TextView alpha; // 首字母标题
			TextView name; // 城市名称
		}

	}

	/**
	 * 根据城市的汉语拼音首字母排序，"#"（当前城市）单独处理
	 */
	public class PinyinComparator implements Comparator<City>
	{

		@Override
		public int compare(City o1, City o2)
		{
			// "#" sorts before everything, and two "#" rows compare equal. Other keys use
			// String.compareTo, and '*' (0x2A) precedes every letter. The order is therefore
			// current, hot, then alphabetical. Collections.sort is stable, so rows within a group
			// keep their query order.
			if (o2.getNameSort().equals("#"))
			{
				return o1.getNameSort().equals("#") ? 0 : 1;
			} else if (o1.getNameSort().equals("#"))
			{
				return -1;
			} else
			{
				return o1.getNameSort().compareTo(o2.getNameSort());
			}
		}
	}

}
