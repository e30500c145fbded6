package com.app.ide.build;

import java.util.Date;

import com.lorrabex.info.BuildInfoRecord;

/**
 * Build information of the running IDE.
 */
public interface BuildInfoProvider {
	BuildInfoRecord createBuildInfo(
	  String productCode,
	  long licenseProductCode,
	  String licenseProductName,
	  String productVersion,
	  int buildNumber,
	  String displayName,
	  String releaseNotesFor);

	Date getMajorReleaseDate();

	/**
	 * Get build date of current application
	 * @return Build date of current application; by default its major release date
	 */
	default Date getBuildDate() {
		return getMajorReleaseDate();
	}
}
