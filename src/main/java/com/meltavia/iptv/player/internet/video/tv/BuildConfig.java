package com.meltavia.iptv.player.internet.video.tv;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.meltavia.iptv.player.internet.video.tv.vl";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "forvl";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "1.2";
  // Fields from build type: release
  public static final boolean ADD_CHROMECAST = false;
}
