/*
 * Stand-in for the MobclickAgent analytics SDK, which is not here: it sends nothing and prints
 * one line for each call the game makes.
 */
package com.mobclick.android;

import android.content.Context;

public class MobclickAgent {
	private static void print(String call, Context context) {
		System.out.println("MobclickAgent." + call + "("
				+ (context == null ? "null" : context.getClass().getSimpleName()) + ")");
	}

	public static void setDefaultReportPolicy(Context context, int policy) {
		System.out.println("MobclickAgent.setDefaultReportPolicy(" + policy + ")");
	}

	public static void onError(Context context) {
		print("onError", context);
	}

	public static void setAutoLocation(boolean autoLocation) {
		System.out.println("MobclickAgent.setAutoLocation(" + autoLocation + ")");
	}

	public static void onPause(Context context) {
		print("onPause", context);
	}

	public static void onResume(Context context) {
		print("onResume", context);
	}

	public static void onEvent(Context context, String event, String label) {
		System.out.println("MobclickAgent.onEvent(" + event + ", " + label + ")");
	}
}
