/* Stand-in for the IDE platform, which hosts this plug-in: only the members the built files call. */
package com.intellij.ide;

public interface AppLifecycleListener {
	void appWillBeClosed(boolean isRestart);
}
