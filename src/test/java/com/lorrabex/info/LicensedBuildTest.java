package com.lorrabex.info;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Date;

import org.junit.jupiter.api.Test;

class LicensedBuildTest {
	private static final long DAY = 24L * 60 * 60 * 1000;

	private static LicensedBuild startingIn(long millis) {
		return new LicensedBuild(new Date(System.currentTimeMillis() + millis), 1, "Trial", 30);
	}

	@Test
	void expiresAfterItsPeriod() {
		final LicensedBuild current = startingIn(-10 * DAY);
		assertFalse(current.isExpired());
		assertEquals(current.getStartDate().getTime() + 30 * DAY, current.getExpiryDate().getTime());
		assertTrue(startingIn(-31 * DAY).isExpired());
	}

	@Test
	void startMoreThanADayAheadCountsAsExpired() {
		assertTrue(startingIn(2 * DAY).isExpired());
		assertFalse(startingIn(DAY / 2).isExpired());
	}
}
