/*
 * Models a license whose validity starts at a caller-given date and lasts a whole number of days,
 * with caller-supplied level and name, while every boolean flag reports false. Expiry is worked
 * out on each call from the system clock against the stored start date, so the object never
 * changes after construction.
 */
package com.lorrabex.info;

import java.util.Date;

import org.jetbrains.annotations.NonNls;

import com.app.licensing.model.BaseLicense;

/**
 * License valid for a fixed number of days starting at a given date.
 */
@SuppressWarnings({ "unused", "ClassNamingConvention" })
public final class LicensedBuild extends BaseLicense {
  private final long periodMillis;
  private final Date date;
  private final int level;
  private final String name;

  private static final long MILLIS_PER_DAY = 1000L * 60 * 60 * 24;

  public LicensedBuild(Date date, int level, String name, int periodInDays) {
    this.date = date;
    // The long constant makes this a long multiplication, so 30 days gives 2,592,000,000 ms
    // without int overflow.
    periodMillis = periodInDays * MILLIS_PER_DAY;
    this.level = level;
    this.name = name;
  }

  @Override
  public String getProductCode() {
    return "";
  }

  @Override
  public boolean isExpired() {
    // Example: a start date 2 days ahead gives -172,800,000 and counts as expired, 12 hours ahead
    // does not, and exactly periodMillis after start is still valid because the comparison is
    // strict.
    long passedTime = System.currentTimeMillis() - date.getTime();
    // a start date more than a day in the future also counts as expired
    return passedTime < 0 && -passedTime > MILLIS_PER_DAY || passedTime > periodMillis;
  }

  @Override
  public Date getExpiryDate() {
    return new Date(date.getTime() + periodMillis);
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public boolean isFree() {
    return false;
  }

  @Override
  public boolean isBeta() {
    return false;
  }

  @Override
  public boolean isCommercial() {
    return false;
  }

  @Override
  public boolean isDeprecated() {
    return false;
  }

  @Override
  public boolean isLocked() {
    return false;
  }

  @Override
  public int getLevel() {
    return level;
  }

  @Override
  public Date getStartDate() {
    return date;
  }

  @NonNls
  public static final String value = "";
}
