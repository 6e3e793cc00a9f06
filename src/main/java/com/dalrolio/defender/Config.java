package com.dalrolio.defender;

/**
 * Build settings of the game.
 */
public class Config {
	/**
	 * The payment platform that Payment.InitPlatformInfo loads by name.
	 */
	public static String platform_pay = "com.dalrolio.defender.pay.ElexPay";
}
