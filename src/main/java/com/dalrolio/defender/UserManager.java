package com.dalrolio.defender;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * This install's user id: made at random on the first start and kept in SharedPreferences.
 */
public class UserManager {
	private static UserManager instance;
	private String userID = "";

	public static UserManager Instance() {
		if (instance == null) {
			instance = new UserManager();
		}
		return instance;
	}

	public void Init(Activity activity) {
		SharedPreferences prefs = activity.getSharedPreferences("user", Context.MODE_PRIVATE);
		userID = prefs.getString("user_id", null);
		if (userID == null) {
			userID = UUID.randomUUID().toString();
			prefs.edit().putString("user_id", userID).commit();
		}
	}

	public String GetUserID() {
		return userID;
	}

	/**
	 * The id the payment service knows this user by.
	 */
	public String GetPaymentUserID() {
		return userID;
	}
}
