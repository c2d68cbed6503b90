/*
 * Two-level category picker in a popup: the left list holds parent categories and the right list
 * holds their subcategories. Tapping a parent highlights it, reloads the subcategory list in place
 * from the local prot table and refreshes the right list. Tapping a subcategory closes the popup
 * and reports its name, the parent's code and its own code. pos links the two taps, since the
 * second tap reads the parent code at pos.
 */
package com.ixvetor.customview;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.landano.bid.R;
import com.ixvetor.xutils.Xutils_DBUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TwoMenuPopwindow extends PopupWindow implements
		AdapterView.OnItemClickListener {

	private Context mContext;
	private ListView mListView, subListView;
	/**
	 * The constructor replaces both lists with the caller's objects. The right adapter therefore
	 * shares datas_sub, which parent taps clear and refill.
	 */
	private List<HashMap<String, String>> datas_par = new ArrayList<HashMap<String, String>>();
	private List<HashMap<String, String>> datas_sub = new ArrayList<HashMap<String, String>>();
	private IOnTwoItemSelectListener mItemSelectListener;
	private OneAdapter oneAdapter, twoAdapter;
	private Xutils_DBUtils db;
	/**
	 * Index of the selected parent; index 0 acts as the all-categories entry.
	 */
	private int pos = 0;

	public TwoMenuPopwindow(Context context, Xutils_DBUtils db, List<HashMap<String, String>> datas, List<HashMap<String, String>> datas_sub, int pos) {
		super(context);
		this.datas_par = datas;
		this.datas_sub = datas_sub;
		this.mContext = context;
		this.db = db;
		this.pos = pos;
		// init must run before setAdatper, because it finds both list views.
		init();

		setAdatper();
	}

	public void setTwoItemListener(IOnTwoItemSelectListener listener) {
		mItemSelectListener = listener;
	}

	public int getPos() {
		return pos;
	}

	public void setPos(int pos) {
		this.pos = pos;
		setAdatper();
	}

	/**
	 * New adapters are built on every call, so setPos redraws the left list with its new
	 * highlight.
	 */
	public void setAdatper() {
		oneAdapter = new OneAdapter(datas_par, 1);
		twoAdapter = new OneAdapter(datas_sub, 2);
		oneAdapter.setSelectedPosition(pos);
		mListView.setAdapter(oneAdapter);
		subListView.setAdapter(twoAdapter);
	}

	private void init() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.spiner_two_listview, null);
		setContentView(view);
		mListView = (ListView) view.findViewById(R.id.listView);
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setFocusable(true);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		setBackgroundDrawable(dw);
		subListView = (ListView) view.findViewById(R.id.subListView);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				pos = position;
				oneAdapter.setSelectedPosition(position);
				oneAdapter.notifyDataSetInvalidated();
				// The list is cleared in place, not replaced, because twoAdapter holds this same
				// object.
				datas_sub.clear();
				String parentId = datas_par.get(position).get("parentId");
				// The tapped parent's parentId value is bound as the query argument, selecting
				// grade-2 rows in ascending sort order.
				String sql = "select * from prot " + "where grade = '2' " + "and parentId = ? " + "order by sort asc";
				Cursor cursor = db.database.rawQuery(sql, new String[] { String.valueOf(parentId) });
				int count = cursor.getCount();
				// Each cursor row becomes a map with name and code keys, the keys that the adapter
				// and onItemClick read.
				for (int i = 0; i < count; i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					cursor.moveToPosition(i);
					String categoryName = cursor.getString(cursor.getColumnIndex("categoryName"));
					String categoryCode = cursor.getString(cursor.getColumnIndex("categoryCode"));
					map.put("name", categoryName);
					map.put("code", categoryCode);
					datas_sub.add(map);
				}
				cursor.close();
				twoAdapter.notifyDataSetChanged();
				// Choosing the first parent skips the sub list: it reports "全部" with empty codes
				// and closes the popup at once.
				if (pos == 0) {
					mItemSelectListener.onTwoItemClick(position, "全部", "", "");
					dismiss();
				}
			}
		});
		subListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The popup is closed before the callback, and the tap is reported only when a listener is
		// set.
		dismiss();
		if (mItemSelectListener != null) {
			String name = datas_sub.get(position).get("name");
			String code = datas_sub.get(position).get("code");
			// bigCode is the code of the parent last tapped, or of the pos passed in if no parent
			// has been tapped.
			String bigCode = datas_par.get(pos).get("code");
			mItemSelectListener.onTwoItemClick(position, name, bigCode, code);
		}
	}

	/**
	 * Receives the sub position, its name, the parent code and the sub code.
	 */
	public interface IOnTwoItemSelectListener {
		public void onTwoItemClick(int position, String name, String bigCode, String code);
	}

	/**
	 * Adapter used for both lists. Type 1 is the parent list, which highlights selectedPosition;
	 * type 2 draws every row the same way.
	 */
	class OneAdapter extends BaseAdapter {

		private int selectedPosition = 0;
		private int type = 1;
		private List<HashMap<String, String>> datas;

		public OneAdapter(List<HashMap<String, String>> datas, int type) {
			this.datas = datas;
			this.type = type;
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Rows are recycled: a row is inflated and its holder stored in the tag only when
			// convertView is null.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.one_listview_item, null);
				viewHolder = new ViewHolder();
				viewHolder.textView = (TextView) convertView.findViewById(R.id.textview1);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			HashMap<String, String> map = datas.get(position);
			viewHolder.textView.setText(map.get("name"));

			if (type == 1) {
				// The selected parent gets a white background with the accent text colour, and the
				// other parents get a grey background with black text.
				if (selectedPosition == position) {
					viewHolder.textView.setBackgroundColor(Color.WHITE);
					viewHolder.textView.setTextColor(Color.parseColor("#FF8900"));
				} else {
					viewHolder.textView.setBackgroundColor(Color.parseColor("#e4e3de"));
					viewHolder.textView.setTextColor(Color.BLACK);
				}
			} else {
				// Subcategory rows are always reset to white and black, so a recycled row never
				// keeps a highlight.
				viewHolder.textView.setBackgroundColor(Color.WHITE);
				viewHolder.textView.setTextColor(Color.BLACK);
			}
			return convertView;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public class ViewHolder {
			public TextView textView;
		}

	}
}
