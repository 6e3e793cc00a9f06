/*
 * Passes payments and counted events straight through to the shared CloudAnalytic instance and
 * adds nothing of its own.
 */
package com.dalrolio.defender.analytic;

import com.dorrano.analytic.CloudAnalytic;

/**
 * The game's payments and counts for the engine's cloud analytics.
 */
public class xingAnalytic {
	public static void trackPayment(String transactionId, String channel, String amount,
			String currency, String item, String note) {
		CloudAnalytic.instance().trackPayment(transactionId, channel, amount, currency, item, note);
	}

	/**
	 * Takes a counter name, up to five subtypes and a value. The payment test shows
	 * buy_item_expense sent with a hundreds bucket, the exact stage, the other subtypes empty, and
	 * value 1.
	 */
	public static void trackCount(String counter, String subtype1, String subtype2, String subtype3,
			String subtype4, String subtype5, int value) {
		CloudAnalytic.instance().trackCount(counter, subtype1, subtype2, subtype3, subtype4, subtype5, value);
	}
}
