package com.dorrano;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The engine's view. The renderer hands the surface's creation, its size and each frame to the
 * engine's natives, and touches are queued to the GL thread, where the engine runs.
 */
public class DorraNoAndroidGL extends GLSurfaceView {
	final Renderer renderer = new DorraNoRenderer();

	public DorraNoAndroidGL(Context context) {
		super(context);
		// The adapter compares these with the requested orientation right after creating the view.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		DorraNoSystemInfo.instance().width = dm.widthPixels;
		DorraNoSystemInfo.instance().height = dm.heightPixels;
		if (DorraNoAndroidAdapter.instance().getIsGLES20()) {
			setEGLContextClientVersion(2);
		}
		setRenderer(renderer);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int index = event.getActionIndex();
		final int action = event.getActionMasked();
		final int count = event.getPointerCount();
		final int x = (int) event.getX(index);
		final int y = (int) event.getY(index);
		final float pressure = event.getPressure(index);
		queueEvent(new Runnable() {
			@Override
			public void run() {
				DorraNoAndroidAdapter.instance().DorraNoTouchEvent(action, count, x, y, pressure);
			}
		});
		return true;
	}

	static class DorraNoRenderer implements Renderer {
		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			DorraNoAndroidAdapter adapter = DorraNoAndroidAdapter.instance();
			adapter.DorraNoCreateRenderContext(adapter.getIsGLES20());
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			DorraNoAndroidAdapter.instance().DorraNoSetSystemMerices(width, height);
			DorraNoAndroidAdapter.instance().DorraNoUpdate(true);
		}

		@Override
		public void onDrawFrame(GL10 gl) {
			DorraNoAndroidAdapter.instance().DorraNoUpdate(false);
			DorraNoAndroidAdapter.instance().DorraNoRender();
		}
	}
}
