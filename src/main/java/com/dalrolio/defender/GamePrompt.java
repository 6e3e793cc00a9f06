/*
 * Static bridge between the game and the Android UI, which wraps the native methods the game
 * implements. It opens store pages and the feedback mail, and shows alerts, a loading indicator
 * and the reward prompt. Dialogs are built inside runOnUiThread so callers on other threads can
 * use them. The reward flow runs from ShowLuckyAndRate to sendEmail or Rate, which record the
 * pending prompt on Defender. Defender then calls addStoneLucky or addStoneRate on pause, and
 * LuckyCallBack or RateCallBack on the activity result, and each hands off to native code.
 */
package com.dalrolio.defender;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.util.Log;

import com.dorrano.analytic.CloudAnalytic;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GamePrompt {
	/**
	 * Each store page comes in two forms: one without a scheme, tried first, and one with a
	 * scheme, used by the fallback in Rate and openMore.
	 */
	static String market_http_url = "http://play.google.com/store/apps/details?id=com.dalrolio.hom2";
	static String market_url = "play.google.com/store/apps/details?id=com.dalrolio.hom2";
	static String more_http_url = "https://play.google.com/store/apps/details?id=com.dalrolio.quefly.animalnations.tradenations";
	static String more_url = "play.google.com/store/apps/details?id=com.dalrolio.quefly.animalnations.tradenations";

	static void enternPlatform()
	{
		Payment.enterPlatform();
	}
	   
	/**
	 * Started for result so Defender.onActivityResult later fires the rate callback. The state is
	 * set only after startActivityForResult returns, so if the fallback also throws, the state
	 * stays unchanged.
	 */
	static void Rate() {
		try {
			Uri uri = Uri.parse(market_url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			Defender activity = (Defender) Defender.GetRootActivity();
			activity.startActivityForResult(intent, 0);
			activity.setPromptState(Defender.PROMPT_STATE.PROMPT_RATE);
		}
		// fall back to the http link
		catch (Exception e) {
			System.out.println("no gmail, catch exception");
			Uri uri = Uri.parse(market_http_url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			Defender activity = (Defender) Defender.GetRootActivity();
			activity.startActivityForResult(intent, 0);
			activity.setPromptState(Defender.PROMPT_STATE.PROMPT_RATE);
		}
	}

	/**
	 * The single loading indicator; it is read and replaced only inside the UI-thread runnables
	 * below.
	 */
	static Dialog mDialog = null;

	static void ShowIndicator() {
		Defender.GetRootActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// Cancels any indicator already showing so repeated calls never stack dialogs or
				// drop the reference to one.
				if (null != mDialog) {
					mDialog.cancel();
					mDialog = null;
				}
				mDialog = new Dialog(Defender.GetRootActivity(),
						R.style.MyProgressDlg);
				mDialog.setContentView(R.layout.loader);
				mDialog.setCancelable(true);
				mDialog.show();
			}
		});

	}

	static void HiddenIndicator() {
		Defender.GetRootActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// With no indicator showing this does nothing, so extra calls have no effect.
				if (null != mDialog) {
					mDialog.cancel();
					mDialog = null;
				}
			}
		});
	}

	static void sendFeedBack(String fromUserID) {
		SimpleDateFormat   formatter   =   new   SimpleDateFormat   ("yyyy-MM-dd HH:mm:ss");     
		Date curDate =  new Date(System.currentTimeMillis());
		String   str   =   formatter.format(curDate);           
		String title = Defender.GetRootActivity().getString(R.string.feedback_email_title);
		String content1 = Defender.GetRootActivity().getString(R.string.feedback_email_content);
		
		// The user ID is the first format argument and the time, as yyyy-MM-dd HH:mm:ss, is the
		// second, so the feedback template must take them in that order. The result of sendEmail
		// is ignored.
		String content = String.format(content1, fromUserID,str);
		
		sendEmail(title,content);
		
	}


	/**
	 * Returns false only if startActivityForResult throws, for example ActivityNotFoundException
	 * when no app handles a plain-text send. ShowLuckyAndRate relies on the true result to mark
	 * the lucky prompt pending.
	 */
	static boolean sendEmail(String title,String content) {
		try {
			Intent intent = new Intent(Intent.ACTION_SEND);
			String[] tos = { "feedback@mail.example" };
			intent.putExtra(Intent.EXTRA_EMAIL, tos);
			intent.putExtra(Intent.EXTRA_TEXT, content);
			intent.putExtra(Intent.EXTRA_SUBJECT, title);
			intent.setType("text/plain");
			Defender.GetRootActivity().startActivityForResult(intent,
					0);
			return true;
		} catch (Exception e) {
			System.out.println("no market, catch exception");
			return false;
		}
	}

	/**
	 * Resolves key as an R.string field name through reflection, so it must match a resource name
	 * exactly. An unknown key prints a stack trace and returns an empty string.
	 */
	public static String getLangString(String key) {
		String value = "";
		try {
			int id = (Integer) R.string.class.getField(key).get(null);
			value =  Defender.GetRootActivity().getString(id);

		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		 
		return value;
	}
	
	/**
	 * Hold the last accepted ShowLuckyAndRate arguments, which the posted runnable reads to pick
	 * its buttons.
	 */
	static boolean mbShowLucky = true;
	static boolean mbShowRate = true;
	static void ShowLuckyAndRate(boolean bShowLucky,boolean bShowRate) {
		
		// With both flags false nothing is shown and the stored flags keep their old values.
		if(!bShowLucky&&!bShowRate)
			return;
		
		// Offline, the stored flags are not updated and only a notice is shown.
		if(!isNetworkConnected()){
			Defender.GetRootActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {

					Dialog dialog = new AlertDialog.Builder(Defender.GetRootActivity())
							.setNegativeButton("OK", null)
							.setMessage("Please connect to network to receive your gift!")
							.create();
					dialog.show();
				}
			});
			
			return;
		}
		
		// Written before posting, so the runnable reads whatever the latest call stored by the
		// time it runs.
		mbShowRate = bShowRate;
		mbShowLucky = bShowLucky;
		
		Defender.GetRootActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {

				Dialog dialog;
				DialogInterface.OnClickListener ocl = new DialogInterface.OnClickListener() {
					public void onClick(
							DialogInterface dialog,
							int which) {
						switch (which) {
						// The positive button is lucky, the negative button is rate. The neutral
						// cancel button matches no case and only closes the dialog.
						case DialogInterface.BUTTON_POSITIVE:
							// Lucky is marked pending only when the mail screen started, so a
							// failed send leaves no reward pending. Rate sets its own state.
							if (sendEmail(Defender.GetRootActivity().getString(R.string.email_title),Defender.GetRootActivity().getString(R.string.elex_email_content)))
								((Defender) Defender.GetRootActivity()).setPromptState(Defender.PROMPT_STATE.PROMPT_LUCKY);
							break;
						case DialogInterface.BUTTON_NEGATIVE:
							Rate();
							break;
						}
					}
				};
				// Lucky only shows cancel and lucky, rate only shows rate and cancel, and both
				// shows all three; the case with both false is cut off by the early return.
				if (mbShowLucky && !mbShowRate) {
					dialog = new AlertDialog.Builder(Defender.GetRootActivity())
					.setMessage(Defender.GetRootActivity().getString(R.string.bonus_text))
					.setNeutralButton(Defender.GetRootActivity().getString(R.string.prompt_cancel), ocl)
					.setPositiveButton(Defender.GetRootActivity().getString(R.string.prompt_luck), ocl)
					.create();
					dialog.show();
				} else if (!mbShowLucky && mbShowRate) {
					dialog = new AlertDialog.Builder(Defender.GetRootActivity())
					.setMessage(Defender.GetRootActivity().getString(R.string.bonus_text))
					.setNegativeButton(Defender.GetRootActivity().getString(R.string.prompt_rate), ocl)
					.setNeutralButton(Defender.GetRootActivity().getString(R.string.prompt_cancel), ocl)
					.create();
					dialog.show();
				} else if (mbShowLucky && mbShowRate) {
					dialog = new AlertDialog.Builder(Defender.GetRootActivity())
					.setMessage(Defender.GetRootActivity().getString(R.string.bonus_text))
					.setNegativeButton(Defender.GetRootActivity().getString(R.string.prompt_rate), ocl)
					.setNeutralButton(Defender.GetRootActivity().getString(R.string.prompt_cancel), ocl)
					.setPositiveButton(Defender.GetRootActivity().getString(R.string.prompt_luck), ocl)
					.create();
					dialog.show();
				}
			}});
		
	}
	
	/**
	 * Native methods; their library must be loaded before any of them is called, otherwise
	 * UnsatisfiedLinkError is thrown.
	 */
	public static native void doLogin();
	private static native void doLuckyCallBack();
	private static native void doRateCallBack();
	
	public static void RateCallBack() {
		doRateCallBack();
	}
	public static void LuckyCallBack() {
		doLuckyCallBack();
	}
	   
	/**
	 * True only when an active network exists and reports itself available; this checks
	 * availability, not whether a host can be reached.
	 */
	private static boolean isNetworkConnected() {  
		  
        ConnectivityManager conManager = (ConnectivityManager) CloudAnalytic  
                .instance().getContxt()  
                .getSystemService(Context.CONNECTIVITY_SERVICE);  
        if (conManager.getActiveNetworkInfo() != null && conManager.getActiveNetworkInfo().isAvailable()) {  
            return true;  
        }  
        else {  
            return false;  
        }  
     }  
	/**
	 * Same two-step attempt as Rate, but it sets no prompt state, so its activity result fires no
	 * callback unless a reward prompt is already pending.
	 */
	public static void openMore() {
		try {
			Uri uri = Uri.parse(more_url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			Defender.GetRootActivity().startActivityForResult(intent, 0);
		} catch (Exception e) {
			System.out.println("no gmail, catch exception");
			Uri uri = Uri.parse(more_http_url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			Defender.GetRootActivity().startActivityForResult(intent, 0);
		}
	}

	public static void openUpdateURL(String url) {
		Defender activity = (Defender)Defender.GetRootActivity();
		String realURL = url;
		if(realURL.contains(":") == false)
			realURL = "file:///android_asset/"+url;
		activity.showUpdateURL(realURL);
	}

	public static void showAlert(final String content) {
		Defender.GetRootActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {

				Dialog dialog = new AlertDialog.Builder(Defender.GetRootActivity())
						.setMessage(content)
						.setNegativeButton(Defender.GetRootActivity().getString(android.R.string.ok), null)
						.create();
				dialog.show();
			}
		});

	}
	
	/**
	 * content is a string resource name, not display text; it is resolved through getLangString,
	 * so an unknown name shows an empty message.
	 */
	public static void MultiLanguageAlertBox(final String content){
		Defender.GetRootActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.i("HAHAH",content);
				Dialog dialog = new AlertDialog.Builder(Defender.GetRootActivity())
				.setMessage(getLangString(content))
				.setNegativeButton(Defender.GetRootActivity().getString(android.R.string.ok), null)
				.create();
				dialog.show();
			}
		});
	}
	
	
	public static String GetUserID() {
		return UserManager.Instance().GetUserID();
	}

	public static void showPayLoadingView() {
		doShowPayLoadingView();
	}

	public static void hidePayLoadingView() {
		doHidePayLoadingView();
	}

	public static void addStoneLucky() {
		doAddStoneLucky();
	}

	public static void addStoneRate() {
		doAddStoneRate();
	}
	
	/**
	 * Defender.onCreate passes either "cn" or the device's language code.
	 */
	public static void setLang(String langID){
		doSetLang(langID);
	}
	private static native void doShowPayLoadingView();
	private static native void doHidePayLoadingView();
	private static native void doAddStoneLucky();
	private static native void doAddStoneRate();
	private static native void doSetLang(String langID);
	
}
