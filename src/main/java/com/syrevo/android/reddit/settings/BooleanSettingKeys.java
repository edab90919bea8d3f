/*
 * Keeps a fixed list of setting key names and exposes it to this package as a set, so other
 * settings code can test whether a key is one of them.
 */
package com.syrevo.android.reddit.settings;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class BooleanSettingKeys {
    private static final String[] booleanSettingKeyNames = {
            "DUALPANE_2",
            "THREADS_CARDS",
            "AUTO_THREADS_CARDS_FOR_IMAGES_ENUM",
            "NATIVE_IMAGE_ALBUMS",
            "MODERATOR_ENABLED",
            "GOLD_BLOCK_ADS",
            "REDDIT_VISITED_ENABLED",
            "SYNCCIT_ENABLED",
            "ENABLE_NEW_POST_NOTIFICATIONS"
    };
    /**
     * The set is unmodifiable, so callers cannot add or remove keys, and any duplicate names in
     * the array would collapse into one entry.
     */
    static final Set<String> booleanSettingKeys = Collections.unmodifiableSet(
            new HashSet<>(Arrays.asList(booleanSettingKeyNames)));
}
