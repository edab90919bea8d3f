package com.syrevo.android.reddit.widgets.pics;

/**
 * The pictures widget's frame colours. Stored by ordinal (see PicsAppWidgetConfigure.getWidgetTheme).
 */
public enum WidgetTheme {
    LIGHT, DARK;

    public boolean isDark() {
        return this == DARK;
    }
}
