/*
 * Publishes a demand through the whole chain: category dialog, sub-category list, then the
 * DemandActivity form and its commit. The stored bid is compared field by field. A second test
 * walks the form's checks in the order the form makes them, and shows that the agency box depends
 * on the payAgency preference. `demandForm` opens the form directly with category extras, and
 * `editDemand` sends the demand text round-trip through EditContentActivity.
 */
package com.ixvetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.ixvetor.jingbiao.MainActivity;
import com.ixvetor.jingbiao.dialogactivity.DemandDialogActivity;
import com.ixvetor.jingbiao.fabuxuqiu.ClassifyActivity;
import com.ixvetor.jingbiao.fabuxuqiu.DemandActivity;
import com.ixvetor.jingbiao.fabuxuqiu.EditContentActivity;
import com.ixvetor.jingbiao.login.LoginActivity;
import com.ixvetor.utils.SharedPreferencesHelp;
import com.landano.bid.R;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import bidserver.BidServer;

public class PublishTest extends AppTestCase {

	@Test
	public void publishDemand() throws Exception {
		// payAgency "1" on the server user lets the agency box be ticked after login.
		server.users.get("13800138000").payAgency = "1";
		login("13800138000", "123456");
		// City 4403 picks the districts the area popup lists, four of them.
		SharedPreferencesHelp.SavaString(RuntimeEnvironment.getApplication(), "cityCode", "4403");
		MainActivity main = startApp();
		click(main, R.id.tab3);
		DemandDialogActivity dialog = next(main, DemandDialogActivity.class);
		// Position 1 is 软件开发 (02), and its position 1 is App开发 (0202).
		pick(dialog, R.id.demand_gridview, 1);
		ClassifyActivity classify = next(dialog, ClassifyActivity.class);
		assertEquals("软件开发", text(classify, R.id.tv_center));
		pick(classify, R.id.classify_list, 1);
		DemandActivity demand = next(classify, DemandActivity.class);
		assertEquals("App开发", text(demand, R.id.tv_center));

		click(demand, R.id.select_area);
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		AdapterView<?> areas = (AdapterView<?>) popup.findViewById(R.id.listView);
		assertEquals(4, areas.getCount());
		areas.performItemClick(null, 1, 1);
		assertEquals("福田区", text(demand, R.id.area));
		// The edit screen trims the text: "  双端App  " comes back as "双端App".
		editDemand(demand, "  双端App  ");
		assertEquals("双端App", text(demand, R.id.project_demand));
		type(demand, R.id.project_title, "外卖平台");
		type(demand, R.id.yusuan_start, "1000");
		type(demand, R.id.yusuan_end, "2000");
		type(demand, R.id.cycle_text, "10");
		type(demand, R.id.contact_number, "13912345678");
		// Ticking the agency box reveals the agency-fee row.
		click(demand, R.id.ck_iszj);
		assertEquals(View.VISIBLE, demand.findViewById(R.id.ll_zjf).getVisibility());
		type(demand, R.id.tv_zj_cost, "30");
		click(demand, R.id.commit);
		waitForToast("发布成功！");
		assertTrue(demand.isFinishing());
		BidServer.Bid b = server.bids.get(server.bids.size() - 1);
		// Joins every stored field into one string, so a single assertion covers them all. 福田区 is
		// stored with area code 440304.
		assertEquals("外卖平台 双端App 02 0202 4403 440304 福田区 1000 2000 10 13912345678 1 30",
				String.join(" ", b.title, b.detail, b.bigCategory, b.midCategory, b.city, b.area, b.areaName,
						"" + b.minBudget, "" + b.maxBudget, b.period, b.phone, b.isAgency, b.agencyAmount));
	}

	@Test
	public void publishFormChecks() throws Exception {
		DemandActivity demand = demandForm();
		click(demand, R.id.commit);
		// Without a login, commit shows this toast and opens LoginActivity.
		assertEquals("你尚未登陆或注册！", ShadowToast.getTextOfLatestToast());
		next(demand, LoginActivity.class);

		login("13800138000", "123456");
		// A fresh form is started once logged in.
		demand = demandForm();
		check(demand, "请输入项目标题！");
		type(demand, R.id.project_title, "T");
		check(demand, "请输入项目需求！");
		editDemand(demand, "D");
		check(demand, "请输入最低预算！");
		type(demand, R.id.yusuan_start, "500");
		check(demand, "请输入最高预算！");
		// A maximum of 300 below a minimum of 500 is refused; an equal 500 passes.
		type(demand, R.id.yusuan_end, "300");
		check(demand, "最高预算不能低于最低预算！");
		type(demand, R.id.yusuan_end, "500");
		check(demand, "请输入项目周期！");
		type(demand, R.id.cycle_text, "7");
		check(demand, "手机号码不能为空！");
		// 12345 is refused as a mobile number.
		type(demand, R.id.contact_number, "12345");
		check(demand, "手机号码不正确！");

		CheckBox agency = (CheckBox) demand.findViewById(R.id.ck_iszj);
		// Without payAgency in the preferences the box stays unticked, and a dialog about becoming
		// a 保证金 user appears.
		agency.performClick();
		assertFalse(agency.isChecked());
		assertEquals("是否成为保证金用户？",
				((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString());
		// The box reads payAgency from the preferences, so setting it there lets the next tap tick
		// it.
		SharedPreferencesHelp.SavaString(demand, "payAgency", "1");
		agency.performClick();
		// With a valid phone, the next check is the agency fee.
		type(demand, R.id.contact_number, "13912345678");
		check(demand, "中介费不能为空！");
		type(demand, R.id.tv_zj_cost, "0");
		// A fee of 0 is refused; the minimum is 1.
		check(demand, "中介费至少1元！");
		// Still the seeded 6 bids: none of the refused commits reached the server.
		assertEquals(6, server.bids.size());
	}

	/**
	 * The sub-category goes in as a name/code map under "title", and its parent category code goes
	 * under "pCode".
	 */
	private static DemandActivity demandForm() {
		HashMap<String, String> type = new HashMap<String, String>();
		type.put("name", "家庭装修");
		type.put("code", "0101");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DemandActivity.class);
		intent.putExtra("title", type);
		intent.putExtra("pCode", "01");
		return start(intent, DemandActivity.class);
	}

	private static void check(DemandActivity demand, String toast) throws Exception {
		click(demand, R.id.commit);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Passes the position as the item id too.
	 */
	private static void pick(android.app.Activity a, int id, int position) {
		((AdapterView<?>) a.findViewById(id)).performItemClick(null, position, position);
	}

	private static void editDemand(DemandActivity demand, String text) {
		click(demand, R.id.project_demand);
		// Peeked before `next` takes it, so the result below can be matched to this request.
		Intent asked = shadowOf(demand).peekNextStartedActivity();
		EditContentActivity edit = next(demand, EditContentActivity.class);
		type(edit, R.id.et_content, text);
		click(edit, R.id.btn_ok);
		// Hands the edit screen's result back so the form shows the text.
		shadowOf(demand).receiveResult(asked, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
	}
}
