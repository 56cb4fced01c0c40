package com.zalnetec.kuranifisnikshqipmelexim;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zalnetec.kuranifisnikshqipmelexim";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 275;
  public static final String VERSION_NAME = "2.7.5";
  public static final String SERVER_URL = "https://www.server.example/";
}
