/*
 * Part of the U8 SDK replacement (see U8SDK): hands the game's payments on to the channel's pay
 * plugin.
 */
package com.u8.sdk.plugin;

import com.u8.sdk.IPay;
import com.u8.sdk.PayParams;

public class U8Pay {

	private static U8Pay instance;

	private IPay payPlugin;

	public static U8Pay getInstance() {
		if (instance == null) {
			instance = new U8Pay();
		}
		return instance;
	}

	public void init(IPay payPlugin) {
		this.payPlugin = payPlugin;
	}

	public void pay(PayParams params) {
		if (payPlugin != null) {
			payPlugin.pay(params);
		}
	}
}
