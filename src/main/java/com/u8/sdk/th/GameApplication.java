/*
 * Loads the native library megjb when the application process is created.
 */
package com.u8.sdk.th;

import android.app.Application;

public class GameApplication extends Application {

	@Override
	public void onCreate() {
		System.loadLibrary("megjb");	
	}

}
