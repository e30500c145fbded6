package com.lorrabex.info;

import static org.junit.jupiter.api.Assertions.*;

import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.Y.M.I.notify.AppAction;

class DeferredActionRunnerTest {
	private final List<String> calls = new ArrayList<>();
	private final CountDownLatch called = new CountDownLatch(1);
	private final AppAction action = new AppAction() {
		@Override
		public void onApplicationReady(Application application) {
			calls.add("ready " + (application == ApplicationManager.getApplication()));
			called.countDown();
		}

		@Override
		public void onApplicationDisposed() {
			calls.add("disposed");
			called.countDown();
		}
	};

	@AfterEach
	void clearApplication() {
		ApplicationManager.setApplication(null);
	}

	@Test
	void runsTheActionOnceTheFutureHasAResult() {
		ApplicationManager.setApplication(() -> false);
		new DeferredActionRunner(CompletableFuture.completedFuture("project"), action).run();
		assertEquals(List.of("ready true"), calls);
	}

	@Test
	void disposedApplicationGetsOnApplicationDisposed() {
		ApplicationManager.setApplication(() -> true);
		new DeferredActionRunner(CompletableFuture.completedFuture("project"), action).run();
		assertEquals(List.of("disposed"), calls);
	}

	@Test
	void futureNotDoneYetRunsTheActionLater() throws InterruptedException {
		ApplicationManager.setApplication(() -> false);
		final CompletableFuture<String> future = new CompletableFuture<>();
		new DeferredActionRunner(future, action).run();
		assertTrue(calls.isEmpty());

		future.complete("project");
		assertTrue(called.await(10, TimeUnit.SECONDS));
		assertEquals(List.of("ready true"), calls);
	}

	@Test
	void failedFutureRunsNothing() {
		ApplicationManager.setApplication(() -> false);
		new DeferredActionRunner(CompletableFuture.failedFuture(new IllegalStateException()), action).run();
		assertTrue(calls.isEmpty());
	}
}
