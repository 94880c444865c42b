/*
 * User plugin that forwards login, account switching, exit and role-data submission to the UCSDK
 * singleton, and leaves showAccountCenter empty. Constructing it starts UCSDK's initialisation
 * with U8SDK's SDK params as they stand at that moment. The Activity it keeps is the one later
 * handed to the exit call.
 */
package com.u8.sdk;

import android.app.Activity;
import android.util.Log;

/**
 * The UC user plugin that U8SDK loads by the UserPlugin name in developer_config.properties.
 * Building it initialises UCSDK; every call is handed on to UCSDK.
 */
public class UCUser implements IUser {

	private Activity context;

	public UCUser(Activity context) {
		this.context = context;
		Log.e("U8SDK", "-----------------UC-------------UCUser init");
		UCSDK.getInstance().initSDK(context, U8SDK.getInstance().getSDKParams());
	}

	/**
	 * UC has no account centre, so showAccountCenter is the one call that is not supported.
	 */
	@Override
	public boolean isSupport(String method) {
		// A null method name throws NullPointerException, since equals is called on it.
		return method.equals("login") || method.equals("switchLogin")
				|| method.equals("exit") || method.equals("submitExtraData");
	}

	@Override
	public void login() {
		UCSDK.getInstance().login();
	}

	@Override
	public void switchLogin() {
		UCSDK.getInstance().switchAccount();
	}

	@Override
	public void exit() {
		UCSDK.getInstance().ucSdkExit(context);
	}

	@Override
	public void submitExtraData(UserExtraData extraData) {
		UCSDK.getInstance().submitExtendData(extraData);
	}

	@Override
	public void showAccountCenter() {
	}
}
