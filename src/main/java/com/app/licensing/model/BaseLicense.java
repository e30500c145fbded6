package com.app.licensing.model;

import java.util.Date;

/**
 * A licence: its product, its level and the period in which it is valid.
 */
public abstract class BaseLicense {
	public abstract String getProductCode();

	public abstract boolean isExpired();

	public abstract Date getExpiryDate();

	public abstract String getName();

	public abstract boolean isFree();

	public abstract boolean isBeta();

	public abstract boolean isCommercial();

	public abstract boolean isDeprecated();

	public abstract boolean isLocked();

	public abstract int getLevel();

	public abstract Date getStartDate();
}
