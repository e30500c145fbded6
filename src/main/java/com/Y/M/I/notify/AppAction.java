package com.Y.M.I.notify;

import com.intellij.openapi.application.Application;

/**
 * Action run once the application is ready.
 */
public interface AppAction {
	void onApplicationReady(Application application);

	/**
	 * Called instead of {@link #onApplicationReady} when the application is already disposed.
	 */
	default void onApplicationDisposed() {
	}
}
