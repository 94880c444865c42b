/*
 * Part of the U8 SDK replacement (see U8SDK): a channel's pay plugin, named by PayPlugin in the
 * config and built with the activity.
 */
package com.u8.sdk;

public interface IPay {
	void pay(PayParams params);
}
