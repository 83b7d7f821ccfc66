package com.zendarex.kxhc.gp;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zendarex.kxhc.gp";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.8.16";
  public static final int VERSION_CODE = 10816;
}
