package com.pelterel.GrowthChart;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.pelterel.GrowthChart";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "trialGoogle";
  public static final int VERSION_CODE = 5;
  public static final String VERSION_NAME = "1.6-5-trial-release";
  // Fields from product flavor: trialGoogle
  public static final String FLAVOR_paid = "trial";
  public static final String FLAVOR_partner = "google";
  public static final String partners = "google";
}
