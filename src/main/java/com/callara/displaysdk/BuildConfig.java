package com.callara.displaysdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.callara.displaysdk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prod";
  public static final String REVISION_NUMBER = "bcbe45fd";
  public static final String DISPLAY_VERSION_NAME = "8.5.5";
}
