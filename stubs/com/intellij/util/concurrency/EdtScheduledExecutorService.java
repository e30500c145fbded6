/* Stand-in for the IDE platform, which hosts this plug-in: only the members the built files call. */
package com.intellij.util.concurrency;

import java.util.concurrent.TimeUnit;

import javax.swing.Timer;

public class EdtScheduledExecutorService {
	private static final EdtScheduledExecutorService instance = new EdtScheduledExecutorService();

	public static EdtScheduledExecutorService getInstance() {
		return instance;
	}

	/** Runs the command once on the Swing event thread after the delay. */
	public void schedule(Runnable command, long delay, TimeUnit unit) {
		final Timer timer = new Timer((int) unit.toMillis(delay), event -> command.run());
		timer.setRepeats(false);
		timer.start();
	}
}
