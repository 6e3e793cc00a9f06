/*
 * Robolectric tests of starting the game's activity and of leaving it with back.
 * EngineStandIn.calls records each engine call as text. Clearing that record before each test lets
 * the first test compare the whole start-up sequence exactly.
 */
package com.dalrolio.defender;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.dorrano.DorraNoAndroidGL;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.EngineStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DefenderTest {
	@Before
	public void clearCalls() {
		EngineStandIn.calls.clear();
	}

	@Test
	public void startSetsUpEngineLanguageAndLogin() {
		// Only create runs here, so the asserted calls are the ones made during onCreate.
		Defender defender = Robolectric.buildActivity(Defender.class).create().get();
		// The expected data folder is the app's package folder under external storage's
		// Android/data.
		String folder = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/Android/data/" + defender.getPackageName();
		String apk = defender.getApplicationInfo().sourceDir;
		// Order matters: the engine is given the APK path and data folder, then initialised, then
		// given portrait orientation 1 and the language "en", and only then does login start.
		assertEquals("[DorraNoInitApk(" + apk + ", " + folder + "), DorraNoInitApplication(), "
				+ "setOrientation(1), doSetLang(en), doLogin()]", EngineStandIn.calls.toString());
		// Start-up must leave a "document" folder inside the data folder.
		assertTrue(new File(folder, "document").isDirectory());
		assertTrue(((ViewGroup) defender.findViewById(android.R.id.content))
				.getChildAt(0) instanceof DorraNoAndroidGL);
		// The id in memory must match the one saved under "user_id", so the user id is created and
		// stored during start-up.
		assertEquals(UserManager.Instance().GetUserID(), defender
				.getSharedPreferences("user", Context.MODE_PRIVATE).getString("user_id", null));
		// Platform 3 is what Payment reports for the configured pay platform.
		assertEquals(3, Payment.getPlatformID());
	}

	@Test
	public void backKeyShowsExitDialogWhoseOkFinishes() {
		// setup runs through resume, so the window can show the exit dialog.
		Defender defender = Robolectric.buildActivity(Defender.class).setup().get();
		// The back key is consumed, returning true, rather than passed on.
		assertTrue(defender.onKeyDown(KeyEvent.KEYCODE_BACK,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// Showing the dialog alone must not finish the activity.
		assertFalse(defender.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work the click posted before the finishing check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(defender.isFinishing());
	}
}
