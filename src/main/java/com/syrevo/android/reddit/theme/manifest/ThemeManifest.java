/*
 * Holds a parsed theme manifest and moves it between Android components as a Parcelable. It covers
 * theme identity, version numbers, default bar and tab colors, per-subreddit color overrides and
 * per-script entries. The JSON mapper fills it through the setters, and subreddit keys are
 * normalized on the way in so the per-subreddit getters can find them after normalizing the
 * caller's name the same way. Those getters fall back to the manifest-wide color, and the script
 * getters fall back to fixed defaults, 0 or null. writeToParcel and the private Parcel constructor
 * must handle the fields in exactly the same order.
 */
package com.syrevo.android.reddit.theme.manifest;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.util.RedditUrls;

@JsonObject
public class ThemeManifest implements Parcelable {
    @JsonField
    private String id;
    @JsonField
    private String name;
    @JsonField
    private int version;
    @JsonField
    private int appVersionCode;
    @JsonField
    private String appVersionName;
    @JsonField
    private int apiLevel;
    @JsonField
    private String androidTheme;
    @JsonField
    private String appBarColor;
    @JsonField
    private String statusBarColor;
    @JsonField
    private String tabIndicatorColor;
    /**
     * Keys are subreddit names after RedditUrls.normalizeSubredditName and English lowercasing, as
     * stored by setSubredditColors, and values may be null.
     */
    @JsonField
    private Map<String, ManifestSubredditColorsEntry> subredditColors;
    /**
     * Keyed by script name exactly as it appears in the JSON, with no normalization; a value is
     * null when its JSON entry was null.
     */
    @JsonField
    private Map<String, ManifestScriptEntry> scripts;
    @JsonField
    private String adPlacement;

    /**
     * Required by Parcelable; createFromParcel delegates to the private Parcel constructor.
     */
    public static final Creator<ThemeManifest> CREATOR = new Creator<ThemeManifest>() {
        public ThemeManifest createFromParcel(Parcel source) { return new ThemeManifest(source); }
        public ThemeManifest[] newArray(int size) { return new ThemeManifest[size]; }
    };
    
    public ThemeManifest() {}

    /**
     * Reads fields in the same order writeToParcel writes them, and changing one side without the
     * other shifts every later read. Both maps come back as non-null HashMaps, so a manifest with
     * a null map is empty, not null, after a round trip.
     */
    private ThemeManifest(Parcel in) {
        id = in.readString();
        name = in.readString();
        version = in.readInt();
        appVersionCode = in.readInt();
        appVersionName = in.readString();
        apiLevel = in.readInt();
        androidTheme = in.readString();
        appBarColor = in.readString();
        statusBarColor = in.readString();
        tabIndicatorColor = in.readString();
        // The class's own class loader is passed so the Bundle can rebuild the entry Parcelables
        // it holds.
        Bundle subredditColorsBundle = in.readBundle(getClass().getClassLoader());
        subredditColors = new HashMap<>();
        for (String k : subredditColorsBundle.keySet()) {
            // Keys are copied as stored, without going through setSubredditColors, so they keep
            // whatever normalization they had when written.
            subredditColors.put(k, (ManifestSubredditColorsEntry) subredditColorsBundle.get(k));
        }
        Bundle scriptsBundle = in.readBundle(getClass().getClassLoader());
        scripts = new HashMap<>();
        for (String k : scriptsBundle.keySet()) {
            scripts.put(k, (ManifestScriptEntry) scriptsBundle.get(k));
        }
        adPlacement = in.readString();
    }


    public int getVersion() {
        return version;
    }

    /**
     * True only for the exact lowercase string "bottom"; null or any other value gives false.
     */
    public boolean isAdPlacementBottom() {
        return "bottom".equals(adPlacement);
    }

    public void setAdPlacement(String adPlacement) {
        this.adPlacement = adPlacement;
    }

    public void setAndroidTheme(String androidTheme) {
        this.androidTheme = androidTheme;
    }

    public void setApiLevel(int apiLevel) {
        this.apiLevel = apiLevel;
    }

    public void setAppBarColor(String appBarColor) {
        this.appBarColor = appBarColor;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setScripts(Map<String, ManifestScriptEntry> scripts) {
        this.scripts = scripts;
    }

    public void setStatusBarColor(String statusBarColor) {
        this.statusBarColor = statusBarColor;
    }

    // Stores a copy of the given Map keyed by normalized, lowercased subreddit name
    public void setSubredditColors(Map<String, ManifestSubredditColorsEntry> colorsBySubreddit) {
        // A null argument clears the map instead of creating an empty one. Keys that are equal
        // after normalizing and lowercasing collapse into one entry, and the entry the iteration
        // reaches last wins.
        if (colorsBySubreddit != null) {
            Map<String, ManifestSubredditColorsEntry> newMap = new HashMap<>(colorsBySubreddit.size());
            for (Map.Entry<String, ManifestSubredditColorsEntry> entry : colorsBySubreddit.entrySet()) {
                // Locale.ENGLISH keeps the lowercasing independent of the device locale, so
                // lookups that apply the same conversion in the getters match the stored keys.
                String sub = RedditUrls.normalizeSubredditName(entry.getKey()).toLowerCase(Locale.ENGLISH);
                newMap.put(sub, entry.getValue());
            }
            subredditColors = newMap;
        } else {
            subredditColors = null;
        }
    }

    public void setTabIndicatorColor(String tabIndicatorColor) {
        this.tabIndicatorColor = tabIndicatorColor;
    }

    public void setVersion(int version) {
        this.version = version;
    }


    public String getAdPlacement() {
        return adPlacement;
    }

    public String getAndroidTheme() {
        return androidTheme;
    }

    public int getApiLevel() {
        return apiLevel;
    }

    public String getAppBarColor() {
        return appBarColor;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the entry's bindView name, or "bindView" when the script has no entry or the name is
     * null or empty.
     */
    public String getBindViewName(String scriptName) {
        ManifestScriptEntry entry = scripts.get(scriptName);
        if (entry != null && !TextUtils.isEmpty(entry.getBindView())) {
            return entry.getBindView();
        }

        return "bindView";
    }

    /**
     * A null or empty name gives 0 without a lookup. Otherwise the result is the entry's
     * getDragDirectionFlags value, or 0 when no entry exists.
     */
    public int getScriptVersion(String scriptName) {
        if (TextUtils.isEmpty(scriptName)) {
            return 0;
        }

        ManifestScriptEntry entry = scripts.get(scriptName);
        return entry != null ? entry.getDragDirectionFlags() : 0;
    }

    /**
     * Returns the entry's getFile value, and null rather than an empty string when there is no
     * entry or the value is empty.
     */
    public String getUnbindViewName(String scriptName) {
        ManifestScriptEntry entry = scripts.get(scriptName);
        if (entry != null && !TextUtils.isEmpty(entry.getFile())) {
            return entry.getFile();
        }

        return null;
    }

    /**
     * Same fallback pattern as getBindViewName, with "newView" as the default.
     */
    public String getNewViewName(String scriptName) {
        ManifestScriptEntry entry = scripts.get(scriptName);
        if (entry != null && !TextUtils.isEmpty(entry.getNewView())) {
            return entry.getNewView();
        }

        return "newView";
    }

    /**
     * Returns the entry's getOnSwiped value, or null when there is no entry or that value is
     * empty.
     */
    public String getScriptSourceName(String scriptName) {
        ManifestScriptEntry entry = scripts.get(scriptName);
        if (entry != null && !TextUtils.isEmpty(entry.getOnSwiped())) {
            return entry.getOnSwiped();
        }

        return null;
    }

    /**
     * Same as getScriptVersion, but returns the entry's getSwipeDirectionFlags value.
     */
    public int getScriptPriority(String scriptName) {
        if (TextUtils.isEmpty(scriptName)) {
            return 0;
        }

        ManifestScriptEntry entry = scripts.get(scriptName);
        return entry != null ? entry.getSwipeDirectionFlags() : 0;
    }

    public Map<String, ManifestScriptEntry> getScripts() {
        return scripts;
    }

    public String getStatusBarColor() {
        return statusBarColor;
    }

    /**
     * The caller's name is normalized and lowercased the same way setSubredditColors stores keys,
     * so the lookup ignores case. An override that is null or empty counts as absent, and then the
     * manifest-wide appBarColor is returned, which may itself be null.
     */
    public String getSubredditAppBarColor(String subreddit) {
        if (subreddit != null && subredditColors != null) {
            subreddit = RedditUrls.normalizeSubredditName(subreddit).toLowerCase(Locale.ENGLISH);
            ManifestSubredditColorsEntry subEntry = subredditColors.get(subreddit);

            if (subEntry != null && !TextUtils.isEmpty(subEntry.getAppBarColor())) {
                return subEntry.getAppBarColor();
            }
        }
        return appBarColor;
    }

    /**
     * Same lookup and fallback as getSubredditAppBarColor, falling back to statusBarColor.
     */
    public String getSubredditStatusBarColor(String subreddit) {
        if (subreddit != null && subredditColors != null) {
            subreddit = RedditUrls.normalizeSubredditName(subreddit).toLowerCase(Locale.ENGLISH);
            ManifestSubredditColorsEntry subEntry = subredditColors.get(subreddit);

            if (subEntry != null && !TextUtils.isEmpty(subEntry.getStatusBarColor())) {
                return subEntry.getStatusBarColor();
            }
        }
        return statusBarColor;
    }

    /**
     * Same lookup and fallback as getSubredditAppBarColor, falling back to tabIndicatorColor.
     */
    public String getSubredditTabIndicatorColor(String subreddit) {
        if (subreddit != null && subredditColors != null) {
            subreddit = RedditUrls.normalizeSubredditName(subreddit).toLowerCase(Locale.ENGLISH);
            ManifestSubredditColorsEntry subEntry = subredditColors.get(subreddit);

            if (subEntry != null && !TextUtils.isEmpty(subEntry.getTabIndicatorColor())) {
                return subEntry.getTabIndicatorColor();
            }
        }
        return tabIndicatorColor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeInt(version);
        dest.writeInt(appVersionCode);
        dest.writeString(appVersionName);
        dest.writeInt(apiLevel);
        dest.writeString(androidTheme);
        dest.writeString(appBarColor);
        dest.writeString(statusBarColor);
        dest.writeString(tabIndicatorColor);
        // A null map is written as an empty Bundle, so the constructor always finds a Bundle to
        // read.
        Bundle subredditColorsBundle = new Bundle();
        if (subredditColors != null) {
            for (Map.Entry<String, ManifestSubredditColorsEntry> entry : subredditColors.entrySet()) {
                // Each value is stored with putParcelable, so null values are kept as null entries
                // in the Bundle.
                subredditColorsBundle.putParcelable(entry.getKey(), entry.getValue());
            }
        }
        dest.writeBundle(subredditColorsBundle);
        Bundle scriptsBundle = new Bundle();
        if (scripts != null) {
            for (Map.Entry<String, ManifestScriptEntry> entry : scripts.entrySet()) {
                scriptsBundle.putParcelable(entry.getKey(), entry.getValue());
            }
        }
        dest.writeBundle(scriptsBundle);
        // adPlacement goes last, matching the last read in the constructor.
        dest.writeString(adPlacement);
    }

    public Map<String, ManifestSubredditColorsEntry> getSubredditColors() {
        return subredditColors;
    }

    public String getTabIndicatorColor() {
        return tabIndicatorColor;
    }
}
