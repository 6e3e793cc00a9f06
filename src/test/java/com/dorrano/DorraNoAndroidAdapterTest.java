/*
 * Robolectric tests that drive the Main and Defender activities through lifecycle steps,
 * configuration changes, window focus, GL surface callbacks and input events, then compare the
 * engine calls each step produced. The native engine calls are recorded by the EngineStandIn
 * shadows into the static EngineStandIn.calls list, in order. Each assertion compares that list's
 * text with the expected calls. Because the list is static and shared, it is cleared before each
 * test and again whenever a test wants to check only the calls made after some point. The static
 * DorraNoMusic.player and DorraNoSound.soundPool are shared in the same way.
 */
package com.dorrano;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dalrolio.defender.Defender;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import standin.EngineStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DorraNoAndroidAdapterTest {
	@Before
	public void clearCalls() {
		// Without this, calls recorded by an earlier test would show up in the next test's
		// expected lists.
		EngineStandIn.calls.clear();
	}

	@Test
	public void mainActivityReportsOrientationChangesAndLifecycle() {
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		// setup() runs create, start, postCreate, resume and visible, and DorraNoInitApk is
		// expected to be the first engine call.
		assertTrue(EngineStandIn.calls.get(0).startsWith("DorraNoInitApk("));
		EngineStandIn.calls.clear();

		RuntimeEnvironment.setQualifiers("+land");
		// The qualifiers only change the configuration, and configurationChange is what delivers
		// it: landscape is expected to report setOrientation(3) and portrait setOrientation(1).
		controller.configurationChange();
		RuntimeEnvironment.setQualifiers("+port");
		controller.configurationChange();
		// Each pause is expected to give DorraNoOnPause, but the resume between them records
		// nothing for Main, and stop/destroy ends with a single DorraNoQuitApplication.
		controller.pause().resume().pause().stop().destroy();
		assertEquals("[setOrientation(3), setOrientation(1), DorraNoOnPause(), DorraNoOnPause(), "
				+ "DorraNoQuitApplication()]", EngineStandIn.calls.toString());
	}

	@Test
	public void defenderFocusPausesAndResumesEngineAndMusic() throws Exception {
		ActivityController<Defender> controller = Robolectric.buildActivity(Defender.class).setup();
		DataSource music = DataSource.toDataSource("music");
		// ShadowMediaPlayer needs media info registered for a data source before it will accept
		// it: a duration of 60000 ms and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(music, new ShadowMediaPlayer.MediaInfo(60000, 0));
		// The activity acts on this static player, so the test installs a started one for the
		// focus change to pause.
		DorraNoMusic.player = new MediaPlayer();
		DorraNoMusic.player.setDataSource("music");
		DorraNoMusic.player.prepare();
		DorraNoMusic.player.start();
		EngineStandIn.calls.clear();

		// Losing focus is expected to pause both the music and the engine, and regaining it to
		// resume both.
		controller.windowFocusChanged(false);
		assertFalse(DorraNoMusic.player.isPlaying());
		controller.windowFocusChanged(true);
		assertTrue(DorraNoMusic.player.isPlaying());
		controller.pause().resume();
		// A lifecycle resume without a focus change is expected to record doPurchaseCallback
		// rather than DorraNoOnResume.
		assertEquals("[DorraNoOnPause(), DorraNoOnResume(), DorraNoOnPause(), "
				+ "doPurchaseCallback(2, 0, 0, 0.1, 1, 0)]", EngineStandIn.calls.toString());

		controller.pause().stop().destroy();
		assertTrue(EngineStandIn.calls.contains("DorraNoQuitApplication()"));
		// Destroy is expected to clear both static audio fields and kill the process, which
		// ShadowProcess records.
		assertNull(DorraNoMusic.player);
		assertNull(DorraNoSound.soundPool);
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void viewHandsSurfaceFramesAndTouchesToEngine() throws Exception {
		RuntimeEnvironment.setQualifiers("+land");
		ActivityController<Defender> controller = Robolectric.buildActivity(Defender.class);
		// As the manifest's portrait asks, which Robolectric does not apply by itself.
		controller.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		Defender defender = controller.setup().get();
		DorraNoAndroidGL view = (DorraNoAndroidGL) ((ViewGroup) defender.findViewById(android.R.id.content))
				.getChildAt(0);
		assertTrue(DorraNoSystemInfo.instance().width > DorraNoSystemInfo.instance().height);
		// With a landscape display, the activity is expected to replace the requested portrait
		// with landscape.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, defender.getRequestedOrientation());
		EngineStandIn.calls.clear();

		// The renderer is called directly with null GL arguments. Together, the three calls are
		// expected to give one render context, the 800x480 metrics, an update flagged true then
		// false, and one render.
		view.renderer.onSurfaceCreated(null, null);
		view.renderer.onSurfaceChanged(null, 800, 480);
		view.renderer.onDrawFrame(null);
		assertEquals("[DorraNoCreateRenderContext(false), DorraNoSetSystemMerices(800, 480), "
				+ "DorraNoUpdate(true), DorraNoUpdate(false), DorraNoRender()]",
				EngineStandIn.calls.toString());

		EngineStandIn.calls.clear();
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 12, 34, 0));
		// The touch call may reach the engine on another thread, so this polls for up to 100 × 50
		// ms = 5 s until the first call shows up.
		for (int i = 0; i < 100 && EngineStandIn.calls.isEmpty(); i++) {
			Thread.sleep(50);
		}
		// Expected arguments: action 0 (ACTION_DOWN), one pointer, x 12, y 34, and pressure 1.0,
		// which is what this MotionEvent.obtain overload sets.
		assertEquals("[DorraNoTouchEvent(0, 1, 12, 34, 1.0)]", EngineStandIn.calls.toString());
	}

	@Test
	public void sensorOrientationAndKeysFollowTheirRules() {
		Robolectric.buildActivity(Defender.class).setup();
		DorraNoAndroidAdapter adapter = DorraNoAndroidAdapter.instance();
		Configuration config = adapter.ctx.getResources().getConfiguration();
		// Each row is {configuration orientation, sensor degrees, expected getOrientation()}, and
		// pairs of rows sit on both sides of a boundary. For example, in portrait 164 gives 1 and
		// 165 gives 2, while in landscape 74 gives 4 and 75 gives 3.
		int[][] expected = {
				{Configuration.ORIENTATION_PORTRAIT, 164, 1}, {Configuration.ORIENTATION_PORTRAIT, 165, 2},
				{Configuration.ORIENTATION_PORTRAIT, 195, 2}, {Configuration.ORIENTATION_PORTRAIT, 196, 1},
				{Configuration.ORIENTATION_LANDSCAPE, 74, 4}, {Configuration.ORIENTATION_LANDSCAPE, 75, 3},
				{Configuration.ORIENTATION_LANDSCAPE, 105, 3}, {Configuration.ORIENTATION_LANDSCAPE, 106, 4},
				{Configuration.ORIENTATION_UNDEFINED, 90, 3}, {Configuration.ORIENTATION_UNDEFINED, 180, 2},
				{Configuration.ORIENTATION_UNDEFINED, 270, 4}, {Configuration.ORIENTATION_UNDEFINED, 350, 1},
				{Configuration.ORIENTATION_UNDEFINED, 45, 1}};
		for (int[] rule : expected) {
			// The shared Configuration is changed in place, so the listener sees the orientation
			// without a real rotation.
			config.orientation = rule[0];
			adapter.orientationListener.onOrientationChanged(rule[1]);
			assertEquals(rule[0] + "/" + rule[1], rule[2], adapter.getOrientation());
		}

		// The back key is expected not to be consumed, while other keys are.
		assertFalse(adapter.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(adapter.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		// editText is private, so reflection fills it. onKeyUp is then expected to send its text
		// along with the key code.
		ReflectionHelpers.<EditText>getField(adapter, "editText").setText("Ann");
		EngineStandIn.calls.clear();
		assertTrue(adapter.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
		assertEquals("[DorraNoKeyboard(Ann, " + KeyEvent.KEYCODE_A + ", false, true)]", EngineStandIn.calls.toString());
	}
}
