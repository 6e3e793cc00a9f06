/*
 * Entry activity that hands each lifecycle callback to the shared adapter and turns configuration
 * changes into native orientation codes.
 */
package com.dorrano;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

public class Main extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        DorraNoAndroidAdapter.instance().onCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
		// Reads the current resources rather than newConfig. Portrait sends 1, landscape sends 3,
		// and any other value sends nothing.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){//竖屏  
			DorraNoAndroidAdapter.instance().setOrientation(1);
		} else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){  
			DorraNoAndroidAdapter.instance().setOrientation(3);
		}
    	super.onConfigurationChanged(newConfig);
    }
    
    @Override
    public void onDestroy()
    {
        DorraNoAndroidAdapter.instance().onDestroy(this);
        super.onDestroy();
        // Ending the process drops the static adapter and the native library state, so the next
        // launch loads them again.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    
    @Override
    public void onPause()
    {
        DorraNoAndroidAdapter.instance().onPause(this);
		super.onPause();
    }
    
    @Override
    public void onResume()
    {
        DorraNoAndroidAdapter.instance().onResume(this);
    	super.onResume();
    }
}
