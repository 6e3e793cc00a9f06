/*
 * Client for a payment web service. init stores the app id, user id, callback and sandbox flag in
 * static fields, then starts a background thread that polls for completed orders. check posts to
 * the check endpoint with growing waits, builds an Order from the JSON reply, passes it to the
 * callback, confirms it, and checks again until a reply is empty. mallUrl and paymentURL build
 * channel-list URLs from the same state, choosing sandbox endpoints when isTest is set. sendLog
 * posts telephony details.
 */
package com.zalvavex.payment.android;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.zalvavex.payment.model.Order;
import com.zalvavex.payment.utils.HttpUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Payelex {

	private static final String LOG_TAG = "PayelexMobile";
	// The service's address; runs and tests point it at this machine with -Dpayelex.server.
	private static final String SERVER = System.getProperty("payelex.server", "https://pay.example");
	/**
	 * Every endpoint is fixed from SERVER when the class loads, so the property must be set before
	 * first use.
	 */
	private static final String PAYMENT_LOG_URL = SERVER + "/payelex/api/mobile/log.php";
	private static final String CHECK_URL_BASE = SERVER + "/payelex/api/mobile/check_trans.php";
	private static final String PAYMENT_MALL_URL_BASE = SERVER + "/payelex/api/mobile/list_channels_mall.php";
	private static final String PAYMENT_URL_BASE = SERVER + "/payelex/api/mobile/list_channels.php";
	private static final String PAYMENT_TEST_MALL_URL_BASE = SERVER + "/payelex/api/mobile/list_channels_mall_sandbox.php";
	private static final String PAYMENT_TEST_URL_BASE = SERVER + "/payelex/api/mobile/list_channels_sandbox.php";
	private static String appId = null;
	private static String uid = null;
	/**
	 * Stays null until setPhone runs, and the URL builders pass it on as is.
	 */
	private static String phone = null;

	private static CallbackGame callbackGame = null;
	/**
	 * Sandbox mode is the default until init passes false.
	 */
	private static boolean isTest = true;
	private static final String FINISH_ORDER = "";
	
	private Payelex() {
	}

	/**
	 * beginCheck starts a thread that runs check(3) with no delay, so polling starts as soon as
	 * these fields are set.
	 */
	public static void init(String appId, String uid, CallbackGame cb, boolean isSandbox) {
		Payelex.appId = appId;
		Payelex.uid = uid;
		callbackGame = cb;
		isTest = isSandbox;
		beginCheck(1,0);
	}

	/**
	 * Returns silently before init. A JSON error is only logged, and no data is sent.
	 */
	protected static void sendLog(Context context) {
		if (appId == null || uid == null || callbackGame == null) {
			return;
		}
		JSONObject jo = new JSONObject();
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			jo.put("appId", appId);
			jo.put("line1Number", tm.getLine1Number());
			jo.put("simOperator", tm.getSimOperator());
			jo.put("simOperatorName", tm.getSimOperatorName());
			jo.put("simCountryIso", tm.getSimCountryIso());
			jo.put("networkType", tm.getNetworkType());
			jo.put("phoneType", tm.getPhoneType());
			jo.put("deviceSoftwareVersion", tm.getDeviceSoftwareVersion());
			Map<String, String> params = new HashMap<String, String>();
			params.put("params", jo.toString());
			HttpUtils.postRequest(PAYMENT_LOG_URL, params, 5);
		} catch (JSONException e) {
			Log.e(LOG_TAG, "send log failed");
		}
	}

	/**
	 * vamount is sent as decimal text; for example, 100 becomes "100".
	 */
	protected static String mallUrl(String productId, String item, String price, String currency, int vamount) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("app_id", appId);
		params.put("uid", uid);
		params.put("product_id", productId);
		params.put("vamount", Integer.toString(vamount));
		params.put("description", item);
		params.put("amount", price);
		params.put("currency", currency);
		params.put("phone", phone);
		params.put("type", "mobile");
		String payurl =null;
		if(isTest)
			payurl = HttpUtils.buildUrl(PAYMENT_TEST_MALL_URL_BASE, params, "UTF-8");
		else
			payurl = HttpUtils.buildUrl(PAYMENT_MALL_URL_BASE, params, "UTF-8");
		return payurl;
	}

	protected static String paymentURL() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("app_id", appId);
		params.put("uid", uid);
		params.put("phone", phone);
		params.put("type", "mobile");
		String payurl =null;
		if(isTest)
			payurl = HttpUtils.buildUrl(PAYMENT_TEST_URL_BASE, params, "UTF-8");
		else
			payurl = HttpUtils.buildUrl(PAYMENT_URL_BASE, params, "UTF-8");
		return payurl;
	}
	
	public static void check(){
		check(1);
	}
	
	/**
	 * A num outside 0–3 becomes 1; for example, 5 becomes 1. Because the loop is a do-while, 0
	 * still gives one attempt. A wait of 2^count seconds comes before every attempt, so three
	 * empty replies cost 2+4+8 = 14 seconds. The calling thread blocks for that time.
	 */
	protected static void check(int num) {
		if(num<0||num>3){
			num =1;
		}
		Log.d(LOG_TAG, "check transaction started");
		Map<String, String> params = new HashMap<String, String>();
		params.put("mod", "appspot_proxy");
		params.put("servlet", "order");
		params.put("host", "payelex");
		// The sandbox host replaces the default under the same key.
		if(isTest){
			params.put("host", "payelex-sandbox");
		}
		params.put("app_id", appId);
		params.put("uid", uid);
		String res = null;
		int count = 0;
		do {
			count++;
			if (count>0) {
				try {
					Thread.sleep(Math.round(Math.pow(2, count)) * 1000);
				} catch (InterruptedException e) {
					Log.d(LOG_TAG, "thread sleep interrupted");
				}
			}

			res = HttpUtils.postRequest(CHECK_URL_BASE, params, 10);
			Log.d(LOG_TAG, "check transaction returns:" + res);
		} while ((res == null || res.length() <= 0) && count < num);
		// A missing required key or a bad number throws JSONException. That is logged and returns,
		// with no callback and no further checks.
		if (res != null && res.length() > 0) {
			try {
				JSONObject jo = new JSONObject(res);
				Order o = new Order();
				o.setTransId(jo.getString("trans_id"));
				o.setOrderId(jo.getString("order_id"));
				o.setGross(new BigDecimal(jo.getString("gross")));
				o.setAmount(jo.getInt("amount"));
				o.setAppId(jo.getString("app_id"));
				o.setUid(jo.getString("user_id"));
				o.setStatus(Order.Status.valueOf(jo.getString("status")));
				o.setChannel(jo.getString("channel"));
				o.setCurrency(jo.getString("currency"));
				o.setTimestamp(jo.getLong("created_time"));
				o.setLastUpdate(jo.getLong("updated_time"));
				if (jo.has("description")) {
					o.setDescription(jo.getString("description"));
				}
				if (jo.has("product_id")) {
					o.setProductId(jo.getString("product_id"));
				}
				// The callback runs before the order is confirmed, and the confirmation result is
				// not used.
				callbackGame.onSuccess(o);
				finishOrder(o);
			} catch (JSONException e) {
				Log.e(LOG_TAG, "check transaction returns invalid result: [" + res
						+ "]");
				return;
			}
			// Fetches the next order with one attempt after a 2-second wait. The recursion goes
			// one level deeper for each order the server returns.
			check(1);
		}

	}

	/**
	 * Up to three attempts with no wait. The result is true when the reply is "true" or "false" in
	 * any case.
	 */
	private static boolean finishOrder(Order o) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("mod", "appspot_proxy");
		params.put("servlet", "order_confirm");
		params.put("host", "payelex");
		if(isTest){
			params.put("host", "payelex-sandbox");
		}
		params.put("app_id", o.getAppId());
		params.put("order_id", o.getOrderId());
		String res = null;
		int count = 0;
		do {
			count++;
			res = HttpUtils.postRequest(CHECK_URL_BASE, params, 10);
			Log.d(LOG_TAG, "finish transaction returns:" + res);
		} while ((res == null || res.length() <= 0) && count < 3);

		return res != null && (res.equalsIgnoreCase("true")?true:res.equalsIgnoreCase("false")?true:false);
	}
	
	/**
	 * Reports the change from vamount to reallyamount. The result is true only when the reply is
	 * "true" in any case.
	 */
	public static boolean finishOrder( Order o, int vamount, int reallyamount) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("mod", "appspot_proxy");
		params.put("servlet", "order_update");
		params.put("host", "payelex");
		if(isTest){
			params.put("host", "payelex-sandbox");
		}
		params.put("app_id", o.getAppId());
		params.put("order_id", o.getOrderId());
		params.put("oldAmount", vamount+"");
		params.put("newAmount", reallyamount+"");
		String res = null;
		int count = 0;
		do {
			count++;
			res = HttpUtils.postRequest(CHECK_URL_BASE, params, 10);
			Log.d(LOG_TAG, "finish transaction returns:" + res);
		} while ((res == null || res.length() <= 0) && count < 3);

		return res != null && (res.equalsIgnoreCase("true")?true:false);
	}
	
	/**
	 * An interrupted sleep is printed, and check(3) still runs.
	 */
	static void beginCheck(int times, final long mills) {
	     new Thread(new Runnable() {
	    
	        @Override
	        public void run() {
	            try {
	                Thread.sleep(mills);
	            } catch (InterruptedException e) {
	                e.printStackTrace();
	            }
	            check(3);
	        }
	    }).start();
	}

	/**
	 * Must run before mallUrl or paymentURL for a phone number to be included.
	 */
	protected static void setPhone(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		Payelex.phone = tm.getLine1Number();
	}

	public static String getAppId() {
		return appId;
	}

	public static String getUid() {
		return uid;
	}

	public static void setUid(String uid) {
		Payelex.uid = uid;
	}

	public static CallbackGame getCallbackGame() {
		return callbackGame;
	}
}
