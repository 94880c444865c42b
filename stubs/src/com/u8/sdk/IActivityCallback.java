/*
 * Part of the U8 SDK replacement (see U8SDK): what a plugin hears of the activity's lifecycle.
 */
package com.u8.sdk;

import android.content.Intent;

public interface IActivityCallback {
	void onCreate();

	void onStart();

	void onPause();

	void onResume();

	void onStop();

	void onRestart();

	void onDestroy();

	void onBackPressed();

	void onNewIntent(Intent newIntent);

	void onActivityResult(int requestCode, int resultCode, Intent data);
}
