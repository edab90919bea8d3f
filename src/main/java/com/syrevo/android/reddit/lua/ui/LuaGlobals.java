/*
 * Holds the values and helpers given to UI scripts as one global:
 * LuaRecyclerViewUiScript.initGlobals fills the instance fields from the activity theme and sets
 * this object as the Lua global redditisfun.
 */
package com.syrevo.android.reddit.lua.ui;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.lua.ui.text.FontHelperLua;
import com.syrevo.android.reddit.lua.ui.text.SpanHelperLua;

import app.util.NetworkStatus;

// Globals available to Lua scripts.
public class LuaGlobals {

    /**
     * These stay zero until initGlobals assigns the theme text sizes.
     */
    public int TEXT_SIZE_LARGE;
    public int TEXT_SIZE_MEDIUM;
    public int TEXT_SIZE_SMALL;
    public int TEXT_COLOR_PRIMARY;
    public int TEXT_COLOR_SECONDARY;
    public int SELECTABLE_ITEM_BACKGROUND;

    public FontHelperLua Fonts;
    public SpanHelperLua Spans;
    public ToastHelperLua Toasts;
    public SaveImageHelperLua SaveImage;

    // Swipe mode constants
    @Deprecated
    public static final int SWIPE_MODE_DEFAULT = -1;
    @Deprecated
    public static final int SWIPE_MODE_NONE = 0;
    @Deprecated
    public static final int SWIPE_MODE_BOTH = 1;
    @Deprecated
    public static final int SWIPE_MODE_RIGHT = 2;
    @Deprecated
    public static final int SWIPE_MODE_LEFT = 3;

    // Swipe direction constants
    public static final int SWIPE_DIRECTION_UP = 1;
    public static final int SWIPE_DIRECTION_DOWN = 2;
    public static final int SWIPE_DIRECTION_LEFT = 4;
    public static final int SWIPE_DIRECTION_RIGHT = 8;
    public static final int SWIPE_DIRECTION_START = 16;
    public static final int SWIPE_DIRECTION_END = 32;

    /**
     * Reads the current network status on every call, with nothing cached.
     */
    public boolean isShowThumbnails() {
        return NetworkStatus.isThumbnailAllowed(RedditIsFunApplication.getAppContext());
    }
}
