/*
 * Stand-in for the engine's cloud analytics, which is not here: it sends nothing, keeps the
 * context it was created with and prints one line for each call the game makes.
 */
package com.dorrano.analytic;

import android.content.Context;

public class CloudAnalytic {
	private static CloudAnalytic instance;
	private Context context;

	public static CloudAnalytic instance() {
		if (instance == null) {
			instance = new CloudAnalytic();
		}
		return instance;
	}

	private static void print(String call, Context context) {
		System.out.println("CloudAnalytic." + call + "("
				+ (context == null ? "null" : context.getClass().getSimpleName()) + ")");
	}

	public void setReportPolicy(int policy, Context context) {
		System.out.println("CloudAnalytic.setReportPolicy(" + policy + ")");
	}

	public void onCreate(Context context) {
		this.context = context;
		print("onCreate", context);
	}

	public void onPause(Context context) {
		print("onPause", context);
	}

	public void onResume(Context context) {
		print("onResume", context);
	}

	public void onFinish(Context context) {
		print("onFinish", context);
	}

	/**
	 * The context onCreate was given.
	 */
	public Context getContxt() {
		return context;
	}

	public void trackPayment(String transactionId, String channel, String amount, String currency,
			String item, String note) {
		System.out.println("CloudAnalytic.trackPayment(" + String.join(", ", transactionId, channel,
				amount, currency, item, note) + ")");
	}

	public void trackCount(String counter, String subtype1, String subtype2, String subtype3,
			String subtype4, String subtype5, int value) {
		System.out.println("CloudAnalytic.trackCount(" + String.join(", ", counter, subtype1,
				subtype2, subtype3, subtype4, subtype5) + ", " + value + ")");
	}
}
