package com.lornenex.app.lib.parse;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lornenex.app.lib.parse";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.0";
}
