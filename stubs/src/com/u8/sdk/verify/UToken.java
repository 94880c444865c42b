/*
 * Part of the U8 SDK replacement (see U8SDK): the token that login verification gives.
 */
package com.u8.sdk.verify;

public class UToken {

	private final String token;

	public UToken(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}
}
