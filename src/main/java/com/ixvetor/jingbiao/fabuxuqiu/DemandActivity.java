/*
 * Collects a project-demand form and posts it to the server as a bid request. initData reads the
 * category map and the parent code from the launching Intent, and loads the districts of the
 * stored city from the local database. initView and setListener then wire the views, and initView
 * must run after initData because it reads that map. A bottom popup picks the district by an index
 * into two parallel lists. The demand text is edited in EditContentActivity and comes back through
 * onActivityResult. publishInfo validates the fields and sends the POST, and the base-class
 * callbacks close the progress dialog, finishing the screen on success.
 */
package com.ixvetor.jingbiao.fabuxuqiu;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landano.bid.R;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ixvetor.baseactivity.BaseActivity;
import com.ixvetor.customview.AbstractSpinerAdapter;
import com.ixvetor.customview.CustomDialog;
import com.ixvetor.customview.CustomProgressDialog;
import com.ixvetor.customview.SpinerPopWindow;
import com.ixvetor.jingbiao.chenxin.ChenxinRZActivity;
import com.ixvetor.jingbiao.login.LoginActivity;
import com.ixvetor.ui.CustomTitle;
import com.ixvetor.utils.PublicUtil;
import com.ixvetor.utils.SharedPreferencesHelp;
import com.ixvetor.utils.ShowToastUtils;
import com.ixvetor.xutils.Xutils_DBUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import com.ixvetor.httpthread.Constant;

@ContentView(R.layout.activity_demand)
public class DemandActivity extends BaseActivity implements
		View.OnClickListener, AbstractSpinerAdapter.IOnItemSelectListener {
	@ViewInject(R.id.custom_title)
	private CustomTitle customTitle;
	// 选择区域
	@ViewInject(R.id.select_area)
	private ViewGroup select_area;
	// 选择分类
	@ViewInject(R.id.select_category)
	private ViewGroup select_category;
	// 选择周期
	@ViewInject(R.id.select_cycle)
	private ViewGroup select_cycle;
	// 分类
	@ViewInject(R.id.category_text)
	private TextView category_text;
	// 周期
	@ViewInject(R.id.cycle_text)
	private EditText cycle_text;
	// 区域
	@ViewInject(R.id.area)
	private TextView area;
	// 标题
	@ViewInject(R.id.project_title)
	private EditText project_title;
	// 需求内容
	@ViewInject(R.id.project_demand)
	private TextView project_demand;
	// 清空
	@ViewInject(R.id.delete)
	private ImageView delete;
	// 发布
	@ViewInject(R.id.commit)
	private TextView commit;
	// 联系方式
	@ViewInject(R.id.contact_number)
	private EditText contact_num;
	@ViewInject(R.id.yusuan_start)
	private EditText yusuan_start;
	@ViewInject(R.id.yusuan_end)
	private EditText yusuan_end;
	@ViewInject(R.id.root)
	private LinearLayout ll_root;
	@ViewInject(R.id.tv_zj_cost)
	private EditText et_cost;
	@ViewInject(R.id.ck_iszj)
	private CheckBox ck_iszj;
	@ViewInject(R.id.ll_zjf)
	private ViewGroup ll_zjf;
	/**
	 * Opened in initData and closed there right after the district query, so it serves only that
	 * one lookup.
	 */
	private Xutils_DBUtils db;
	/**
	 * Map from the "title" extra: "code" becomes midCategory and "name" fills the title bar.
	 */
	private HashMap<String, String> data;
	/**
	 * The default is overwritten in initData by the stored city code, which is used as the
	 * district prefix and posted as "city".
	 */
	private String cityCode = "4403";
	private SpinerPopWindow mSpinerPopWindow;
	private AbstractSpinerAdapter mAdapter;
	/**
	 * Stays empty until a district is picked, and is posted as it stands.
	 */
	private String areaCode = "";
	private int type;
	private CustomDialog customDialog;
	private String typeCode, pCode;
	/**
	 * Becomes "1" only when a logged-in user with payAgency "1" ticks the box; it gates the fee
	 * checks and is posted as isAgency.
	 */
	private String isCheck = "0";// 是否勾选中介费
	/**
	 * Matched in onActivityResult together with result code 102, which EditContentActivity sets on
	 * OK.
	 */
	private static final int CODE_FOR_DETAIL = 101;
	/**
	 * Parallel to datas_areaCode: both are appended together in initData, so index i names the
	 * same district in each, and onItemClick relies on that.
	 */
	private List<String> datas_area = new ArrayList<String>();
	private List<String> datas_areaCode = new ArrayList<String>();
	private String areaName = "";
	/**
	 * Last text returned by the editor, passed back in so that editing resumes from it.
	 */
	private String demand = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: initView reads data, which initData fills.
		initData();
		initView();
		setListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initData() {
		db = new Xutils_DBUtils(context);
		db.openDatabase();
		data = (HashMap<String, String>) getIntent().getSerializableExtra(
				"title");
		cityCode = SharedPreferencesHelp.getString(context, "cityCode");
		typeCode = data.get("code");
		pCode = getIntent().getStringExtra("pCode");
		// With cityCode "4403" the pattern becomes "4403%", matching every grade-3 row whose code
		// starts with those digits.
		String sql = "select * from city where areaCode like ? and grade = '3'";
		Cursor cursor = db.database.rawQuery(sql, new String[] { cityCode
				+ "%" });
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			String areaName = cursor.getString(cursor
					.getColumnIndex("areaName"));
			// Rows named 市辖区 are skipped in both lists at once, which keeps the indices aligned.
			if (!"市辖区".equals(areaName)) {
				String areaCode = cursor.getString(cursor
						.getColumnIndex("areaCode"));
				datas_area.add(areaName);
				datas_areaCode.add(areaCode);
			}
		}
		cursor.close();
		// The database is closed here, so db cannot be queried again later in this activity.
		db.database.close();
	}

	private void initView() {
		customTitle.tv_center.setText(data.get("name"));
		customTitle.iv_left.setVisibility(View.VISIBLE);
		customTitle.tv_right.setVisibility(View.VISIBLE);
		customTitle.tv_right.setText("");
		customTitle.tv_right.setOnClickListener(this);
		// Calling setChecked(false) inside this listener fires it again with isChecked false,
		// which resets isCheck to "0" and hides the fee row.
		ck_iszj.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					boolean isLogin = SharedPreferencesHelp.getBoolean(
							DemandActivity.this.context, "islogin");
					if (isLogin) {
						String payagency = SharedPreferencesHelp.getString(
								DemandActivity.this.context, "payAgency");
						// Only users whose stored payAgency is "1" may set a fee; others are
						// offered the deposit dialog instead.
						if ("1".equals(payagency)) {
							isCheck = "1";
							ll_zjf.setVisibility(View.VISIBLE);
						} else {
							ck_iszj.setChecked(false);
							isCheck = "0";
							showDialogs();
						}
					} else {
						// A guest cannot tick the box, so it reverts and the login screen opens.
						ck_iszj.setChecked(false);
						Intent intent = new Intent(DemandActivity.this.context,
								LoginActivity.class);
						startActivity(intent);
					}
				} else {
					isCheck = "0";
					ll_zjf.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	/**
	 * Both dialog buttons route to onClick, where the dialog_btn_cancel and dialog_btn_confirm
	 * cases handle them.
	 */
	private void showDialogs() {
		customDialog = new CustomDialog(context, false);
		customDialog.setDialogTitle("是否成为保证金用户？");
		customDialog.hideDialogContent();
		customDialog.hideDialogEdittext();
		customDialog.setLeftBtnListener(this);
		customDialog.setRightBtnListener(this);
		customDialog.show();

	}

	private void setListener() {
		customTitle.iv_left.setOnClickListener(this);
		customTitle.tv_right.setOnClickListener(this);
		select_category.setOnClickListener(this);
		select_area.setOnClickListener(this);
		select_cycle.setOnClickListener(this);
		delete.setOnClickListener(this);
		commit.setOnClickListener(this);
		project_demand.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//选择区域
		case R.id.select_area:
			type = 2;
			// A second tap while the popup is shown closes it; otherwise a fresh popup is built.
			if (mSpinerPopWindow != null && mSpinerPopWindow.isShowing()) {
				mSpinerPopWindow.dismiss();
			} else {
				showSpinerPop(ll_root, datas_area);
			}
			break;
		//项目需求
		case R.id.project_demand:
			// Sends the current text so the editor starts from it; the reply arrives in
			// onActivityResult.
			Intent intent = new Intent(context, EditContentActivity.class);
			intent.putExtra("data", demand);
			startActivityForResult(intent, CODE_FOR_DETAIL);
			break;
		//删除
		case R.id.delete:
			// Clears only the contact-number field.
			contact_num.setText("");
			break;
		//发布
		case R.id.commit:
			// Login is checked again at submit, since a guest can still fill in the form.
			boolean isLogin = SharedPreferencesHelp
					.getBoolean(context, "islogin");
			if (isLogin) {
				publishInfo();
			} else {
				showToast("你尚未登陆或注册！");
				startActivity(new Intent(context, LoginActivity.class));
			}
			break;
			
		case R.id.iv_left:
			finish();
			break;
		//发布须知
		case R.id.tv_right:
			showToast("发布须知");
			break;
			//保证金
		case R.id.dialog_btn_cancel:
			customDialog.dismiss();
			// The box is unticked and isCheck reset, so no fee is validated or claimed.
			ck_iszj.setChecked(false);
			isCheck = "0";
			break;
		case R.id.dialog_btn_confirm:
			customDialog.dismiss();
			// The box stays unticked, so after certification the user must tick it again.
			startActivity(new Intent(context, ChenxinRZActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in a fixed order and stop at the first problem with a toast, moving focus where
	 * there is a field to edit. The order is title, demand, budgets, period, phone (which must
	 * pass isMobileNO), then the fee when agency is on.
	 */
	private void publishInfo() {
		String userId = SharedPreferencesHelp.getString(context, "userId");
		String lat = SharedPreferencesHelp.getString(context, "geoLat");
		String lon = SharedPreferencesHelp.getString(context, "geoLng");
		String title = project_title.getText().toString().trim();
		String detail = project_demand.getText().toString().trim();
		String period = cycle_text.getText().toString().trim();
		String minBudget = yusuan_start.getText().toString().trim();
		String maxBudget = yusuan_end.getText().toString().trim();
		String phone = contact_num.getText().toString().trim();
		String zj_cost = et_cost.getText().toString().trim();
		if (TextUtils.isEmpty(title)) {
			project_title.requestFocus();
			ShowToastUtils.showToast(context, "请输入项目标题！");
		} else if (TextUtils.isEmpty(detail)) {
			ShowToastUtils.showToast(context, "请输入项目需求！");
		} else if (TextUtils.isEmpty(minBudget)) {
			yusuan_start.requestFocus();
			ShowToastUtils.showToast(context, "请输入最低预算！");
		} else if (TextUtils.isEmpty(maxBudget)) {
			yusuan_end.requestFocus();
			ShowToastUtils.showToast(context, "请输入最高预算！");
		} else {
			if (!TextUtils.isEmpty(minBudget) && !TextUtils.isEmpty(maxBudget)) {
				// Budgets compare as longs: min 500 with max 300 is rejected, while min 300 with
				// max 300 passes.
				if (Long.parseLong(maxBudget) < Long.parseLong(minBudget)) {
					ShowToastUtils.showToast(context, "最高预算不能低于最低预算！");
					return;
				}
			} else {
				if (TextUtils.isEmpty(minBudget)) {
					minBudget = "0";
				}
				if (TextUtils.isEmpty(maxBudget)) {
					maxBudget = "0";
				}
			}
			if (TextUtils.isEmpty(period)) {
				cycle_text.requestFocus();
				ShowToastUtils.showToast(context, "请输入项目周期！");
			} else if (TextUtils.isEmpty(phone)) {
				contact_num.requestFocus();
				ShowToastUtils.showToast(context, "手机号码不能为空！");
			} else {
				if (!PublicUtil.isMobileNO(phone)) {
					ShowToastUtils.showToast(context, "手机号码不正确！");
				} else {
					// Without agency the fee is not checked, but the field's text is still posted
					// as agencyAmount.
					if ("1".equals(isCheck)) {
						if (TextUtils.isEmpty(zj_cost)) {
							ShowToastUtils.showToast(context, "中介费不能为空！");
							return;
						}
						// The whole fee is read as a number, so "05" passes and "0" is rejected.
						if (Double.parseDouble(zj_cost) < 1) {
							ShowToastUtils.showToast(context, "中介费至少1元！");
							return;
						}
					}
					// Started before the request; doResultSuccess or either doFail stops it.
					CustomProgressDialog
							.startProgressDialog(context, "正在发布...");
					RequestParams params = new RequestParams();
					params.addBodyParameter("userId", userId);
					params.addBodyParameter("title", title);
					params.addBodyParameter("period", period);
					params.addBodyParameter("detail", detail);
					// pCode comes from the "pCode" extra, typeCode from the map's "code".
					params.addBodyParameter("bigCategory", pCode);
					params.addBodyParameter("midCategory", typeCode);
					params.addBodyParameter("city", cityCode);
					params.addBodyParameter("area", areaCode);
					params.addBodyParameter("areaName", areaName);
					params.addBodyParameter("minBudget", minBudget);
					params.addBodyParameter("maxBudget", maxBudget);
					params.addBodyParameter("phone", phone);
					params.addBodyParameter("longitude", lon);
					params.addBodyParameter("latitude", lat);
					params.addBodyParameter("isAgency", isCheck);// 是否中介
					params.addBodyParameter("agencyAmount", zj_cost);// 中介费
					httpUtils.httpSendPost(
							Constant.METHOD_addBidInfo, params);
				}
			}
		}
	}

	/**
	 * 在底部显示区域选择弹窗
	 */
	private void showSpinerPop(View view, List<String> nameList) {
		// A new adapter and popup are built on each open, sized to the width of the given view.
		mAdapter = new AbstractSpinerAdapter(context);
		mAdapter.refreshData(nameList, 0);
		mSpinerPopWindow = new SpinerPopWindow(context, 1);
		mSpinerPopWindow.setWidth(view.getWidth());
		mSpinerPopWindow.setAdatper(mAdapter);
		mSpinerPopWindow.setItemListener(this);
		mSpinerPopWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onItemClick(int pos) {
		// pos indexes both parallel lists, so they must stay the same length.
		areaCode = datas_areaCode.get(pos);
		areaName = datas_area.get(pos);
		area.setText(areaName);
	}

	@Override
	public void doResultSuccess(String result) {
		super.doResultSuccess(result);
		showToast("发布成功！");
		CustomProgressDialog.stopProgressDialog();
		// The form closes only after the server reports success; failures leave it open for
		// another try.
		finish();
	}

	@Override
	public void doFail() {
		CustomProgressDialog.stopProgressDialog();
		super.doFail();
	}

	@Override
	public void doFail(int code) {
		super.doFail(code);
		CustomProgressDialog.stopProgressDialog();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result 102, sent by the editor's OK button, updates the text; leaving by the back
		// icon keeps the old demand.
		if (requestCode == CODE_FOR_DETAIL && resultCode == 102) {
			demand = data.getStringExtra("data");
			project_demand.setText(demand);
		}
	}

}
