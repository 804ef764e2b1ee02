package com.ralvazo.ifore;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.ralvazo.ifore";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "_360shoujizhushou";
  public static final int VERSION_CODE = 32;
  public static final String VERSION_NAME = "2.9.6";
  public static final int LOG_LEVEL = 7;
}
