/*
 * Runs a Cocos2d-x game activity: a static block loads the native game library, onCreate
 * initialises jslib, extension and selfsdk and starts TimeService, and every other lifecycle
 * callback calls super first, then forwards to the matching selfsdk method.
 */
package com.u8.sdk.th;

import android.content.Intent;
import android.os.Bundle;

import com.server.notice.TimeService;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.galnevan.extensions.extension;
import org.gallara.lib.jslib;
import org.mirelor.lib.selfsdk;

public class Game extends Cocos2dxActivity {

	static {
		// Runs once when the class is first loaded, before any lifecycle method of the activity.
		System.loadLibrary("game");
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		selfsdk._onActivityResult(requestCode, resultCode, data);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		jslib.init(this);
		extension.init(this);

		// Keeps the display awake for as long as this activity's window is visible.
		getWindow().addFlags(
				android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		selfsdk._init(this);

		this.startService(new Intent(this, TimeService.class));
	}

	protected void onDestroy() {
		super.onDestroy();
		selfsdk._destroy();
	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		selfsdk._onNewIntent(intent);
	}

	protected void onPause() {
		super.onPause();
		selfsdk._onPause();
	}

	protected void onRestart() {
		super.onRestart();
		selfsdk._onRestart();
	}

	protected void onResume() {
		super.onResume();
		selfsdk._onResume();
	}

	protected void onStop() {
		super.onStop();
		selfsdk._onStop();
	}

	public void finish() {
		super.finish();
		selfsdk._finish();
	}
}
