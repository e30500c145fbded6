/* Stand-in for the IDE platform, which hosts this plug-in: only the members the built files call. */
package com.intellij.openapi.application.impl;

import com.intellij.openapi.application.ex.ApplicationInfoEx;

import java.util.Calendar;

public class ApplicationInfoImpl extends ApplicationInfoEx {
	private static final ApplicationInfoImpl shadowInstance = new ApplicationInfoImpl();

	private volatile Calendar buildDate;
	private volatile Calendar majorReleaseBuildDate;

	public static ApplicationInfoImpl getShadowInstance() {
		return shadowInstance;
	}

	/** The host's part: the dates it knows, null for an unknown one. */
	public void setBuildDates(Calendar buildDate, Calendar majorReleaseBuildDate) {
		this.buildDate = buildDate;
		this.majorReleaseBuildDate = majorReleaseBuildDate;
	}

	@Override
	public Calendar getBuildDate() {
		return buildDate;
	}

	@Override
	public Calendar getMajorReleaseBuildDate() {
		return majorReleaseBuildDate;
	}
}
