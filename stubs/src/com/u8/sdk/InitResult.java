/*
 * Part of the U8 SDK replacement (see U8SDK): an init result, telling whether the channel has an
 * exit of its own.
 */
package com.u8.sdk;

public class InitResult {

	private final boolean sdkExit;

	public InitResult(boolean sdkExit) {
		this.sdkExit = sdkExit;
	}

	public boolean isSDKExit() {
		return sdkExit;
	}
}
