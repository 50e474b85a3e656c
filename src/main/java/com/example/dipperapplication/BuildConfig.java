package com.example.dipperapplication;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.dipperapplication";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 2436;
  public static final String VERSION_NAME = "zsbd_phpre_v1.1.0.2436";
}
