package com.cyvorio.fs;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.cyvorio.fs";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "teacher";
  public static final int VERSION_CODE = 153;
  public static final String VERSION_NAME = "1.5.3";
}
