package com.bridano.sdkandroid;

/**
 * Build configuration constants.
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "com.bridano.sdkandroid";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "stage";
  public static final int VERSION_CODE = 7;
  public static final String VERSION_NAME = "1.1.5-stage";
}
