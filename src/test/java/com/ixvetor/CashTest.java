/*
 * Covers the cash screens reached from CashManageActivity: third-party recharge, withdrawal
 * checked by pay password, and the detail list with its all, in and out tabs. It also covers bank
 * account editing with a city picker, setting and changing the pay password, form validation, and
 * paging the detail list after a failed load. Each test seeds the buyer's cash, card and details
 * on the BidServer and drives the screens. It then compares the server's records and the locally
 * saved values with what the screens show. The private helpers fill the withdraw dialog, tap a
 * list footer, wait out the loading dialog and build detail records.
 */
package com.ixvetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvetor.Bean.City;
import com.ixvetor.jingbiao.CityListActivity;
import com.ixvetor.jingbiao.center.ChangePasswordActivity;
import com.ixvetor.jingbiao.cashmanage.CashDetailActivity;
import com.ixvetor.jingbiao.cashmanage.CashManageActivity;
import com.ixvetor.jingbiao.cashmanage.ChongZhiActivity;
import com.ixvetor.jingbiao.cashmanage.MyAccountActivity;
import com.ixvetor.jingbiao.cashmanage.WithDrawActivity;
import com.ixvetor.jingbiao.cashmanage.setPayPasswordActivity;
import com.ixvetor.utils.MD5;
import com.ixvetor.utils.SharedPreferencesHelp;
import com.landano.bid.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import bidserver.BidServer;

public class CashTest extends AppTestCase {

	@Test
	public void rechargeByThirdParty() throws Exception {
		BidServer.User u = loginBuyer();
		CashManageActivity manage = start(CashManageActivity.class);
		click(manage, R.id.rl_chongzhi);
		ChongZhiActivity ch = next(manage, ChongZhiActivity.class);
		type(ch, R.id.et_cash, "100");
		click(ch, R.id.btn_pay);
		// The answer handed back by the payment activity itself is not a success, so a charge of
		// 100 is recorded unpaid and cash stays 0.
		payThirdParty(ch, null);
		waitForToast("支付失败！");
		assertEquals(1, server.charges.size());
		assertFalse(server.charges.get(0).paid);
		assertEquals(100, server.charges.get(0).amount);
		assertEquals(0, u.cash);

		click(ch, R.id.btn_pay);
		// A pay_result of "success" makes the app report success, show the total of 100 and save
		// it locally as cash.
		payThirdParty(ch, "success");
		waitForToast("支付成功！");
		assertEquals("总金额:100元", text(ch, R.id.tv_cash));
		assertEquals(100, SharedPreferencesHelp.GetLong(ch, "cash"));
	}

	@Test
	public void withdrawAndDetails() throws Exception {
		BidServer.User u = loginBuyer();
		u.cash = 500;
		u.cardNo = "6222000011112222";
		u.payPassword = MD5.getMD5("654321");
		// Seeded before the withdrawal, so the all tab lists both this +300 and the withdrawal.
		server.details.add(detail(u.id, "+", 300, "退还保证金"));
		CashManageActivity manage = start(CashManageActivity.class);
		click(manage, R.id.rl_tx);
		final WithDrawActivity w = next(manage, WithDrawActivity.class);
		// The bank field shows the last four digits of the stored card number, 2222 here.
		waitUntil(() -> text(w, R.id.tv_bank).equals("提现银行卡尾号(2222)"));
		type(w, R.id.et_cash, "200");
		click(w, R.id.btn_tx);
		// A wrong pay password is refused with cash unchanged; the right one submits the 200,
		// leaving 500 - 200 = 300 on the server and in preferences.
		payPassword("111111");
		waitForToast("支付密码错误");
		assertEquals(500, u.cash);
		click(w, R.id.btn_tx);
		payPassword("654321");
		waitUntil(() -> w.isFinishing());
		assertEquals("数据提交成功！等待处理...", getTextOfLatestToast());
		assertEquals(300, u.cash);
		assertEquals(300, SharedPreferencesHelp.GetLong(w, "cash"));

		click(manage, R.id.rl_my_cash);
		CashDetailActivity d = next(manage, CashDetailActivity.class);
		final ViewGroup tabs = (ViewGroup) d.findViewById(R.id.content);
		// The counts include extra rows: 4, 3 and 3 are two, one and one details plus two more
		// rows each, and position 0 holds no detail, so data starts at position 1.
		waitUntil(() -> list(tabs.getChildAt(0)).getCount() == 4 && list(tabs.getChildAt(1)).getCount() == 3 && list(tabs.getChildAt(2)).getCount() == 3);
		assertEquals("提现 \uFF0D200", row(tabs.getChildAt(0), 1));
		assertEquals("退还保证金 +300", row(tabs.getChildAt(0), 2));
		click(d, R.id.in);
		// Each tab's list becomes visible only after its button is tapped.
		waitUntil(() -> tabs.getChildAt(1).getVisibility() == View.VISIBLE);
		assertEquals("退还保证金 +300", row(tabs.getChildAt(1), 1));
		click(d, R.id.out);
		waitUntil(() -> tabs.getChildAt(2).getVisibility() == View.VISIBLE);
		assertEquals("提现 \uFF0D200", row(tabs.getChildAt(2), 1));
	}

	@Test
	public void bankAccountAndPayPassword() throws Exception {
		startApp();
		BidServer.User u = loginBuyer();
		CashManageActivity manage = start(CashManageActivity.class);
		click(manage, R.id.rl_my_account);
		final MyAccountActivity acc = next(manage, MyAccountActivity.class);
		// Edits only after the account's data has loaded.
		waitLoaded();
		// tv_right toggles between edit and save, reading 保存 while editing.
		click(acc, R.id.tv_right);
		assertEquals("保存", text(acc, R.id.tv_right));
		type(acc, R.id.et_account_name, "李四");
		type(acc, R.id.et_account, "6222000033334444");
		type(acc, R.id.tv_bank, "招商银行");
		type(acc, R.id.et_bank_name, "广州支行");
		click(acc, R.id.rl_bank_address);
		// The bank-address row starts CityListActivity for a result; the test builds that activity
		// itself, taps the row for 广州市 and passes its result back by hand.
		ShadowActivity.IntentForResult pick = startedForResult(acc, CityListActivity.class.getName());
		final CityListActivity cities = start(pick.intent, CityListActivity.class);
		final ListView lv = (ListView) cities.findViewById(R.id.city_list);
		waitUntil(() -> lv.getAdapter() != null);
		for (int i = 0; i < lv.getCount(); i++) {
			if ("广州市".equals(((City) lv.getItemAtPosition(i)).getCityName())) {
				lv.performItemClick(null, i, i);
				break;
			}
		}
		shadowOf(acc).receiveResult(pick.intent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
		assertEquals("广州市", text(acc, R.id.tv_address));
		click(acc, R.id.tv_right);
		waitForToast("操作成功！");
		assertEquals("编辑", text(acc, R.id.tv_right));
		assertEquals("6222000033334444", SharedPreferencesHelp.getString(acc, "bank_account"));
		// Saving sends all five fields to the server, which stores them on the user; the card
		// number is also saved locally as bank_account.
		assertEquals("6222000033334444 李四 招商银行 广州市 广州支行", u.cardNo + " " + u.accountHolder + " " + u.bank + " " + u.bankCity + " " + u.branch);

		click(manage, R.id.rl_set_zfpw);
		setPayPasswordActivity pw = next(manage, setPayPasswordActivity.class);
		type(pw, R.id.et_account, u.account);
		type(pw, R.id.et_login_pass, "123456");
		type(pw, R.id.et_new_pass, "654321");
		click(pw, R.id.complite);
		waitForToast("支付密码设置成功！");
		assertEquals("c3a5d5e3db1f84500ea96e43e1d80fe1", u.payPassword);

		// flag 1 makes ChangePasswordActivity set the pay password, as its title shows; the login
		// password stays the value loginBuyer stored.
		ChangePasswordActivity change = start(new Intent(pw, ChangePasswordActivity.class).putExtra("flag", 1), ChangePasswordActivity.class);
		assertEquals("设置支付密码", text(change, R.id.tv_center));
		type(change, R.id.old_password, "123456");
		type(change, R.id.new_password, "112233");
		type(change, R.id.new_password_comfirm, "112233");
		click(change, R.id.complite);
		waitUntil(() -> change.isFinishing());
		assertEquals("d0970714757783e6cf17b26fb8e2298f e10adc3949ba59abbe56e057f20f883e", u.payPassword + " " + u.password);
	}

	@Test
	public void withdrawAndRechargeForms() throws Exception {
		BidServer.User u = loginBuyer();
		u.cash = 500;
		WithDrawActivity w = start(WithDrawActivity.class);
		waitLoaded();
		// Each refusal is checked at once, without waiting: first the empty amount, then the
		// missing bank account, with cash still 500.
		click(w, R.id.btn_tx);
		assertEquals("提现金额不能为空！", getTextOfLatestToast());
		type(w, R.id.et_cash, "200");
		click(w, R.id.btn_tx);
		assertEquals("您尚未添加收款账户", getTextOfLatestToast());
		assertEquals(500, u.cash);

		ChongZhiActivity ch = start(ChongZhiActivity.class);
		click(ch, R.id.btn_pay);
		assertEquals("请输入要充值金额！", getTextOfLatestToast());
		// An empty recharge amount creates no charge on the server.
		assertEquals(0, server.charges.size());
	}

	@Test
	public void detailsLoadMoreAfterFailure() throws Exception {
		BidServer.User u = loginBuyer();
		// Twelve details of amounts 1 to 12 fill a first page of ten and leave two for the next.
		for (int i = 1; i <= 12; i++) {
			server.details.add(detail(u.id, "+", i, "充值"));
		}
		CashDetailActivity d = start(CashDetailActivity.class);
		View f = ((ViewGroup) d.findViewById(R.id.content)).getChildAt(0);
		final ListView all = list(f);
		waitUntil(() -> rows(all) == 10);
		// Kept because offline replaces server with a fresh one holding only seed data; its
		// details are copied into the new one so the retry finds all twelve.
		BidServer up = server;
		offline(() -> {
			// Loading the next page while the server is down must leave the footer usable for a
			// retry.
			loadMore(all);
			waitLoaded();
		});
		server.details.addAll(up.details);
		loadMore(all);
		waitUntil(() -> rows(all) == 12);
		// The rows run in reverse order of insertion after the row at position 0, so position 11
		// holds the eleventh detail, amount 2.
		assertEquals("充值 +2", row(f, 11));
	}

	/** Types the pay password into the withdraw dialog and confirms it. */
	private static void payPassword(String pass) {
		((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_edittext)).setText(pass);
		// Also checks that the confirmed dialog was the pay-password prompt.
		assertEquals("请输入支付密码", confirm());
	}

	/** Taps the list's footer, as a person loads the next page. */
	private static void loadMore(ListView lv) {
		((ViewGroup) lv.getAdapter().getView(lv.getCount() - 1, null, lv)).getChildAt(0).performClick();
	}

	/** Waits until the app's loading dialog is gone (its request answered). */
	static void waitLoaded() throws Exception {
		// Reads the latest dialog, so a loading dialog must already have been shown.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	private static BidServer.Detail detail(String userId, String type, long amount, String remarks) {
		BidServer.Detail d = new BidServer.Detail();
		d.userId = userId;
		d.currenyCode = "02";
		d.payType = type;
		d.amount = amount;
		d.remarks = remarks;
		d.createTime = "2024-01-01 10:00:00";
		return d;
	}

	private static ListView list(View f) {
		return (ListView) f.findViewById(R.id.listview);
	}

	/** The title and amount a list row shows. */
	private static String row(View f, int position) {
		ListView lv = list(f);
		View v = lv.getAdapter().getView(position, null, lv);
		// Joins the row's text and num views with a space, for example 充值 +2.
		return ((TextView) v.findViewById(R.id.text)).getText() + " " + ((TextView) v.findViewById(R.id.num)).getText();
	}
}
