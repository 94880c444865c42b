/*
 * Stand-in for the cocos2d-x engine view (a whole engine, not rebuilt). There is no GL here, so
 * it is a plain View and queueEvent runs each event at once instead of on a GL thread.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.view.View;

public class Cocos2dxGLSurfaceView extends View {

	private static Cocos2dxGLSurfaceView instance;

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
		instance = this;
	}

	public static Cocos2dxGLSurfaceView getInstance() {
		return instance;
	}

	public void queueEvent(Runnable event) {
		// Runs on the caller's thread and finishes before queueEvent returns, unlike
		// GLSurfaceView.
		event.run();
	}
}
