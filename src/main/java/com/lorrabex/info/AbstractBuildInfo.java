package com.lorrabex.info;

import com.intellij.openapi.application.ex.ApplicationInfoEx;
import com.intellij.openapi.application.impl.ApplicationInfoImpl;

import java.util.Calendar;
import java.util.Date;

import org.jetbrains.annotations.NotNull;

import com.app.ide.build.BuildInfoProvider;

/**
 * Base {@link BuildInfoProvider} backed by the {@link ApplicationInfoEx} of the current application.
 */
public abstract class AbstractBuildInfo implements BuildInfoProvider {
	public static int yearCode(int year) {
		int prefix = 2000000;
		return prefix + year * 100;
	}

	@Override
	public BuildInfoRecord createBuildInfo (
	  String productCode,
	  long licenseProductCode,
	  String licenseProductName,
	  String productVersion,
	  int buildNumber,
	  String displayName,
	  String releaseNotesFor) {
		return new BuildInfoRecord(
		  productCode,
		  licenseProductCode,
		  licenseProductName,
		  productVersion,
		  buildNumber,
		  displayName,
		  releaseNotesFor
		);
	}
	/**
	 * Return raw ApplicationInfoEx for current application.
	 * @return Raw ApplicationInfoEx for current application.
	 */
	protected static ApplicationInfoEx getAppInfo() {
		return ApplicationInfoImpl.getShadowInstance();
	}

	/**
	 * Get  major release date of current application
	 * @return Major release date of current application, or the current time if it is unknown
	 */
	@NotNull
	@SuppressWarnings("deprecation")
	@Override
	public Date getMajorReleaseDate() {
		final Calendar date = getAppInfo().getMajorReleaseBuildDate();
		return date != null ? date.getTime() : new Date();
	}

	/**
	 * Get build date of current application
	 * @return Build date of current application, or the provider's default if it is unknown
	 */
	@Override
	public Date getBuildDate() {
		final Calendar date = getAppInfo().getBuildDate();
		return date != null ? date.getTime() : BuildInfoProvider.super.getBuildDate();
	}

}
