package ru.telvolin.push;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "ru.telvolin.push";
  public static final String BUILD_TYPE = "release";
  public static final String SDK_VERSION = "1.0.21";
  public static final String API_VERSION = "v1";
  public static final String UNC_VERSION = "1.0.1";

  public static final String DEV_CLIENT_NAME = "ru.telvolin.pushsdkclient";
  public static final String DEV_APP_NAME = "pushums.app";
  public static final String DEV_MM_DEBUG_NAME = "ru.telvolin.mymts.debug";
  public static final String DEV_EXAMPLE_NAME = "ru.telvolin.pushapp";
}
