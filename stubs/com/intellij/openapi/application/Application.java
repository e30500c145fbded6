/* Stand-in for the IDE platform, which hosts this plug-in: only the members the built files call. */
package com.intellij.openapi.application;

public interface Application {
	boolean isDisposed();
}
