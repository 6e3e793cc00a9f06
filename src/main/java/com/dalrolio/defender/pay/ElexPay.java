/*
 * Connects the game's purchases to the Payelex payment SDK and its exit and promotion calls to the
 * Cpbelex SDK. initPlatformInfo has to run first, because it initializes both SDKs and registers
 * PayElexCallbackGameListener for payment results. pay opens the PayelexMobileMall screen with the
 * product's data. The listener turns each reported outcome into a call on the inherited
 * mPayCallBack field. On success it decodes the order's product id to find the gold and stone
 * amounts.
 */
package com.dalrolio.defender.pay;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.dalrolio.defender.Defender;
import com.dalrolio.defender.Payment;
import com.dalrolio.defender.ProductManager;
import com.dalrolio.defender.R;
import com.dalrolio.defender.UserManager;
import com.zalvavex.cpb.Cpbelex;
import com.zalvavex.cpb.model.Reward;
import com.zalvavex.payment.android.CallbackGame;
import com.zalvavex.payment.android.Payelex;
import com.zalvavex.payment.android.PayelexMobileMall;
import com.zalvavex.payment.model.Order;

import java.util.Locale;

public class ElexPay extends IPlatformPay {

	private String mAppID;
	/**
	 * Never set to true here, so initPlatformInfo always takes the non-debug branch.
	 */
	private boolean isDebug = false;

	/**
	 * Item type codes passed as the third argument of onPayResult, with the same values as in
	 * IPlatformPay.
	 */
	static int ITEM_GOLD = 0;// 金币
	static int ITEM_STONE = 1;// 钻石

	@Override
	public void pay(ProductManager.Product product, int profileIndex) {
		// do pay 打开下单页面
		Intent payelexMobilePayIntent = new Intent(
				Defender.GetRootActivity(), PayelexMobileMall.class);
		// Each order is always for a quantity of one.
		payelexMobilePayIntent.putExtra("vamount", 1); // 数量
		payelexMobilePayIntent.putExtra("description", product.desc); // 描述
		payelexMobilePayIntent.putExtra("gross", String.valueOf(product.gross)); // 价格
		payelexMobilePayIntent.putExtra("currency", product.currency);
		// Product ids must match what onSuccess decodes: at least two characters, with digits in
		// the second and third positions.
		payelexMobilePayIntent.putExtra("productId", product.productId); // 自定义参数

		Defender.GetRootActivity().startActivity(payelexMobilePayIntent);
	}

	@Override
	public boolean isDebug() {
		return isDebug;
	}

	@Override
	public void enterPlatform() {
		
	}

	@Override
	public void initPlatformInfo(Activity context) {
		mAppID = context.getResources().getString(R.string.payelex_app_id);
		// check state
		if (isDebug) {
			// Debug init uses a fixed user id and passes true as the final flag.
			Payelex.init(mAppID, "000000000000000-000000000000",
					new PayElexCallbackGameListener(), true);
		} else {
			// Release init identifies the buyer by the payment user id from UserManager.
			String user = UserManager.Instance().GetPaymentUserID();
			Payelex.init(mAppID, user, new PayElexCallbackGameListener(),
					false);
		}

		//cpb
		String appCode="232";
		// For example, the language "zh" gives app code 233, and any other language keeps 232.
		String countryCode = Locale.getDefault().getLanguage();
		if(countryCode.startsWith("zh")){
			appCode="233";
		}			
		Cpbelex.init(Defender.GetRootActivity(),appCode,
				new Cpbelex.CpbCallback() {	
					@Override
					public void onFinish(Reward objReward) {
					}
		});	
		
	}

	@Override
	public void exitPlatform() {

	}

	@Override
	public void showExitDlg() {
		Cpbelex.popExitAd(new Cpbelex.CpbExitOKListener() {
			@Override
			public void okPressed() {
				// Only confirming the exit ad closes the root activity.
				Defender.GetRootActivity().finish();
			}
		});
	}

	@Override
	public void promotion() {
		Cpbelex.popAd2();
	}

	@Override
	public int getPlatformID() {
		// Reports the market platform constant, 3.
		return IPlatformPay.PLATFORM_ANDROID_MARKET;
	}

	class PayElexCallbackGameListener extends CallbackGame {
		@Override
		public boolean onCancelled() {
			Log.i("com.dalrolio.defender", "Pay Cancel");
			// Cancellation sends result code 2 with every amount zero, without a null check on
			// mPayCallBack.
			mPayCallBack.onPayResult(2, 0, 0, 0, 0, 0);
			return false;
		}

		@Override
		public boolean onFailed(Order order) {
			Log.i("com.dalrolio.defender", "Pay Failed");
			mPayCallBack.onPayResult(1, 0, 0, 0, 0, 0);
			return false;
		}

		@Override
		public boolean onPending(Order order) {
			// A pending order only logs and sends no callback.
			Log.i("com.dalrolio.defender", "Pay Pendding");
			return false;
		}

		@Override
		public boolean onSuccess(Order order) {
			String productId = order.getProductId();
			if (productId != null && !productId.equals("")
					&& mPayCallBack != null) {
				// second char of the product id is the category, third char the item index
				String index;
				// A two-character id has no item digit, so the index defaults to 0.
				if (2==productId.length()) {
					index = "0";
				}else {
					index = productId.substring(2, 3);
				}				
				String categoryIndex = productId.substring(1, 2);

				// A non-digit character makes Integer.valueOf throw NumberFormatException.
				int curID = Integer.valueOf(index);
				// Example: "A23" gives category 2, so pt is 1 and curID is 3, while "A9" gives pt
				// 8, which is reset to 0.
				int pt = Integer.valueOf(categoryIndex) - 1;
				if (pt < 0 || pt > 6) {
					pt = 0;
				}
				ProductManager.Product p = Payment.getProductManager().GetProductInfo(pt);
				// Each nonzero amount gets its own success callback, so a product with both gold
				// and stone produces two calls.
				if (0!=p.gold) {
					mPayCallBack.onPayResult(0, curID, ITEM_GOLD, p.gross,p.gold, 0);
				}					
				if (0!=p.stone) {
					mPayCallBack.onPayResult(0, curID, ITEM_STONE, p.gross,p.stone, 0);
				}									
				Log.i("com.dalrolio.defender", "Pay Success");
				return true;
			} else {
				Log.i("com.dalrolio.defender", "No product id");
				if (mPayCallBack != null) {
					// A missing product id is reported with code 2, the same code as a
					// cancellation.
					mPayCallBack.onPayResult(2, 0, 0, 0, 0, 0);
				}
				return false;
			}
		}

	}

}
