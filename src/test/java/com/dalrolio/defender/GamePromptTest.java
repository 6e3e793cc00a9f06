/*
 * Robolectric tests of GamePrompt's dialogs and of the activities it starts. The game's activity
 * is set up fresh before each test, and the engine call record is cleared after start-up so that
 * only prompt calls remain. Dialogs are read back through ShadowAlertDialog and ShadowDialog, and
 * started intents through the activity's shadow. Each button click is followed by idling the main
 * looper so that posted work runs.
 */
package com.dalrolio.defender;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.EngineStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GamePromptTest {
	/**
	 * The controller is kept so tests can pause and resume the activity around a result.
	 */
	private ActivityController<Defender> controller;
	private Defender defender;

	@Before
	public void startGame() {
		controller = Robolectric.buildActivity(Defender.class).setup();
		defender = controller.get();
		// Cleared after setup, so start-up calls such as doLogin are not counted.
		EngineStandIn.calls.clear();
	}

	private static CharSequence latestMessage() {
		// The message text of the most recently shown alert.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
	}

	private static void click(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Idling after the click runs whatever the button's handler posted, such as starting an
		// activity.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void giftPromptWithNothingToOfferOrOfflineShowsNoGift() {
		// With both offers off, no dialog is shown at all.
		GamePrompt.ShowLuckyAndRate(false, false);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// With no active network, the prompt still opens but shows the connect message with its
		// positive button hidden.
		shadowOf(defender.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		GamePrompt.ShowLuckyAndRate(true, true);
		assertEquals("Please connect to network to receive your gift!", latestMessage());
		assertEquals(View.GONE, ShadowAlertDialog.getLatestAlertDialog()
				.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
	}

	@Test
	public void luckySendsMailAndReportsOnReturn() {
		GamePrompt.ShowLuckyAndRate(true, false);
		// Lucky alone hides the negative button, which is the one that opens the rate page.
		assertEquals(View.GONE, ShadowAlertDialog.getLatestAlertDialog()
				.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		// The positive button starts a send intent for a result, carrying the mail text string.
		click(DialogInterface.BUTTON_POSITIVE);
		Intent mail = shadowOf(defender).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(defender.getString(R.string.elex_email_content), mail.getStringExtra(Intent.EXTRA_TEXT));

		// The result arrives while paused, as it would when returning from the mail app. The
		// pause's DorraNoOnPause is calls[0], so doAddStoneLucky is calls[1].
		controller.pause();
		shadowOf(defender).receiveResult(mail, Activity.RESULT_OK, null);
		controller.resume();
		assertEquals("doAddStoneLucky()", EngineStandIn.calls.get(1));
		assertTrue(EngineStandIn.calls.contains("doLuckyCallBack()"));
		// Once the result is handled, the prompt state is back to none.
		assertEquals(Defender.PROMPT_STATE.PROMPT_NONE, defender.getPromptState());
	}

	@Test
	public void rateFallsBackToHttpPageAndReportsOnReturn() {
		// Only the http form of the market page can be opened.
		Intent http = new Intent(Intent.ACTION_VIEW, Uri.parse(GamePrompt.market_http_url));
		ResolveInfo market = new ResolveInfo();
		market.activityInfo = new ActivityInfo();
		market.activityInfo.packageName = "market";
		market.activityInfo.name = "market.Page";
		// Only the http page has a matching activity. checkActivities(true) makes Robolectric
		// throw when an intent matches no activity, so any other form of the page fails to start.
		shadowOf(defender.getPackageManager()).addResolveInfoForIntent(http, market);
		shadowOf(defender.getApplication()).checkActivities(true);

		GamePrompt.ShowLuckyAndRate(true, true);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// BUTTON_NEUTRAL is -3 and BUTTON_POSITIVE is -1, so the loop checks all three buttons.
		for (int button = DialogInterface.BUTTON_NEUTRAL; button <= DialogInterface.BUTTON_POSITIVE; button++) {
			assertEquals(View.VISIBLE, dialog.getButton(button).getVisibility());
		}
		// The negative button opens the rate page, which here must be the http fallback.
		click(DialogInterface.BUTTON_NEGATIVE);
		Intent page = shadowOf(defender).getNextStartedActivityForResult().intent;
		assertEquals(GamePrompt.market_http_url, page.getDataString());

		controller.pause();
		shadowOf(defender).receiveResult(page, Activity.RESULT_OK, null);
		// The rate reward and its callback follow the pause directly, without waiting for resume.
		assertEquals("[DorraNoOnPause(), doAddStoneRate(), doRateCallBack()]", EngineStandIn.calls.toString());
	}

	@Test
	public void feedbackMailCarriesUserIdAndTime() throws Exception {
		// Only a mail app that takes plain text can send it.
		ComponentName mailApp = new ComponentName("mail", "mail.Compose");
		shadowOf(defender.getPackageManager()).addActivityIfNotPresent(mailApp);
		IntentFilter text = new IntentFilter(Intent.ACTION_SEND);
		text.addCategory(Intent.CATEGORY_DEFAULT);
		text.addDataType("text/plain");
		// The mail app only matches ACTION_SEND with the default category and text/plain, so the
		// feedback intent must carry that type to start.
		shadowOf(defender.getPackageManager()).addIntentFilterForActivity(mailApp, text);
		shadowOf(defender.getApplication()).checkActivities(true);

		GamePrompt.sendFeedBack("user-42");
		Intent mail = shadowOf(defender).getNextStartedActivityForResult().intent;
		assertEquals(defender.getString(R.string.feedback_email_title), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// (?s) lets the final .* span the remaining lines. The time must read yyyy-MM-dd HH:mm:ss.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).matches(
				"(?s)User ID: user-42\nTime: \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\n.*"));
	}

	@Test
	public void moreGamesOpensOtherGamesMarketPage() {
		GamePrompt.openMore();
		assertEquals(GamePrompt.more_url,
				shadowOf(defender).getNextStartedActivityForResult().intent.getDataString());
	}

	@Test
	public void updatePageLoadsAssetOrAddressAndCancelCloses() {
		// A bare name is loaded from the app's asset folder.
		GamePrompt.openUpdateURL("help.html");
		Dialog dialog = ShadowDialog.getLatestDialog();
		WebView page = (WebView) dialog.findViewById(R.id.wv);
		assertEquals("file:///android_asset/help.html", shadowOf(page).getLastLoadedUrl());
		// The cancel button must dismiss the dialog.
		dialog.findViewById(R.id.btnCancel).performClick();
		assertFalse(dialog.isShowing());

		// A full address is loaded as given.
		GamePrompt.openUpdateURL("https://news.example/update");
		page = (WebView) ShadowDialog.getLatestDialog().findViewById(R.id.wv);
		assertEquals("https://news.example/update", shadowOf(page).getLastLoadedUrl());
	}

	@Test
	public void alertsShowTextOrNamedString() {
		GamePrompt.showAlert("Stage cleared");
		assertEquals("Stage cleared", latestMessage());
		// A name is looked up as a string resource.
		GamePrompt.MultiLanguageAlertBox("network_error");
		assertEquals(defender.getString(R.string.network_error), latestMessage());
		// An unknown name gives an empty message rather than an error.
		GamePrompt.MultiLanguageAlertBox("no_such_string");
		assertEquals("", latestMessage());
	}

	@Test
	public void loadingIndicatorShowsOneAtATime() {
		GamePrompt.ShowIndicator();
		Dialog first = ShadowDialog.getLatestDialog();
		GamePrompt.ShowIndicator();
		Dialog second = ShadowDialog.getLatestDialog();
		// A second ShowIndicator hides the first, so only one indicator shows at a time.
		assertFalse(first.isShowing());
		assertTrue(second.isShowing());
		GamePrompt.HiddenIndicator();
		assertFalse(second.isShowing());

		GamePrompt.showPayLoadingView();
		GamePrompt.hidePayLoadingView();
		// The pay loading view is only forwarded to the engine, in call order.
		assertEquals("[doShowPayLoadingView(), doHidePayLoadingView()]", EngineStandIn.calls.toString());
	}
}
