/*
 * Lets the user pick a bidding-coin package from a grid, start paying for it, and see the stored
 * coin balance. On create it loads the package list from the server into datas. Tapping a grid
 * cell toggles a single selection held in choice, and the chongzhi button turns the chosen row's
 * cash, id and bidCurry into extras for AllPayActivity. The method field records which request is
 * pending, so doResultSuccess knows how to read the reply. The plus and minus buttons recompute
 * quantity times the chosen price for the bottom panel.
 */
package com.ixvetor.jingbiao.center;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.landano.bid.R;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ixvetor.adapter.JingBiAdapter;
import com.ixvetor.baseactivity.BaseActivity;
import com.ixvetor.customview.CustomProgressDialog;
import com.ixvetor.jingbiao.chenxin.AllPayActivity;
import com.ixvetor.ui.CustomTitle;
import com.ixvetor.utils.PublicUtil;
import com.ixvetor.utils.SharedPreferencesHelp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import com.ixvetor.httpthread.Constant;

@ContentView(R.layout.activity_bi_manage)
public class BiManageActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.custom_title)
	private CustomTitle customTitle;
	@ViewInject(R.id.can_use)
	private TextView can_use;
	@ViewInject(R.id.chongzhi)
	private Button chongzhi;
	@ViewInject(R.id.buy_vip)
	private TextView buy_vip;
	@ViewInject(R.id.gridview)
	private GridView gridView;
	/**
	 * Package rows parsed from the server; each map is read by the keys "cash", "id" and
	 * "bidCurry".
	 */
	private List<HashMap<String, String>> datas;
	private JingBiAdapter adapter;
	@ViewInject(R.id.rl_bottom)
	private RelativeLayout rl_bottom;
	@ViewInject(R.id.btn_plus)
	private Button btn_plus;
	@ViewInject(R.id.tv_num)
	private TextView tv_num;
	@ViewInject(R.id.btn_reduce)
	private Button btn_reduce;
	@ViewInject(R.id.btn_pay)
	private Button btn_pay;
	@ViewInject(R.id.btn_cancle)
	private Button btn_cancle;
	@ViewInject(R.id.tv_prices)
	private TextView tv_price;
	/**
	 * Quantity shown in the bottom panel; it is reset to 1 when the chongzhi button opens payment.
	 */
	private int num;
	/**
	 * Last computed total, num times the chosen row's cash.
	 */
	private int prices;
	/**
	 * Grid position of the selected package, or -1 when none is selected.
	 */
	private int choice = -1;
	// kind of the pending request, read in doResultSuccess
	private int method = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();

		initData();
	}

	@Override
	protected void onResume() {
		// The balance is read from preferences on every resume rather than once in onCreate, so it
		// shows the stored value whenever the screen returns.
		long bid = SharedPreferencesHelp.GetLong(context, "bid");
		can_use.setText(bid + "");
		super.onResume();
	}

	private void initData() {
		datas = new ArrayList<>();
		adapter = new JingBiAdapter(context, datas);
		gridView.setAdapter(adapter);
		getData();
	}

	private void getData() {
		// Marks the pending request as the package list, so doResultSuccess parses the reply into
		// the grid.
		method = 1000;
		CustomProgressDialog.startProgressDialog(context, "loading...");
		RequestParams params = new RequestParams();

		// No body parameters are sent with this request.
		httpUtils.httpSendPost(
				Constant.METHOD_getCardSwitchList,
				params);
	}

	private void initView() {
		customTitle.tv_center.setText("竞标币管理");
		customTitle.tv_right.setText("明细");
		customTitle.tv_right.setVisibility(View.VISIBLE);
		customTitle.iv_left.setVisibility(View.VISIBLE);
		customTitle.iv_left.setOnClickListener(this);
		customTitle.tv_right.setOnClickListener(this);
		chongzhi.setOnClickListener(this);
		buy_vip.setOnClickListener(this);
		btn_pay.setOnClickListener(this);
		btn_reduce.setOnClickListener(this);
		btn_cancle.setOnClickListener(this);

		btn_plus.setOnClickListener(this);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ImageView imageView = (ImageView) view
						.findViewById(R.id.choice);
				// Three cases: nothing is selected yet; a different cell is tapped, and the old
				// mark is cleared first; or the selected cell is tapped again, which clears the
				// selection.
				if (choice == -1) {
					imageView.setVisibility(View.VISIBLE);
					choice = position;
				} else if (choice != position) {
					// getChildAt takes an index among the visible children, so the adapter
					// position is offset by the first visible one; e.g. choice 5 with first
					// visible 3 gives child 2. If the old cell has scrolled off, ch is null and
					// only the new mark is set.
					View ch = gridView.getChildAt(choice - gridView.getFirstVisiblePosition());
					if (ch != null) {
						ImageView iv = (ImageView) ch.findViewById(R.id.choice);
						iv.setVisibility(View.INVISIBLE);
					}
					imageView.setVisibility(View.VISIBLE);
					choice = position;
				} else {
					imageView.setVisibility(View.INVISIBLE);
					choice = -1;
				}
				// Copies the selection into the adapter's field so both hold the same value.
				adapter.choice = choice;
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buy_vip:
			Intent intent = new Intent(context, VipCenterActivity.class);
			startActivity(intent);
			break;
		case R.id.chongzhi:
			// Payment needs a selected row; without one, only a toast is shown.
			if (choice == -1) {
				showToast("请点击选择要购买的竞标币！");
			} else {
				num = 1;
				tv_num.setText(num+"");
				String cash = datas.get(choice).get("cash");
				// With num reset to 1, the price equals the row's cash, e.g. cash "50" gives 50;
				// cash must parse as an int, or parseInt throws.
				prices = num * Integer.parseInt(cash);
				String bid = datas.get(choice).get("id");
				String bidCurry = datas.get(choice).get("bidCurry");
				Intent in = new Intent(context,AllPayActivity.class);
				// The extras AllPayActivity receives are type 3, the price as a string, the
				// package id, and bidCurry parsed to a long.
				in.putExtra("type", 3);
				in.putExtra("price", prices+"");
				in.putExtra("bid", bid);
				in.putExtra("bidCurry", Long.parseLong(bidCurry));
				startActivity(in);
				overridePendingTransition(R.anim.push_bottom_in,
						R.anim.push_bottom_out);
			}
			break;

		case R.id.btn_cancle:
			// Hides the bottom panel through the shared helper.
			PublicUtil.outDialogButtom(context, rl_bottom);
			break;
		case R.id.btn_reduce:
			// Quantity never drops below 1, and the total is recomputed from the selected row,
			// e.g. num 2 and cash 30 show ￥60.
			if (num > 1) {
				num--;
			}
			tv_num.setText(num+"");
			String cash = datas.get(choice).get("cash");
			prices = num * Integer.parseInt(cash);
			tv_price.setText("￥" + prices);
			break;
		case R.id.btn_plus:
			// There is no upper limit; each tap adds one and recomputes num times cash.
			num++;
			tv_num.setText(num+"");
			String cash1 = datas.get(choice).get("cash");
			prices = num * Integer.parseInt(cash1);
			tv_price.setText("￥" + prices);
			break;

		case R.id.iv_left:
			finish();
			break;
		case R.id.tv_right:
			showToast("查看明细");
			Intent in = new Intent(context, BiDetailsActivity.class);
			startActivity(in);
			break;
		default:
			break;
		}
	}

	@Override
	public void doFail() {
		CustomProgressDialog.stopProgressDialog();
	}

	@Override
	public void doFail(int code) {
		CustomProgressDialog.stopProgressDialog();
	}

	@Override
	public void doResultFail(int code) {
		CustomProgressDialog.stopProgressDialog();
	}

	@Override
	public void doResultSuccess(String result) {
		CustomProgressDialog.stopProgressDialog();
		try {
			// Only 1000 (the package list) and 1001 are handled; for any other value the reply is
			// ignored.
			if (method == 1000) {
				String jsons = new JSONObject(result).getJSONArray("result")
						.toString();
				List<HashMap<String, String>> datasTemp = JSON
						.parseObject(
								jsons,
								new TypeReference<List<HashMap<String, String>>>() {
								});

				// Rows are appended to the list the adapter already holds, not swapped in as a new
				// list.
				datas.addAll(datasTemp);
				adapter.notifyDataSetChanged();

			} else if (method == 1001) {
				showToast("充值成功！");
			}
		} catch (JSONException e) {
			// Malformed JSON leaves the grid as it was.
			e.printStackTrace();
		}
	}
}
