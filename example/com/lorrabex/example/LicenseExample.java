package com.lorrabex.example;

import com.intellij.openapi.application.impl.ApplicationInfoImpl;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import com.lorrabex.info.AbstractBuildInfo;
import com.lorrabex.info.LicensedBuild;

/**
 * Does the host's part: builds a licence and gives the IDE stand-in a build date.
 * Arguments: start date (yyyy-MM-dd), period in days, licence name, build date (yyyy-MM-dd).
 */
public class LicenseExample {
	public static void main(String[] args) throws Exception {
		final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		final LicensedBuild license = new LicensedBuild(format.parse(args[0]), 0, args[2], Integer.parseInt(args[1]));
		System.out.println("name: " + license.getName());
		System.out.println("start date: " + format.format(license.getStartDate()));
		System.out.println("expiry date: " + format.format(license.getExpiryDate()));
		System.out.println("expired: " + license.isExpired());

		final Calendar buildDate = Calendar.getInstance();
		buildDate.setTime(format.parse(args[3]));
		ApplicationInfoImpl.getShadowInstance().setBuildDates(buildDate, null);
		final AbstractBuildInfo buildInfo = new AbstractBuildInfo() {
		};
		System.out.println("build date: " + format.format(buildInfo.getBuildDate()));
		System.out.println("major release date: " + format.format(buildInfo.getMajorReleaseDate()) + " (unknown to the host, so today)");
	}
}
