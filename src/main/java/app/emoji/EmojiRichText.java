/*
 * Turns rich text span data into text with EmojiMarkerSpan ranges and loads each emoji's image
 * into a TextView with Glide. loadEmojiImages cancels the view's earlier loads, reverts drawn
 * emojis to markers, stores a fresh target list in a view tag and starts one FlairEmojiTarget per
 * distinct name. A finished load only changes the text while its target is still in that list.
 */
package app.emoji;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

import com.syrevo.android.reddit.things.objects.RichTextSpanData;
import com.syrevo.android.redditdonation.R;
import com.bumptech.glide.RequestManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class EmojiRichText {
    public static void loadEmojiImages(TextView view, Spannable spannable, int backgroundColor, RequestManager requestManager) {
        cancelEmojiLoads(view, requestManager);

        // Reverting drawn emojis lets a spannable that was already shown get its images loaded
        // anew.
        EmojiSpan.replaceWithMarkers(spannable);

        CopyOnWriteArrayList<FlairEmojiTarget> targets = new CopyOnWriteArrayList<>();
        // Set before any load starts, since a target drops its result unless it finds itself in
        // this list.
        view.setTag(R.id.TAG_GLIDE_RICH_TEXT_TARGET_LIST, targets);

        // Only load each emoji url once
        Set<String> emojiNames = new HashSet<>();

        for (EmojiMarkerSpan span : spannable.getSpans(0, spannable.length(), EmojiMarkerSpan.class)) {
            String emojiName = span.getName();
            // Markers named a, b, a start two loads; the single target for a fills both of its
            // ranges.
            if (emojiNames.contains((emojiName))) continue;

            emojiNames.add(emojiName);
            FlairEmojiTarget target = new FlairEmojiTarget(
                    emojiName,
                    view,
                    spannable,
                    backgroundColor
            );

            targets.add(target);

            // The name is the emoji URL that buildSpannable stored, so it is what Glide loads.
            requestManager
                    .load(emojiName)
                    .into(target);
        }
    }

    public static void loadEmojiImagesDefault(TextView view, Spannable spannable, RequestManager requestManager) {
        loadEmojiImages(view, spannable, Color.TRANSPARENT, requestManager);
    }

    public static void cancelEmojiLoads(TextView view, RequestManager requestManager) {
        // Clearing a target makes Glide call its onLoadCleared, which turns its EmojiSpans back
        // into markers.
        CopyOnWriteArrayList<FlairEmojiTarget> targets = (CopyOnWriteArrayList<FlairEmojiTarget>) view.getTag(R.id.TAG_GLIDE_RICH_TEXT_TARGET_LIST);
        if (targets != null) {
            for (FlairEmojiTarget target : targets) {
                requestManager.clear(target);
            }

            view.setTag(R.id.TAG_GLIDE_RICH_TEXT_TARGET_LIST, null);
        }
    }

    /**
     * Text "Mod " then an emoji with alias ":star:" gives "Mod :star:" with a marker over indexes
     * 4 to 10; an emoji with no URL falls back to its alias.
     */
    public static SpannableStringBuilder buildSpannable(List<RichTextSpanData> spans) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        for (RichTextSpanData span : spans) {
            if ("emoji".equals(span.getType()) && !TextUtils.isEmpty(span.getUrl())) {
                int a = sb.length();
                sb.append(span.getAlias());
                int b = sb.length();
                sb.setSpan(new EmojiMarkerSpan(span.getUrl()), a, b, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            } else if (!TextUtils.isEmpty(span.getAlias())) {
                sb.append(span.getAlias());

            } else if (!TextUtils.isEmpty(span.getText())) {
                sb.append(span.getText());
            }
        }
        return sb;
    }

    public static boolean isPlainText(List<RichTextSpanData> spans) {
        for (RichTextSpanData span : spans) {
            // An empty list counts as plain text.
            if (!"text".equals(span.getType())) {
                return false;
            }
        }
        return true;
    }
}
