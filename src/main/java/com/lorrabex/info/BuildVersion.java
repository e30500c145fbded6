package com.lorrabex.info;

import org.jetbrains.annotations.Nullable;

/**
 * Build and version information with an optional suffix.
 */

public class BuildVersion extends ConditionsProvider {

	@Nullable
	private final String suffix;

	public BuildVersion(final String buildNumberInfo) {
		this(buildNumberInfo, null);
	}

	public BuildVersion(final String buildNumberInfo, @Nullable final String suffix) {
		super(buildNumberInfo);
		this.suffix = suffix;
	}

	/**
	 * Returns optional version suffix.
	 * @return optional version suffix
	 */
	@Nullable
	public String getSuffix() {
		return suffix;
	}
}
