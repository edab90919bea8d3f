/*
 * Holds three int resource ids set once in a static block, so they are not compile-time constants.
 */
package app.resources;

public final class ResourceIds {
  static {
    resIdFirst = 2131362184;

    resIdSecond = 2131362783;

    resIdThird = 2131363009;
  }

  public static final int resIdFirst;

  public static final int resIdSecond;

  public static final int resIdThird;
}
