package com.belvalin.android.healthcity_wonders;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.belvalin.android.healthcity_wonders.xiangtan";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "xiangtan";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "1.0.1";
  public static final boolean NEED_PRINT_LOG = true;
  public static final String HOST_IP = "http://10.2.98.220:9191";
  public static final String SSDQ = "湘潭";
}
