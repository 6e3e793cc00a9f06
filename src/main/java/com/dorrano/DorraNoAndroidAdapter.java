/*
 * Connects an Android activity to a native engine loaded from the FRT library. The activity passes
 * its lifecycle calls to one shared instance, which calls native methods to start, pause, resume
 * and quit the engine and to pass key input. onCreate must run first: it stores the activity in
 * ctx, creates the EditText that onKeyUp reads, and builds the orientation listener that the focus
 * and pause handlers turn on and off. The listener writes a code that getOrientation returns,
 * while setOrientation sends codes straight to native code. Music and sound helpers are stopped,
 * restarted and released alongside the native calls.
 */
package com.dorrano;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.WindowManager;
import android.widget.EditText;

import java.io.File;
import java.io.IOException;

public class DorraNoAndroidAdapter {
    private static final String TAG = "DorraNoAndroidAdapter";
    
    /**
     * Created on the first call to instance() and then reused for the life of the process.
     */
    private static DorraNoAndroidAdapter instance;
    public int avaiableMemory;
    
    private EditText editText;

    private GLSurfaceView mGLView;
    // GPUInfo
    public static String GPUInfo = "";
    public Activity ctx;
    private boolean mIsGLES20 = false;
    public void setIsGLES20(boolean isGLES20) {
        mIsGLES20 = isGLES20;
    }
    
    public boolean getIsGLES20(){
    	return mIsGLES20;
    }
    
    // load library
    static {
        // A failed load is only printed, so the class still initializes. Each native method below
        // then throws UnsatisfiedLinkError when it is called.
        try {
            System.loadLibrary("FRT");
        } catch (UnsatisfiedLinkError e) {
            System.err.println("WARNING: Could not load library FRT!");
        }
    }
    
    /**
     * Stays null until onCreate builds it, which is why onPause and onWindowFocusChanged test it
     * before use.
     */
    OrientationEventListener orientationListener = null;
    
    private DorraNoAndroidAdapter() {}
    
    public static DorraNoAndroidAdapter instance()
    {
        if (instance == null)
        {
            instance = new DorraNoAndroidAdapter();
        }
        return instance;
    }

    public native void DorraNoRender();

    public native void LoadMediaComplete();

    public native void LoadMediaError();

    public native void DorraNoCreateRenderContext(boolean useGLES2);

    public native void DorraNoDestroyRenderContext();

    public native void DorraNoTouchEvent(int action, int count, int x, int y, float pressure);
    
    public native void DorraNoGesture(int action, float mx, float my, float sx, float sy, float scale);
    
    public native void DorraNoKeyboard(String str, int action, boolean bShift, boolean bAlt);

    public native void DorraNoUpdate(boolean bSurfaceChanged);

    public native void DorraNoInitApk(String sourceDir, String documentPath);

    public native void DorraNoInitApplication();

    public native void DorraNoQuitApplication();

    public native void DorraNoOnPause();

    public native void DorraNoOnResume();

    public native void DorraNoSetSystemMerices(int width, int height);
    
    public native void DorraNoInitView();

    public native void DorraNoReleaseView();

    public native void setOrientation(int flag); 
    
    public native void setIsGLES2Renderer(boolean flag);

    /**
     * Native setup runs in a fixed order: DorraNoInitApk, then DorraNoInitApplication, before the
     * GL view is created and shown. A missing package entry ends startup with a RuntimeException.
     */
    public void onCreate(Activity context)
    {
        ctx = context;
      
        // hide window title bar
        ctx.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Android requires requestWindowFeature to run before setContentView, so this must stay
		// ahead of the call further down.
		ctx.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);

        PackageManager packMgmr = ctx.getPackageManager();
        ApplicationInfo app = null;
        try {
            app = packMgmr.getApplicationInfo(ctx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException("Unable to locate assets, aborting...");
        }
        
        String apkFilePath = app.sourceDir;                
        // The base path is <external storage>/Android/data/<package>. mkdirs on assets also
        // creates this base, so the plain mkdir calls for cache and document find their parent in
        // place.
        String sdcardPath = Environment.getExternalStorageDirectory()
                .getAbsolutePath()+"/Android/data/"+ctx.getPackageName();
		File assetsPath = new File(sdcardPath+"/assets");
        assetsPath.mkdirs();
		File cachePath = new File(sdcardPath+"/cache");
        cachePath.mkdir();
		File documentPath = new File(sdcardPath+"/document");
        documentPath.mkdir();       
        // Native code gets only the APK path and the base path, not the subdirectories made above.
        DorraNoInitApk(apkFilePath, sdcardPath);  
        
        DorraNoInitApplication();

        editText = new EditText(ctx);

        mGLView = new DorraNoAndroidGL(ctx);

        // When onCreate is reached through instance(), this is the same object, so code 1 goes to
        // native code before the view is shown.
        instance().setOrientation(1);
        ctx.setContentView(mGLView);

        // match the requested orientation to the screen's aspect
		if ((ctx.getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) &&(DorraNoSystemInfo.instance().width > DorraNoSystemInfo.instance().height)) {
               ctx.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
           } 
           if ((ctx.getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) &&(DorraNoSystemInfo.instance().width < DorraNoSystemInfo.instance().height)) {
               ctx.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
           }
        // Only built here; it starts reporting once onWindowFocusChanged enables it. The degree
        // value is matched to 30-degree windows. In a portrait configuration, 165–195 gives 2 and
        // anything else gives 1. In landscape, 75–105 gives 3 and anything else gives 4.
        // Otherwise, a value outside all four windows leaves the field unchanged.
        orientationListener = new OrientationEventListener(ctx, SensorManager.SENSOR_DELAY_FASTEST) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (instance.ctx.getResources().
                        getConfiguration().orientation ==
                        Configuration.ORIENTATION_PORTRAIT) {
                    if (orientation >=165 && orientation <= 195) {
                        DorraNoAndroidAdapter.this.orientation =2;
                        
                    } else {
                        DorraNoAndroidAdapter.this.orientation =1;
                        
                    }
                    
                } else if (instance.ctx.getResources().
                        getConfiguration().orientation ==
                        Configuration.ORIENTATION_LANDSCAPE) {
                    if (orientation >=75 && orientation <=105) {
                        DorraNoAndroidAdapter.this.orientation = 3;
                        
                    } else {
                        
                       
                        DorraNoAndroidAdapter.this.orientation = 4;
                    }
                    
                } else {
                    // 未知方向。。。
                    if (orientation >=75 &&orientation <= 105) {
                        DorraNoAndroidAdapter.this.orientation = 3;
                        
                    } else if (orientation >=165 && orientation<=195) {
                        DorraNoAndroidAdapter.this.orientation = 2;
                    } else if (orientation>=255&&orientation<=285) {
                        DorraNoAndroidAdapter.this.orientation = 4;
                    } else if ((orientation>=345&&orientation<=359)||(orientation>=0&&orientation<=15)) {
                        DorraNoAndroidAdapter.this.orientation = 1;
                     }
                    
            }
 
         }
        };
    }
    /**
     * Stays 0 until the listener first fires.
     */
    int orientation = 0;
    
    public int getOrientation(){
    	return orientation;
    }
    /**
     * Also reached from onWindowFocusChanged when focus is lost, so one pause can run it twice. It
     * pauses native code before it stops the sensor and audio.
     */
    public void onPause(Context context)
    {
        DorraNoOnPause();
        if (orientationListener != null) {
            orientationListener.disable();
        }
        DorraNoMusic.stopMedia(-2);
        DorraNoSound.onPause();
    }

    public void onResume(Context context)
    {

    }
    
    /**
     * Resume work happens here on focus gain, since onResume is empty. If reStartMusic throws,
     * DorraNoSound.onResume is skipped for that call.
     */
    public void onWindowFocusChanged(Context context, boolean hasFocus)
    {
        if (hasFocus) {
            DorraNoOnResume();
            if (orientationListener != null) {
                orientationListener.enable();
            }
            try {
                DorraNoMusic.reStartMusic();
				DorraNoSound.onResume();
            } catch (IOException e) {
                e.printStackTrace();    
            }
        } else {
            onPause(context);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        
    }
    
    /**
     * Drops the activity reference before native quit, then releases music and sound.
     */
    public void onDestroy(Context context)
    {
        if (ctx != null)
        {
            ctx = null;
        }
        Log.i(TAG, "onDestroy()");
        DorraNoQuitApplication();
		DorraNoMusic.releaseMusic();
		DorraNoSound.releaseSound();

    }

    /**
     * Returns false for the back key and true for every other key.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {  
        return (keyCode == KeyEvent.KEYCODE_BACK)?false:true;
    }

    /**
     * Needs onCreate to have run, since it reads editText. It sends the field's whole text, with
     * the key code as the action, shift false and alt true.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {   
        String editTextString = editText.getText().toString();

        DorraNoKeyboard(editTextString, keyCode, false, true);
        return true;
    }
}
