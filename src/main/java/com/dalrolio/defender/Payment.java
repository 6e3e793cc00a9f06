/*
 * Holds the payment platform, its callback and the product list as static state shared by the app.
 * InitPlatformInfo must run first, from Defender.onCreate: it builds the platform by reflection
 * from Config.platform_pay and loads product info from resources. puchase hands a product to the
 * platform with the order ID appended to its ID. purchaseCallback records analytics for successful
 * non-debug purchases before passing every result to native code.
 */
package com.dalrolio.defender;

import android.app.Activity;

import com.dalrolio.defender.analytic.umengAnalytic;
import com.dalrolio.defender.analytic.xingAnalytic;
import com.dalrolio.defender.pay.IPayCallBack;
import com.dalrolio.defender.pay.IPlatformPay;

public class Payment {
	private static IPlatformPay platformPay;
	private static IPayCallBack payCallBack;
	
	private static ProductManager productManager;

	public static ProductManager getProductManager() {
		return productManager;
	}

	public static void enterPlatform()
	{
		if(platformPay != null){
			platformPay.enterPlatform();
		}
	}
	
	public static IPlatformPay getPlatform(){
		return platformPay;
	}
	
	public static void InitPlatformInfo(Activity parent) {
		if (payCallBack == null) {
			payCallBack = new ElexPayCallBack();
		}
		if (platformPay == null) {
			try {
				// The named class must implement IPlatformPay and have a public no-argument
				// constructor. If loading fails the exception is only printed and platformPay
				// stays null.
				platformPay = (IPlatformPay) Class.forName(Config.platform_pay).newInstance();
				platformPay.mPayCallBack = payCallBack;
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}

		if (productManager == null) {
			productManager = new ProductManager();
		}
		productManager.InitProductsInfo(parent.getResources());
		platformPay.initPlatformInfo(parent);
	}
	
	public static int getPlatformID() {
		if(platformPay != null){
			return platformPay.getPlatformID();
		}else{
			return 0;
		}
			
	}

	public static String puchase(int index,
			int orderId) {
		if (payCallBack != null && platformPay != null
				&& productManager != null) {
			ProductManager.Product product = productManager.GetProductInfo(index);
			if (product != null) {
				String oldID = product.productId;
				// The product object is shared, so its ID is changed only for the pay call and
				// restored afterwards. For example, ID "gem" with order 17 is sent as "gem17". The
				// method always returns an empty string.
				product.productId = product.productId + String.valueOf(orderId);
					platformPay.pay(product, orderId);
				product.productId = oldID;
			}
		}
		return "";
	}

private static int stage;

private static native int doGetCurrentStage();
	
	public static void exitPlatform() {
		platformPay.exitPlatform();
	}

	public static int getCurrentStage()
	{
		return doGetCurrentStage();
	}
	
	private static String[] mLogTag = { "PA", "PB", "PC", "PD", "PE", "PF" };

	public static void purchaseCallback(int purchaseState, int orderid,
			int providerid, double price, int purchasePropNum, int score) {
        // Analytics run only for state 0 on a non-debug platform; any other state, such as the 2
        // from Defender.onResume, goes straight to the native callback.
        if(purchaseState == 0 && !platformPay.isDebug())
        {
        	String chan_id;
        	if(IPlatformPay.PLATFORM_ANDROID_MARKET == platformPay.getPlatformID())
        	{
        		chan_id = "android_elex";
        	}
        	else
        	{
        		chan_id = "android_91";
        	}
        	xingAnalytic.trackPayment("", chan_id, String.valueOf(price), "USD", "", "");

    		// Provider IDs 0 to 5 index the six entries of mLogTag; any other ID skips this event.
    		if (0 <= providerid && providerid <= 5)
    			umengAnalytic.trackEvent("comm1", mLogTag[providerid]);
	        
	        int stageNum = getCurrentStage();
	        String game_stage = String.format("stage_%d", stageNum);
	        // Groups stages by hundreds: stage 257 gives stage_hundreds 2 and the range label
	        // stage_200_299, reported alongside stage_257.
	        int stage_hundreds = (stageNum - stageNum % 100) / 100;
	        String stages = String.format("stage_%d_%d", stage_hundreds*100, ((stage_hundreds+1)*100) - 1);
	        xingAnalytic.trackCount("buy_item_expense",stages,game_stage,"","","",1);
	        umengAnalytic.trackEvent("buy_expense_item", game_stage);
        }
		doPurchaseCallback(purchaseState, orderid, providerid, price, purchasePropNum, score);
        
	}

	private static native void doPurchaseCallback(int purchaseState, int orderid,
			int providerid, double price, int purchasePropNum, int score);
}
