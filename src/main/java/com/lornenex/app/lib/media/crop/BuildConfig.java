package com.lornenex.app.lib.media.crop;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.lornenex.app.lib.media.crop";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.0";
}
