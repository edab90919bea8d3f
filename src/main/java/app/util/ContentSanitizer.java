package app.util;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Turns the HTML-escaped text the API sends (titles, urls, flair, bodies) into plain text, and back.
 */
@SuppressWarnings("deprecation")
public final class ContentSanitizer {
    private ContentSanitizer() {
    }

    public static String sanitize(String text) {
        return StringEscapeUtils.unescapeHtml4(text);
    }

    public static String unescape(String text) {
        return StringEscapeUtils.unescapeHtml4(text);
    }

    public static String unescapeHtml(String text) {
        return StringEscapeUtils.unescapeHtml4(text);
    }

    public static String escape(String text) {
        return StringEscapeUtils.escapeHtml4(text);
    }

    /**
     * Puts a search query in the escaped form the comment bodies are kept in.
     */
    public static String normalize(String text) {
        return StringEscapeUtils.escapeHtml4(text);
    }
}
