package com.ixvetor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.ixvetor.jingbiao.cashmanage.ChongZhiActivity;
import com.ixvetor.jingbiao.chenxin.AllPayActivity;
import com.landano.bid.R;
import com.pingplusplus.android.PaymentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import bidserver.BidServer;

public class PaymentTest extends AppTestCase {

	@Test
	public void byShortCashOrThirdParty() throws Exception {
		BidServer.User u = loginBuyer();
		u.bid = 1;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllPayActivity.class);
		intent.putExtra("type", 0).putExtra("bid", "2").putExtra("price", "50");
		AllPayActivity pay = start(intent, AllPayActivity.class);
		assertEquals("￥50", text(pay, R.id.tv_price));

		click(pay, R.id.recharge_linear_cash);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("现金不足，马上充值？", ((TextView) d.findViewById(R.id.dialog_title)).getText().toString());
		d.findViewById(R.id.dialog_btn_confirm).performClick();
		next(pay, ChongZhiActivity.class);

		click(pay, R.id.recharge_linear_zhifubao);
		click(pay, R.id.btn_pay);
		payThirdParty(pay, null);
		waitForToast("支付失败！");
		assertEquals(1, server.charges.size());
		assertEquals(50, server.charges.get(0).amount);
		assertEquals("alipay", server.charges.get(0).channel);
		assertEquals(0, server.bidders.size());
		assertEquals(1, u.bid);
	}

	/** Waits until the activity starts the given one for a result (passing over the activities started before). */
	static ShadowActivity.IntentForResult startedForResult(Activity from, final String cls) throws Exception {
		final ShadowActivity s = shadowOf(from);
		final ShadowActivity.IntentForResult[] r = new ShadowActivity.IntentForResult[1];
		waitUntil(() -> (r[0] = s.getNextStartedActivityForResult()) != null && cls.equals(r[0].intent.getComponent().getClassName()));
		return r[0];
	}

	/**
	 * Waits for the payment screen the activity starts and hands it back the stand-in's answer (unpaid), or the given
	 * result when one is given.
	 */
	static void payThirdParty(final Activity from, String result) throws Exception {
		ShadowActivity s = shadowOf(from);
		ShadowActivity.IntentForResult r = startedForResult(from, "com.landano.bid.wxapi.WXPayEntryActivity");
		if (result == null) {
			PaymentActivity p = Robolectric.buildActivity(PaymentActivity.class, r.intent).setup().get();
			s.receiveResult(r.intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		} else {
			s.receiveResult(r.intent, Activity.RESULT_OK, new Intent().putExtra("pay_result", result));
		}
	}
}
