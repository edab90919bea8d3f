/*
 * Searches the preference XML of every screen in SettingsScreens.SCREENS for preferences whose
 * title or summary contains the query, ignoring case, and returns them as SearchResults in screen
 * order. doInBackground2 loops over the screens, searchScreen walks one XML resource event by
 * event, and readAttribute pulls each attribute, resolving resource references to text. Only a
 * weak reference to the context is held. A collected context or a cancellation yields null instead
 * of a list.
 */
package searchsettings;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

import app.util.AppLogger;

import app.async.ManagedTask;

import org.apache.commons.lang3.StringUtils;

public class SettingsSearchTask extends ManagedTask<String, Void, List<SearchResult>> {
    private final WeakReference<Context> contextRef;

    public SettingsSearchTask(Context context) {
        contextRef = new WeakReference<>(context);
    }

    @Nullable
    private String readAttribute(@NonNull Context context, @NonNull XmlResourceParser parser, String attr) {
        // Checks the app namespace first and falls back to the android namespace when that value
        // is missing or empty, so preferences written either way are found.
        @Nullable String value = parser.getAttributeValue("http://schemas.android.com/apk/res-auto", attr);
        if (TextUtils.isEmpty(value))
            value = parser.getAttributeValue("http://schemas.android.com/apk/res/android", attr);
        // If no resource id can be read in either namespace, the raw "@" text is returned
        // unchanged.
        if (value != null && value.startsWith("@")) {
            // Resource reference; resolve it to its string
            int resId = parser.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", attr, 0);
            if (resId == 0) {
                resId = parser.getAttributeResourceValue("http://schemas.android.com/apk/res/android", attr, 0);
            }
            if (resId != 0) {
                value = context.getString(resId);
            }
        }
        return value;
    }

    @NonNull
    private ArrayList<SearchResult> searchScreen(@NonNull Context context, String query, int xmlRes, String className) {
        ArrayList<SearchResult> result = new ArrayList<>();
        XmlResourceParser parser = context.getResources().getXml(xmlRes);
        try {
            int eventType = parser.next();
            while (eventType != XmlResourceParser.END_DOCUMENT) {
                if (eventType == XmlResourceParser.START_TAG) {
                    String name = parser.getName();
                    // Matches any tag whose name ends in Preference, such as SwitchPreference;
                    // tags like PreferenceCategory or PreferenceScreen end differently and are
                    // skipped.
                    if (name.endsWith("Preference")) {
                        @Nullable String title = readAttribute(context, parser, "title");
                        @Nullable String summary = readAttribute(context, parser, "summary");
                        // containsIgnoreCase is false when either side is null, and an empty query
                        // matches every preference with a non-null title or summary. Example:
                        // query "dark" matches title "Dark theme".
                        if (StringUtils.containsIgnoreCase(title, query) || StringUtils.containsIgnoreCase(summary, query)) {
                            String key = readAttribute(context, parser, "key");
                            result.add(new SearchResult(className, key, title, summary));
                        }
                    }
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            AppLogger.logException(e);
        } finally {
            parser.close();
        }
        return result;
    }

    @Override
    protected List<SearchResult> doInBackground2(String... strings) {
        Context context = contextRef.get();
        if (context == null)
            return null;
        ArrayList<SearchResult> result = new ArrayList<>();
        for (SettingsScreens.ScreenEntry entry : SettingsScreens.SCREENS) {
            // Cancellation is checked only between screens, so a screen already being parsed
            // finishes first.
            if (isCancelled())
                return null;
            result.addAll(searchScreen(
                    context, strings[0], entry.xmlRes, entry.fragmentName
            ));
        }
        return result;
    }
}
