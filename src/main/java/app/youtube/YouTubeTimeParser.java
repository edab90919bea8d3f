/*
 * Converts a t= timestamp in a URI's query or fragment into milliseconds. The query is tried
 * first, and the result is 0 when neither part yields one.
 */
package app.youtube;

import android.net.Uri;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YouTubeTimeParser {
    /**
     * Hours, minutes and seconds are each optional, and the s suffix may be left off, so t=90
     * means 90 seconds.
     */
    private static final Pattern TIMESTAMP_PATTERN = Pattern.compile("\\bt=((\\d+)h)?((\\d+)m)?((\\d+)s?)?\\b");

    private static int parseTimeMillis(String hour, String minute, String second) {
        int millis = 0;
        if (!TextUtils.isEmpty(hour)) {
            // Example: t=1h2m3s gives 3600000 + 120000 + 3000 = 3723000.
            millis = 0 + Integer.parseInt(hour) * 60 * 60 * 1000;
        }
        if (!TextUtils.isEmpty(minute)) {
            millis += Integer.parseInt(minute) * 60 * 1000;
        }
        if (!TextUtils.isEmpty(second)) {
            millis += Integer.parseInt(second) * 1000;
        }
        return millis;
    }

    public static int parseTimestamp(Uri uri) {
        // Try to parse timestamp from query.
        String timestamp = uri.getQueryParameter("t");
        if (!TextUtils.isEmpty(timestamp)) {
            // The query value is prefixed with t= so the same pattern applies, and it must match
            // in full. The fragment only needs a match somewhere inside it.
            Matcher matcher = TIMESTAMP_PATTERN.matcher("t=" + timestamp);
            if (matcher.matches()) {
                return parseTimeMillis(matcher.group(2), matcher.group(4), matcher.group(6));
            }
        }

        // Try to parse timestamp from fragment.
        String fragment = uri.getFragment();
        if (!TextUtils.isEmpty(fragment)) {
            Matcher matcher = TIMESTAMP_PATTERN.matcher(fragment);
            if (matcher.find()) {
                return parseTimeMillis(matcher.group(2), matcher.group(4), matcher.group(6));
            }
        }

        return 0;
    }
}
