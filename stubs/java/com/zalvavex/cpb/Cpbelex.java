/*
 * Stand-in for the Cpbelex cross-promotion ad SDK, which is not here: it shows no ads and prints
 * one line for each call. The exit ad is a plain dialog whose OK tells the game to quit.
 */
package com.zalvavex.cpb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.zalvavex.cpb.model.Reward;

public class Cpbelex {
	public interface CpbCallback {
		void onFinish(Reward reward);
	}

	public interface CpbExitOKListener {
		void okPressed();
	}

	private static Activity activity;

	public static void init(Activity activity, String appCode, CpbCallback callback) {
		Cpbelex.activity = activity;
		System.out.println("Cpbelex.init(" + activity.getClass().getSimpleName() + ", " + appCode + ")");
	}

	public static void popAd2() {
		System.out.println("Cpbelex.popAd2()");
	}

	public static void popExitAd(final CpbExitOKListener listener) {
		System.out.println("Cpbelex.popExitAd()");
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(activity)
						.setMessage("Quit the game?")
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								System.out.println("Cpbelex exit ad: OK");
								listener.okPressed();
							}
						})
						.setNegativeButton(android.R.string.cancel, null)
						.show();
			}
		});
	}
}
