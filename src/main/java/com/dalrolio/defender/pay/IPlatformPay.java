/*
 * Contract that each payment platform implements: SDK setup and lifecycle hooks, an exit dialog,
 * promotions, and starting a purchase. Results go back through the public mPayCallBack field
 * rather than through return values.
 */
package com.dalrolio.defender.pay;

import android.app.Activity;

import com.dalrolio.defender.ProductManager;

public abstract class IPlatformPay 
{		
	public abstract boolean isDebug();
	public abstract void enterPlatform();
	public abstract void exitPlatform();
	public abstract void initPlatformInfo(Activity context);	
	
	/**
	 * Values returned by getPlatformID to identify the active store.
	 */
	public static final int PLATFORM_ANDROID_MARKET = 3;
	public static final int PLATFORM_ANDROID_91 = 4;
	public static final int PLATFORM_ANDROID_CN = 5;
	public static final int PLATFORM_ANDROID_KOREA_GOOGLE = 6;
	public static final int PLATFORM_ANDROID_KOREA_TSTORE = 7;
	public static final int PLATFORM_ANDROID_NDUO = 8;
	
	public abstract int getPlatformID();
	public abstract void showExitDlg();
	public abstract void promotion();
	public abstract void pay(ProductManager.Product product, int profileIndex);
	
	/**
	 * Stays null until the caller assigns it, and must be set before a payment result arrives.
	 */
	public IPayCallBack mPayCallBack = null;

	
	/**
	 * Item type codes used in onPayResult: 0 for gold, 1 for stone.
	 */
	public static int ITEM_GOLD = 0;//金币
	public static int ITEM_STONE = 1;//钻石
}
