package br.com.norrorix.pedidos;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "br.com.norrorix.pedidos";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "6.0.23.0";
  public static final int VERSION_CODE = 6;
}
