/*
 * Part of the U8 SDK replacement (see U8SDK): no analytics plugin is configured, so it only logs.
 */
package com.u8.sdk.plugin;

import android.util.Log;

public class U8Analytics {

	private static U8Analytics instance;

	public static U8Analytics getInstance() {
		if (instance == null) {
			instance = new U8Analytics();
		}
		return instance;
	}

	public void logout() {
		Log.d("U8SDK", "analytics: logout (no analytics plugin)");
	}
}
