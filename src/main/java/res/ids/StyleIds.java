/*
 * Exposes one int constant, appTheme, which a static initializer assigns once.
 */
package res.ids;

public final class StyleIds {
    public static final int appTheme;

    static {
        appTheme = 2131951675;
    }
}
