package com.galdarix.iservice;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.galdarix.iservice.tob";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "dev";
  public static final int VERSION_CODE = 1032;
  public static final String VERSION_NAME = "1.0.3.2";
  public static final int mPaas_APP_ID = 20210925;
  public static final boolean meta_data_not_quinox_mode = true;
}
