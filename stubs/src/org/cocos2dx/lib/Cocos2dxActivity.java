/*
 * Stand-in for the Java side of the cocos2d-x engine (a whole engine, not rebuilt): the activity
 * only creates the engine view and shows it.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Unlike cocos2d-x, no native library or renderer is loaded.
		setContentView(new Cocos2dxGLSurfaceView(this));
	}
}
