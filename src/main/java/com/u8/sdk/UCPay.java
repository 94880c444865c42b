/*
 * Payment plugin whose constructor keeps nothing; every pay call goes to UCSDK.paySDK with U8SDK's
 * current context and the given params.
 */
package com.u8.sdk;

import android.app.Activity;

/**
 * The UC pay plugin that U8SDK loads by the PayPlugin name in developer_config.properties. Each
 * payment is handed on to UCSDK.
 */
public class UCPay implements IPay {

	public UCPay(Activity context) {
	}

	@Override
	public void pay(PayParams params) {
		UCSDK.getInstance().paySDK(U8SDK.getInstance().getContext(), params);
	}
}
