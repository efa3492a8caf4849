/*
 * Fixed settings for a release build: application id, version code and name, and flags that keep
 * debugging and debug tools off.
 */
package com.bridavia.rebo;

public final class AppBuildConfig {
  public static final String APPLICATION_ID = "com.bridavia.rebo";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 40;
  public static final String VERSION_NAME = "1.1.10";
  public static final boolean ALLOW_DEBUG_TOOLS = false;
  public static final boolean DEBUG = false;
}
