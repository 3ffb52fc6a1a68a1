package com.telbedex;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "me.wuling.wlt.jinwo";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "jw";
  public static final int VERSION_CODE = 2016101401;
  public static final String VERSION_NAME = "2.0.0";
}
