/*
 * Converts styled text into Markdown for quoting: the text's spans are copied into a builder,
 * every span except URL spans is removed, and each link whose visible text differs from its URL is
 * rewritten as [text](url). The input must be a Spanned, or the cast fails.
 */
package com.syrevo.android.reddit.comments.reply;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;

public class ReplyMarkdownConverter {

    public static CharSequence convertToMarkdown(CharSequence text) {
        SpannableStringBuilder result = new SpannableStringBuilder(text);

        Spanned original = (Spanned)text;
        TextUtils.copySpansFrom(original, 0, text.length(), Object.class, result, 0);

        removeNonUrlSpans(result);
        convertUrlSpansToMarkdown(result);

        return result;
    }

    private static boolean isUrlSpan(Object span) {
        return span instanceof URLSpan;
    }

    private static void removeNonUrlSpans(Spannable text) {
        int len = text.length();
        Object[] allSpans = text.getSpans(0, len, Object.class);

        for(Object span : allSpans) {
            if (!isUrlSpan(span))
                text.removeSpan(span);
        }
    }

    private static void convertUrlSpansToMarkdown(SpannableStringBuilder text) {
        URLSpan[] spans = text.getSpans(0, text.length(), URLSpan.class);
        if (spans == null) {
            return;
        }

        for (URLSpan span : spans) {
            int spanStart = text.getSpanStart(span);
            int spanEnd = text.getSpanEnd(span);
            // A link whose text already equals its URL is left as plain text, with only the span
            // removed.
            if (!TextUtils.equals(text.subSequence(spanStart, spanEnd), span.getURL())) {
                // substitute a markdown link
                text.insert(spanEnd, "](" + span.getURL().replace(")", "\\)") + ")");
                text.insert(spanStart, "[");
            }
            text.removeSpan(span);
        }
    }
}
