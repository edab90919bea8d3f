/*
 * Action-bar behaviour options; getThemeStyleId treats DEFAULT and HIDE_ON_SCROLL alike.
 */
package theme;

public enum ActionBarMode {

    DEFAULT,

    ALWAYS_SHOW,

    HIDE_ON_SCROLL
}
