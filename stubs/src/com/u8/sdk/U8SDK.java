/*
 * Small working replacement for the U8 SDK aggregator (outside code that no registry serves):
 * reads assets/developer_config.properties, loads the channel's user and pay plugins that it
 * names, forwards the activity's lifecycle to the registered callbacks and hands results on to the
 * game's listener. The U8 login verification server is a game's server and is not rebuilt:
 * verifyLogin stands in for it.
 */
package com.u8.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.u8.sdk.plugin.U8Pay;
import com.u8.sdk.plugin.U8User;
import com.u8.sdk.verify.UToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.Consumer;

public class U8SDK {

	private static final String TAG = "U8SDK";
	private static final String CONFIG = "developer_config.properties";
	private static U8SDK instance;

	private Activity context;
	private SDKParams developInfo;
	private IU8SDKListener listener;
	private final List<IActivityCallback> activityCallbacks = new ArrayList<IActivityCallback>();
	private String sdkUserID;
	private String sdkExtension;

	public static U8SDK getInstance() {
		if (instance == null) {
			instance = new U8SDK();
		}
		return instance;
	}

	public void init(Activity context) {
		this.context = context;
		this.developInfo = new SDKParams(loadConfig());
		U8User.getInstance().init((IUser) newPlugin("UserPlugin"));
		U8Pay.getInstance().init((IPay) newPlugin("PayPlugin"));
	}

	private Properties loadConfig() {
		Properties configs = new Properties();
		try (InputStream in = context.getAssets().open(CONFIG)) {
			configs.load(new InputStreamReader(in, "UTF-8"));
		} catch (Exception e) {
			Log.e(TAG, "cannot read " + CONFIG, e);
		}
		return configs;
	}

	private Object newPlugin(String key) {
		String className = developInfo.getString(key);
		if (className == null) {
			Log.e(TAG, "no " + key + " in " + CONFIG);
			return null;
		}
		try {
			return Class.forName(className).getConstructor(Activity.class).newInstance(context);
		} catch (Exception e) {
			Log.e(TAG, "cannot create the plugin " + className, e);
			return null;
		}
	}

	public Activity getContext() {
		return context;
	}

	public SDKParams getSDKParams() {
		return developInfo;
	}

	public void setSDKListener(IU8SDKListener listener) {
		this.listener = listener;
	}

	public void setActivityCallback(IActivityCallback callback) {
		if (callback != null && !activityCallbacks.contains(callback)) {
			activityCallbacks.add(callback);
		}
	}

	public void setSDKUserID(String sdkUserID) {
		this.sdkUserID = sdkUserID;
		Log.d(TAG, "sdk user id " + sdkUserID);
	}

	public void setSDKExtension(String sdkExtension) {
		this.sdkExtension = sdkExtension;
	}

	public String getSDKExtension() {
		return sdkExtension;
	}

	public void onResult(int code, String msg) {
		Log.d(TAG, "onResult " + code + " " + msg);
		if (listener != null) {
			listener.onResult(code, msg);
		}
	}

	/** The channel's login result: handed to the listener, then verified. */
	public void onLoginResult(String result) {
		if (listener != null) {
			listener.onLoginResult(result);
			listener.onAuthResult(verifyLogin(result));
		}
	}

	/** Stands in for the U8 verification server: the channel's session id becomes the token. */
	private UToken verifyLogin(String sid) {
		return new UToken(sid);
	}

	public void runOnMainThread(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			new Handler(Looper.getMainLooper()).post(runnable);
		}
	}

	/** Hands a lifecycle event to every callback, on a copy: a callback may register another. */
	private void each(Consumer<IActivityCallback> event) {
		new ArrayList<IActivityCallback>(activityCallbacks).forEach(event);
	}

	public void onCreate() {
		each(callback -> callback.onCreate());
	}

	public void onStart() {
		each(callback -> callback.onStart());
	}

	public void onPause() {
		each(callback -> callback.onPause());
	}

	public void onResume() {
		each(callback -> callback.onResume());
	}

	public void onStop() {
		each(callback -> callback.onStop());
	}

	public void onRestart() {
		each(callback -> callback.onRestart());
	}

	public void onDestroy() {
		each(callback -> callback.onDestroy());
	}

	public void onBackPressed() {
		each(callback -> callback.onBackPressed());
	}

	public void onNewIntent(Intent newIntent) {
		each(callback -> callback.onNewIntent(newIntent));
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		each(callback -> callback.onActivityResult(requestCode, resultCode, data));
	}
}
