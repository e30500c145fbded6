package com.lannolin.hooks;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class ExitActionListenerTest {
	@Test
	void appWillBeClosedRunsTheAction() {
		final AtomicInteger runs = new AtomicInteger();
		new ExitActionListener(runs::incrementAndGet).appWillBeClosed(false);
		assertEquals(1, runs.get());
	}
}
