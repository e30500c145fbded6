package com.lorrabex.info;

/**
 * Holds the build number information.
 */
public class ConditionsProvider {
	final String buildNumberInfo;

	public ConditionsProvider(final String buildNumberInfo) {
		this.buildNumberInfo = buildNumberInfo;
	}
}
