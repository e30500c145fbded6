/* Stand-in for the IDE platform, which hosts this plug-in: only the members the built files call. */
package com.intellij.openapi.application;

public class ApplicationManager {
	private static volatile Application application;

	/** @return the application the host set, or null before that */
	public static Application getApplication() {
		return application;
	}

	/** The host's part: sets the running application. */
	public static void setApplication(Application newApplication) {
		application = newApplication;
	}
}
