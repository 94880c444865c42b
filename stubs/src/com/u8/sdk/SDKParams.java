/*
 * Part of the U8 SDK replacement (see U8SDK): the values of assets/developer_config.properties.
 */
package com.u8.sdk;

import java.util.Properties;

public class SDKParams {

	private final Properties configs;

	public SDKParams(Properties configs) {
		this.configs = configs;
	}

	/** Null when the key is missing. */
	public String getString(String key) {
		return configs.getProperty(key);
	}

	/** 0 when the key is missing. */
	public int getInt(String key) {
		String value = getString(key);
		return value == null ? 0 : Integer.parseInt(value.trim());
	}

	public boolean getBoolean(String key) {
		return Boolean.parseBoolean(getString(key));
	}
}
