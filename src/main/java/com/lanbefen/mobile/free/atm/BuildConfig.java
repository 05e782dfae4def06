package com.lanbefen.mobile.free.atm;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.lanbefen.mobile.free.atm";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "rel";
  public static final int VERSION_CODE = 25104;
  public static final String VERSION_NAME = "1.04";
}
