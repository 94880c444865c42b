/*
 * Part of the U8 SDK replacement (see U8SDK): a pay result and its extension.
 */
package com.u8.sdk;

public class PayResult {

	private final String extension;

	public PayResult(String extension) {
		this.extension = extension;
	}

	public String getExtension() {
		return extension;
	}
}
