/*
 * The start: plays the device's part for the activity named by -Dactivity (Defender by default,
 * or com.dorrano.Main). Through Robolectric it creates, starts and resumes the activity, gives
 * it window focus, presses the back key (and OK on the dialog this shows, if any), then pauses
 * and destroys it. The stand-ins' printed lines show what the game did.
 */
package standin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Launcher {
	@Test
	public void start() throws Exception {
		PaymentServiceStandIn.start();
		String name = System.getProperty("activity", "com.dalrolio.defender.Defender");
		System.out.println("== start " + name);
		ActivityController<? extends Activity> controller =
				Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class));
		controller.create().start().resume().visible().windowFocusChanged(true);
		Activity activity = controller.get();

		System.out.println("== back key");
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog instanceof AlertDialog && dialog.isShowing()) {
			System.out.println("== OK on the dialog");
			((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("== finishing: " + activity.isFinishing());

		System.out.println("== pause and destroy");
		controller.pause().stop().destroy();
	}
}
