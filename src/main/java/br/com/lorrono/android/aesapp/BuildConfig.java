package br.com.lorrono.android.aesapp;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "br.com.lorrono.android.aesapp";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "mainHomolog";
  public static final int VERSION_CODE = 30;
  public static final String VERSION_NAME = "01.01.002";
}
