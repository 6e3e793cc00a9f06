/*
 * Sends one named event with a label to MobclickAgent, using the game's root activity as the
 * context.
 */
package com.dalrolio.defender.analytic;

import com.dalrolio.defender.Defender;
import com.mobclick.android.MobclickAgent;

/**
 * The game's events for MobclickAgent.
 */
public class umengAnalytic {
	public static void trackEvent(String event, String label) {
		MobclickAgent.onEvent(Defender.GetRootActivity(), event, label);
	}
}
