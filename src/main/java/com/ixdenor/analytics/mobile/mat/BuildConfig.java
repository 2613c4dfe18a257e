package com.ixdenor.analytics.mobile.mat;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ixdenor.analytics.mobile.mat";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "basic";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String REVISION = "ee1e4d4325ec8de1efba75050bd1168cd6b11d6f";
  public static final String JMMAK_VERSION = "2.4.0";
  public static final int MIN_SUPPORTED_VERSION = 16;
  public static final String NAMESPACE = "MAT";
}
