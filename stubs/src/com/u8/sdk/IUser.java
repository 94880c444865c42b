/*
 * Part of the U8 SDK replacement (see U8SDK): a channel's user plugin, named by UserPlugin in the
 * config and built with the activity.
 */
package com.u8.sdk;

public interface IUser {
	boolean isSupport(String method);

	void login();

	void switchLogin();

	void exit();

	void submitExtraData(UserExtraData extraData);

	void showAccountCenter();
}
