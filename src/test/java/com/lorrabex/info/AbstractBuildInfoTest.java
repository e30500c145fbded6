package com.lorrabex.info;

import static org.junit.jupiter.api.Assertions.*;

import com.intellij.openapi.application.impl.ApplicationInfoImpl;

import java.util.Calendar;
import java.util.Date;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class AbstractBuildInfoTest {
	private final AbstractBuildInfo buildInfo = new AbstractBuildInfo() {
	};

	@AfterEach
	void forgetDates() {
		ApplicationInfoImpl.getShadowInstance().setBuildDates(null, null);
	}

	@Test
	void answersTheHostsDates() {
		final Calendar build = Calendar.getInstance();
		build.set(2026, Calendar.MARCH, 3);
		final Calendar majorRelease = Calendar.getInstance();
		majorRelease.set(2026, Calendar.JANUARY, 20);
		ApplicationInfoImpl.getShadowInstance().setBuildDates(build, majorRelease);

		assertEquals(build.getTime(), buildInfo.getBuildDate());
		assertEquals(majorRelease.getTime(), buildInfo.getMajorReleaseDate());
	}

	@Test
	void unknownDatesFallBackToNow() {
		final long before = System.currentTimeMillis();
		final Date majorRelease = buildInfo.getMajorReleaseDate();
		final Date build = buildInfo.getBuildDate();
		final long after = System.currentTimeMillis();

		assertTrue(majorRelease.getTime() >= before && majorRelease.getTime() <= after);
		assertTrue(build.getTime() >= before && build.getTime() <= after);
	}
}
