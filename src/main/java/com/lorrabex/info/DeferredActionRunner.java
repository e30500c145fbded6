/*
 * Polls a future and, once it yields a non-null result, either passes the live application to the
 * action or tells the action that the application was disposed. Each run waits only briefly on the
 * future and then, if still pending, reschedules itself through the EDT scheduled executor instead
 * of blocking.
 */
package com.lorrabex.info;

import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.util.concurrency.EdtScheduledExecutorService;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import com.Y.M.I.notify.AppAction;

/**
 * Runs the action once the project open future has a result; until then it reschedules itself every 3 seconds.
 */
class DeferredActionRunner implements Runnable {
	final Future projectOpenFuture;
	final AppAction action;

	DeferredActionRunner(Future projectOpenFuture, final AppAction action) {
		this.projectOpenFuture = projectOpenFuture;
		this.action = action;
	}

	@Override
	public void run() {
		final Application application = ApplicationManager.getApplication();
		final int delay = 3000;
		boolean finishedSuccessfully = false;
		boolean retry = true;
		// Without an application, retry stays true and the runner is only rescheduled, so polling
		// resumes once an application exists.
		if (application != null) {
			try {
				// Waits at most 10 ms per attempt; a null result ends polling without any
				// callback, as does any exception other than interruption or timeout.
				finishedSuccessfully = projectOpenFuture.get(10, TimeUnit.MILLISECONDS) != null;
				retry = false;
			} catch (InterruptedException | TimeoutException e) {
				// not finished yet, try again later
			} catch (Throwable e) {
				retry = false;
			}
		}
		if (finishedSuccessfully) {
			// The application is non-null here because success can only be set inside the null
			// check above.
			if (!application.isDisposed()) action.onApplicationReady(application);
			else action.onApplicationDisposed();
			return;
		}
		if (retry) {
			EdtScheduledExecutorService.getInstance().schedule(this, delay, TimeUnit.MILLISECONDS);
		}
	}
}
