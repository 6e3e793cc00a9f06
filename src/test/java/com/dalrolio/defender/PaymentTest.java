package com.dalrolio.defender;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zalvavex.payment.android.Payelex;
import com.zalvavex.payment.android.PayelexMobileMall;
import com.zalvavex.payment.model.Order;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.EngineStandIn;
import standin.PaymentServiceStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
	private Defender defender;

	@Before
	public void startGame() throws Exception {
		PaymentServiceStandIn.start();
		defender = Robolectric.buildActivity(Defender.class).setup().get();
		EngineStandIn.calls.clear();
	}

	/** Buys product index with the order id, as the engine does, and opens the mall it starts. */
	private ActivityController<PayelexMobileMall> purchase(int index, int orderId) {
		// The name puchase is the one Payment exposes.
		Payment.puchase(index, orderId);
		Intent mall = shadowOf(defender).getNextStartedActivity();
		assertEquals(PayelexMobileMall.class.getName(), mall.getComponent().getClassName());
		// The mall is built from the very intent the game started, so it sees the same extras.
		return Robolectric.buildActivity(PayelexMobileMall.class, mall).setup();
	}

	/** Puts a paid order for this app and user in the payment service, as a payment page would. */
	private static void putPaidOrder(String orderId, String productId, String gross) throws JSONException {
		// Times are in seconds, not milliseconds.
		long now = System.currentTimeMillis() / 1000;
		// The order takes its app id and user id from Payelex, so check treats it as belonging to
		// this app and user.
		PaymentServiceStandIn.orders.add(new JSONObject().put("trans_id", "T" + orderId).put("order_id", orderId)
				.put("gross", gross).put("amount", 1).put("app_id", Payelex.getAppId())
				.put("user_id", Payelex.getUid()).put("status", "PAID").put("channel", "test")
				.put("currency", "USD").put("created_time", now).put("updated_time", now)
				.put("product_id", productId));
	}

	private static void waitForCall(String call) throws InterruptedException {
		// Polls up to 300 times at 50 ms intervals, about 15 seconds, because check runs on the
		// mall's background thread.
		for (int i = 0; i < 300 && !EngineStandIn.calls.contains(call); i++) {
			Thread.sleep(50);
		}
		// The whole call list is the failure message, so a miss shows what did arrive.
		assertTrue(EngineStandIn.calls.toString(), EngineStandIn.calls.contains(call));
	}

	@Test
	public void paidOrderGrantsGoldAndStoneAfterLeavingMall() throws Exception {
		ActivityController<PayelexMobileMall> mall = purchase(6, 5);
		WebView page = (WebView) ((ViewGroup) mall.get().findViewById(android.R.id.content)).getChildAt(0);
		String url = shadowOf(page).getLastLoadedUrl();
		// The page address comes from the payelex.server property. For index 6 and order id 5 it
		// carries product_id A75.
		assertTrue(url, url.startsWith(System.getProperty("payelex.server")
				+ "/payelex/api/mobile/list_channels_mall.php?") && url.contains("product_id=A75"));

		// The paid order is put in place before back is pressed, so the check that back starts can
		// find it.
		putPaidOrder("ord-1", "A75", "19.99");
		mall.get().onBackPressed();
		assertTrue(mall.get().isFinishing());
		// The cancel comes first, with state 2 and all other values zero.
		assertEquals("doPurchaseCallback(2, 0, 0, 0.0, 0, 0)", EngineStandIn.calls.get(0));
		// One paid order of index 6 gives two grants: 50000 gold under provider 0 and 300 stone
		// under provider 1, matching ProductManager's tables.
		waitForCall("doPurchaseCallback(0, 5, 0, 19.99, 50000, 0)");
		waitForCall("doPurchaseCallback(0, 5, 1, 19.99, 300, 0)");
	}

	@Test
	public void unpaidOrderGrantsNothing() throws Exception {
		// No order is ever put for order id 8, so neither the mall's check nor this direct one may
		// report success for it.
		purchase(2, 8).get().onBackPressed();
		Payelex.check();
		for (String call : EngineStandIn.calls) {
			assertFalse(call, call.startsWith("doPurchaseCallback(0, 8,"));
		}
	}

	@Test
	public void orderIdRulesPickItemAndProduct() {
		Order order = new Order();
		order.setProductId("A3");
		// "A3" grants 9.99 and 30000 gold under order id 0.
		Payelex.getCallbackGame().onSuccess(order);
		order.setProductId("A95");
		// "A95" grants 0.99 and 2000 gold under order id 5.
		Payelex.getCallbackGame().onSuccess(order);
		order.setProductId(null);
		// A null product id makes onSuccess return false and report state 2.
		assertFalse(Payelex.getCallbackGame().onSuccess(order));
		Payelex.getCallbackGame().onFailed(order);
		// onFailed reports state 1. Any doGetCurrentStage calls are stripped before comparing, so
		// only the purchase reports are checked.
		assertEquals("[doPurchaseCallback(0, 0, 0, 9.99, 30000, 0), "
				+ "doPurchaseCallback(0, 5, 0, 0.99, 2000, 0), doPurchaseCallback(2, 0, 0, 0.0, 0, 0), "
				+ "doPurchaseCallback(1, 0, 0, 0.0, 0, 0)]", EngineStandIn.calls.toString().replace("doGetCurrentStage(), ", ""));
	}

	@Test
	public void purchaseReportsStageBucketAndProviderTag() {
		// Stage 237 falls in the stage_200_299 bucket.
		EngineStandIn.setStage(237);
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			Payment.purchaseCallback(0, 4, 3, 4.99, 60, 0);
			// The same payment is sent with provider 3 and then with provider 6.
			Payment.purchaseCallback(0, 4, 6, 4.99, 60, 0);
		} finally {
			System.setOut(out);
			// Output and stage are restored even when a call throws, so later tests are not
			// affected.
			EngineStandIn.setStage(0);
		}
		String lines = printed.toString();
		assertTrue(lines, lines.contains("CloudAnalytic.trackPayment(, android_elex, 4.99, USD, , )"));
		assertTrue(lines, lines.contains("CloudAnalytic.trackCount(buy_item_expense, stage_200_299, stage_237, , , , 1)"));
		assertTrue(lines, lines.contains("MobclickAgent.onEvent(comm1, PD)"));
		// The comm1 event must be printed exactly once across the two calls.
		assertEquals(lines, 1, lines.split("comm1").length - 1);
		assertTrue(lines, lines.contains("MobclickAgent.onEvent(buy_expense_item, stage_237)"));
	}

	@Test
	public void queriesAnswerTheEngine() {
		assertEquals(defender.getSharedPreferences("user", 0).getString("user_id", ""), GamePrompt.GetUserID());
		// The country is the default locale's language and country joined by '_', such as en_US.
		assertEquals(Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry(),
				RankingListView.GetCountry());
		assertEquals(3, Payment.getPlatformID());
		EngineStandIn.setStage(12);
		assertEquals(12, Payment.getCurrentStage());
		EngineStandIn.setStage(0);
		// enternPlatform is only required not to throw.
		GamePrompt.enternPlatform();
	}
}
