/*
 * Part of the U8 SDK replacement (see U8SDK): the game's listener for SDK results.
 */
package com.u8.sdk;

import com.u8.sdk.verify.UToken;

public interface IU8SDKListener {
	void onResult(int code, String msg);

	void onInitResult(InitResult result);

	void onLoginResult(String result);

	void onSwitchAccount();

	void onSwitchAccount(String result);

	void onLogout();

	void onAuthResult(UToken token);

	void onPayResult(PayResult result);
}
