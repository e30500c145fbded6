package com.lorrabex.info;

/**
 * Build information made by {@link com.app.ide.build.BuildInfoProvider#createBuildInfo}.
 */
public class BuildInfoRecord {
	final String productCode;
	final long licenseProductCode;
	final String licenseProductName;
	final String productVersion;
	final int buildNumber;
	final String displayName;
	final String releaseNotesFor;

	public BuildInfoRecord(
	  String productCode,
	  long licenseProductCode,
	  String licenseProductName,
	  String productVersion,
	  int buildNumber,
	  String displayName,
	  String releaseNotesFor) {
		this.productCode = productCode;
		this.licenseProductCode = licenseProductCode;
		this.licenseProductName = licenseProductName;
		this.productVersion = productVersion;
		this.buildNumber = buildNumber;
		this.displayName = displayName;
		this.releaseNotesFor = releaseNotesFor;
	}
}
