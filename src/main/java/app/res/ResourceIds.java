/*
 * Holds three integer resource id constants for use elsewhere.
 */
package app.res;

public final class ResourceIds {

  // Raw resource ids
  public static final int firstResourceId = 2130968627;

  public static final int secondResourceId = 2130969214;

  public static final int thirdResourceId = 2130969459;
}
