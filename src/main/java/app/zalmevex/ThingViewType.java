/*
 * Lists every row kind a thing adapter can show, mostly as pairs of a plain and a _LUA variant.
 * Callers holding a raw int view type can ask whether it denotes one of the four native-ad kinds.
 */
package app.zalmevex;

public enum ThingViewType {
    COMMENT_LIST_ITEM,
    COMMENT_LIST_ITEM_LUA,
    COMMENT_GRID_CARD,
    COMMENT_GRID_CARD_LUA,
    USER,
    USER_LUA,
    THREAD_LIST_ITEM,
    THREAD_LIST_ITEM_LUA,
    THREAD_GRID_CARD,
    THREAD_GRID_CARD_LUA,
    MESSAGE,
    MESSAGE_LUA,
    REDDIT,
    REDDIT_LUA,
    TROPHY,
    TROPHY_LUA,
    LOAD_MORE_COMMENTS,
    LOAD_MORE_COMMENTS_LUA,
    HIDDEN_COMMENT_HEAD,
    HIDDEN_COMMENT_HEAD_LUA,
    PAGE,
    PAGE_LUA,
    NATIVE_AD_THREAD_LIST_ITEM_0,
    NATIVE_AD_THREAD_LIST_ITEM_1,
    NATIVE_AD_THREAD_GRID_CARD_0,
    NATIVE_AD_THREAD_GRID_CARD_1,
    DEEP_COMMENT_LINK,
    DEEP_COMMENT_LINK_LUA,
    COLLAPSED_CHILD_COMMENTS,
    COLLAPSED_CHILD_COMMENTS_LUA,
    COMMENT_SECTION_HEADER,
    COMMENT_SECTION_HEADER_LUA,
    EMPTY_PROFILE_DUMMY,
    EMPTY_PROFILE_DUMMY_LUA;

    public static boolean isNativeAdViewType(int viewTypeOrdinal) {
        // Example: with 34 constants, -1 and 34 return false, while 22 maps to
        // NATIVE_AD_THREAD_LIST_ITEM_0. Reordering constants changes these ordinals.
        if (viewTypeOrdinal < 0 || viewTypeOrdinal >= values().length)
            return false;

        return values()[viewTypeOrdinal].isNativeAd();
    }

    public boolean isNativeAd() {
        return this == NATIVE_AD_THREAD_LIST_ITEM_0 ||
                this == NATIVE_AD_THREAD_LIST_ITEM_1 ||
                this == NATIVE_AD_THREAD_GRID_CARD_0 ||
                this == NATIVE_AD_THREAD_GRID_CARD_1;
    }
}
