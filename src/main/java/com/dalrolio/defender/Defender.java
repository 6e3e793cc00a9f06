/*
 * Hosts the game's activity and serves as the hub that other classes reach through the static
 * GetRootActivity. onCreate stores the instance first, then sets up users, the payment platform,
 * the adapter, the language and analytics. It ends by starting the platform promotion and the
 * native login. mPromptState links the reward prompts across screens: GamePrompt sets it when it
 * opens mail or the store, onPause grants the matching stones, and onActivityResult fires the
 * matching native callback and clears it.
 */
package com.dalrolio.defender;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.mobclick.android.MobclickAgent;
import com.dorrano.DorraNoAndroidAdapter;
import com.dorrano.analytic.CloudAnalytic;
import com.dalrolio.defender.pay.IPlatformPay;

import java.util.Locale;

public class Defender extends Activity {
	WebView mBrowser;
	private PROMPT_STATE mPromptState = PROMPT_STATE.PROMPT_NONE;
	/**
	 * Null until the first onCreate runs, so any call through GetRootActivity before then throws a
	 * NullPointerException.
	 */
	static Activity mActivity = null;

	static public Activity GetRootActivity() {
		return mActivity;
	}
	public PROMPT_STATE getPromptState() {
		return mPromptState;
	}
	public void setPromptState(PROMPT_STATE promptState) {
		this.mPromptState = promptState;
	}
	
	/**
	 * Builds the dialog inside runOnUiThread so callers on other threads can use it. Because
	 * shouldOverrideUrlLoading loads each clicked link itself and returns true, links open inside
	 * the dialog's WebView rather than in another app.
	 */
	public void showUpdateURL(final String strURL){
		GetRootActivity().runOnUiThread(new Runnable(){

			@Override
			public void run() {
				final Activity activity = Defender.GetRootActivity();
				final Dialog dialog = new Dialog(activity,R.style.dialog_fullscreen);
				dialog.setContentView(R.layout.main_dialog);
				dialog.setCancelable(true);
		       
		        Button btnCancel = (Button)dialog.findViewById(R.id.btnCancel);
		        btnCancel.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
		        	
		        });
		        WebView wv = (WebView)dialog.findViewById(R.id.wv);
		        wv.setWebViewClient(new WebViewClient() {
		        	
		        	@Override
		        	public boolean shouldOverrideUrlLoading(WebView view,String url){
		        		view.loadUrl(url);
		        		return true;
		        		
		        	}
				});
		        wv.getSettings().setJavaScriptEnabled(true);
		        wv.loadUrl(strURL);
		        dialog.show();

			}});
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Set before the calls below so code run from here on can reach the activity through
		// GetRootActivity.
		mActivity = this;
		
	    UserManager.Instance().Init(this);
	    // Needed before getPlatformID below; without a loaded platform the ID reads as 0 and the
	    // locale branch is taken.
	    Payment.InitPlatformInfo(this);
	    
	    DorraNoAndroidAdapter.instance().onCreate(this);
	    
	    // The 91 and CN platforms always use "cn". Every other platform follows the device locale.
	    if(Payment.getPlatformID() == IPlatformPay.PLATFORM_ANDROID_91||Payment.getPlatformID() == IPlatformPay.PLATFORM_ANDROID_CN){
	    	GamePrompt.setLang("cn");
	    }
	    else
	    {
	    	//set lang ID
	    	String lang = Locale.getDefault().getLanguage();
	    	GamePrompt.setLang(lang);
	    }
		MobclickAgent.setDefaultReportPolicy(this,0);
		MobclickAgent.onError(this);
		MobclickAgent.setAutoLocation(false);
		CloudAnalytic.instance().setReportPolicy(0,this);
		CloudAnalytic.instance().onCreate(this);
	    
	  //promotion
	    Payment.getPlatform().promotion();
	    //do login when create
	    GamePrompt.doLogin();
	}
	
  	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
  	  
        DorraNoAndroidAdapter.instance().onWindowFocusChanged(this, hasFocus);   
        super.onWindowFocusChanged(hasFocus);
	}
	
	@Override
	public void onDestroy()
	{
	  DorraNoAndroidAdapter.instance().onDestroy(this);
	  CloudAnalytic.instance().onFinish(this);
	  Payment.exitPlatform();
	  super.onDestroy();
	  // Ends the process after cleanup, so static state such as mActivity and Payment's platform
	  // does not carry into the next launch.
	  android.os.Process.killProcess(android.os.Process.myPid());

	}

	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // Only the first press is handled and consumed, and held-key repeats go to the
	        // superclass. The back key therefore never finishes the activity directly.
	        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
	        	if (null!=mBrowser&&mBrowser.canGoBack()) {
	                mBrowser.goBack();
	            } else {
	                Payment.getPlatform().showExitDlg();
	            }

	            return true;
	        }
	        return super.onKeyDown(keyCode, event);
	    }

	    
	  @Override
	  public void onPause() {
		  
		  DorraNoAndroidAdapter.instance().onPause(this);
		  CloudAnalytic.instance().onPause(this);
		  MobclickAgent.onPause(this);
		  
	       // The state is not cleared here; onActivityResult does that after the reward is
	       // granted.
	       if (mPromptState == PROMPT_STATE.PROMPT_LUCKY)
	       {
	    	   GamePrompt.addStoneLucky();	
	       }
	       else if (mPromptState == PROMPT_STATE.PROMPT_RATE)
	       {
	    	   GamePrompt.addStoneRate();	
	       }
	       super.onPause();
	  }

	  @Override
	  public void onResume()
	  {
		  DorraNoAndroidAdapter.instance().onResume(this);
		  CloudAnalytic.instance().onResume(this);
		  MobclickAgent.onResume(this);

		  // Sends purchase state 2 to native code on every resume; because the state is not 0,
		  // Payment skips its analytics and only the native callback runs.
		  Payment.purchaseCallback(2,0,0,0.1,1,0);
		  super.onResume();
	  }
	  enum PROMPT_STATE
	  {
		  PROMPT_NONE,
		  PROMPT_RATE,
		  PROMPT_LUCKY
	  }
	 
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

        // requestCode and resultCode are not checked, so a cancelled mail or store screen still
        // fires the callback.
        if (mPromptState == PROMPT_STATE.PROMPT_LUCKY)
        {
     	   GamePrompt.LuckyCallBack();	
        }
        else if (mPromptState == PROMPT_STATE.PROMPT_RATE)
        {
     	   GamePrompt.RateCallBack();	
        }
        mPromptState = PROMPT_STATE.PROMPT_NONE;
	}
	
	 @Override
	    public void onConfigurationChanged(Configuration newConfig ) {
		 DorraNoAndroidAdapter.instance().onConfigurationChanged(newConfig);
		 super.onConfigurationChanged(newConfig);
	 }
}
