/*
 * Downloads a subreddit's emoji listing through UriLoader and turns it into an ordered map from
 * emoji name to EmojiInfo. Only emojis allowed by the flair bits given at construction are kept.
 * parseResponse walks each category of the JSON object and hands it to collectEmojis, which adds
 * its emojis in name order. The "snoomojis" category is held back so its entries come last.
 */
package app.emoji;

import android.content.Context;
import android.net.Uri;

import com.syrevo.android.reddit.richtext.EmojiInfo;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import app.request.UriLoader;
import app.util.RedditUrls;

public class EmojiMapLoader extends UriLoader<Map<String, EmojiInfo>> {
    /**
     * Bit mask read by matchesFlags; 0 matches no emoji, giving an empty map.
     */
    private final int flags;

    public EmojiMapLoader(Context context, String subreddit, int flags) {
        super(context, buildEmojiUri(subreddit), null);
        this.flags = flags;
    }

    private void collectEmojis(Map<String, Object> emojiMap, Map<String, EmojiInfo> emojis) {
        // Names are sorted within a category, e.g. "b", "A", "a" go in as "A", "a", "b"; values
        // that are not maps are skipped.
        Set<String> sortedEmojiNames = new TreeSet<>(emojiMap.keySet());
        for (String emojiName : sortedEmojiNames) {
            Object map = emojiMap.get(emojiName);
            if (map instanceof Map) {
                EmojiInfo emoji = EmojiInfo.fromMap((Map<String, Object>) map);
                if (matchesFlags(emoji)) {
                    // A name already present keeps its earlier position in the LinkedHashMap but
                    // takes this later value.
                    emojis.put(emojiName, emoji);
                }
            }
        }
    }

    private static Uri buildEmojiUri(String subreddit) {
        return RedditUrls.API_BASE_URI.buildUpon()
                .appendPath(subreddit)
                .appendPath("emojis")
                .appendPath("all")
                .build();
    }

    // Bit 1 selects emojis allowed in user flair, bit 2 those allowed in post flair
    private boolean matchesFlags(EmojiInfo ei) {
        // With flags 3 either permission is enough; with flags 2 an emoji allowed only in user
        // flair is dropped.
        return ((flags & 1) == 1 && ei.isUserFlairAllowed())
                || ((flags & 2) == 2 && ei.isPostFlairAllowed());
    }

    @Override
    protected Map<String, EmojiInfo> parseResponse(InputStream in) throws java.io.IOException {
        Map<String, Object> inputJson = LoganSquare.mapperFor(Object.class).parseMap(in);

        Map<String, EmojiInfo> emojis = new LinkedHashMap<>();
        for (Map.Entry<String, Object> category : inputJson.entrySet()) {
            if ("snoomojis".equals(category.getKey())) continue;
            collectEmojis((Map<String, Object>) category.getValue(), emojis);
        }

        // The "snoomojis" category is added after all other categories
        Map<String, Object> snoomojis = (Map<String, Object>) inputJson.get("snoomojis");
        if (snoomojis != null) {
            collectEmojis(snoomojis, emojis);
        }

        return emojis;
    }
}
