/*
 * Stand-in for FRT, the DorraNo engine's native library, which is not here and is not rebuilt.
 * Robolectric shadows, registered in src/test/resources/robolectric.properties, give bodies to
 * the natives of DorraNoAndroidAdapter, GamePrompt and Payment that the Java side calls: each
 * call is recorded and printed as one line with its name and arguments. doGetCurrentStage
 * returns the stage set with setStage.
 */
package standin;

import com.dalrolio.defender.GamePrompt;
import com.dalrolio.defender.Payment;
import com.dorrano.DorraNoAndroidAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public class EngineStandIn {
	/** Every call the game made to the engine, one line each, in order. */
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	private static volatile int stage = 0;

	public static void setStage(int currentStage) {
		stage = currentStage;
	}

	static void record(String name, Object... args) {
		StringBuilder line = new StringBuilder(name).append('(');
		for (int i = 0; i < args.length; i++) {
			line.append(i > 0 ? ", " : "").append(args[i]);
		}
		calls.add(line.append(')').toString());
		System.out.println("engine: " + line);
	}

	@Implements(DorraNoAndroidAdapter.class)
	public static class AdapterNatives {
		@Implementation
		protected void DorraNoRender() {
			record("DorraNoRender");
		}

		@Implementation
		protected void DorraNoCreateRenderContext(boolean useGLES2) {
			record("DorraNoCreateRenderContext", useGLES2);
		}

		@Implementation
		protected void DorraNoTouchEvent(int action, int count, int x, int y, float pressure) {
			record("DorraNoTouchEvent", action, count, x, y, pressure);
		}

		@Implementation
		protected void DorraNoKeyboard(String str, int action, boolean bShift, boolean bAlt) {
			record("DorraNoKeyboard", str, action, bShift, bAlt);
		}

		@Implementation
		protected void DorraNoUpdate(boolean bSurfaceChanged) {
			record("DorraNoUpdate", bSurfaceChanged);
		}

		@Implementation
		protected void DorraNoInitApk(String sourceDir, String documentPath) {
			record("DorraNoInitApk", sourceDir, documentPath);
		}

		@Implementation
		protected void DorraNoInitApplication() {
			record("DorraNoInitApplication");
		}

		@Implementation
		protected void DorraNoQuitApplication() {
			record("DorraNoQuitApplication");
		}

		@Implementation
		protected void DorraNoOnPause() {
			record("DorraNoOnPause");
		}

		@Implementation
		protected void DorraNoOnResume() {
			record("DorraNoOnResume");
		}

		@Implementation
		protected void DorraNoSetSystemMerices(int width, int height) {
			record("DorraNoSetSystemMerices", width, height);
		}

		@Implementation
		protected void setOrientation(int flag) {
			record("setOrientation", flag);
		}
	}

	@Implements(GamePrompt.class)
	public static class GamePromptNatives {
		@Implementation
		protected static void doLogin() {
			record("doLogin");
		}

		@Implementation
		protected static void doLuckyCallBack() {
			record("doLuckyCallBack");
		}

		@Implementation
		protected static void doRateCallBack() {
			record("doRateCallBack");
		}

		@Implementation
		protected static void doShowPayLoadingView() {
			record("doShowPayLoadingView");
		}

		@Implementation
		protected static void doHidePayLoadingView() {
			record("doHidePayLoadingView");
		}

		@Implementation
		protected static void doAddStoneLucky() {
			record("doAddStoneLucky");
		}

		@Implementation
		protected static void doAddStoneRate() {
			record("doAddStoneRate");
		}

		@Implementation
		protected static void doSetLang(String langID) {
			record("doSetLang", langID);
		}
	}

	@Implements(Payment.class)
	public static class PaymentNatives {
		@Implementation
		protected static int doGetCurrentStage() {
			record("doGetCurrentStage");
			return stage;
		}

		@Implementation
		protected static void doPurchaseCallback(int purchaseState, int orderid, int providerid,
				double price, int purchasePropNum, int score) {
			record("doPurchaseCallback", purchaseState, orderid, providerid, price, purchasePropNum, score);
		}
	}
}
