package com.zenrolix.androidsdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.zenrolix.androidsdk";
  public static final String BUILD_TYPE = "release";

  public static final String VERSION_NAME = "4.0.2";

  public static final String TURN_USER = "<turn-user>";
  public static final String TURN_PASSWORD = "<turn-password>";
  public static final int API_RESPONSE_TIMEOUT_MS = 10000;
}
