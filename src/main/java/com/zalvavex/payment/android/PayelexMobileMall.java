/*
 * Shows the payment service's mall page for one product in a WebView. The page address is built
 * from the productId, description, gross, currency and vamount extras of the starting intent.
 * Pressing back tells the game's callback that the purchase was cancelled. It then asks the
 * service, on a background thread, for orders paid in the meantime, so a payment made in the page
 * is granted after the mall closes.
 */
package com.zalvavex.payment.android;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The mall page of one product. Leaving it reports a cancel and asks the service for the orders
 * that were paid meanwhile.
 */
public class PayelexMobileMall extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Payelex.setPhone(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// sendLog runs on its own thread, so creating the page does not wait for it.
				Payelex.sendLog(PayelexMobileMall.this);
			}
		}).start();
		String url = Payelex.mallUrl(getIntent().getStringExtra("productId"),
				getIntent().getStringExtra("description"), getIntent().getStringExtra("gross"),
				getIntent().getStringExtra("currency"), getIntent().getIntExtra("vamount", 1));
		WebView webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		setContentView(webView);
		webView.loadUrl(url);
	}

	@Override
	public void onBackPressed() {
		// The cancel is reported before the check starts, so the game sees state cancelled first
		// even when a paid order follows.
		if (Payelex.getCallbackGame() != null) {
			Payelex.getCallbackGame().onCancelled();
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// check runs off the main thread, and any paid order it finds is reported after
				// the activity has begun finishing.
				Payelex.check();
			}
		}).start();
		super.onBackPressed();
	}
}
