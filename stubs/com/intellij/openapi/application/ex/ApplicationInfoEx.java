/* Stand-in for the IDE platform, which hosts this plug-in: only the members the built files call. */
package com.intellij.openapi.application.ex;

import java.util.Calendar;

public abstract class ApplicationInfoEx {
	/** @return the build date, or null when unknown */
	public abstract Calendar getBuildDate();

	/** @return the major release build date, or null when unknown */
	@Deprecated
	public abstract Calendar getMajorReleaseBuildDate();
}
