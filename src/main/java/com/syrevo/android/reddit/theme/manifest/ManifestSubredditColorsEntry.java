package com.syrevo.android.reddit.theme.manifest;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * One subreddit's entry in a theme manifest's "subreddit_colors": colours that override the theme's own there.
 */
@JsonObject
public class ManifestSubredditColorsEntry implements Parcelable {
    @JsonField(name = "app_bar_color")
    String appBarColor;
    @JsonField(name = "status_bar_color")
    String statusBarColor;
    @JsonField(name = "tab_indicator_color")
    String tabIndicatorColor;

    public ManifestSubredditColorsEntry() {
    }

    public String getAppBarColor() {
        return appBarColor;
    }

    public String getStatusBarColor() {
        return statusBarColor;
    }

    public String getTabIndicatorColor() {
        return tabIndicatorColor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appBarColor);
        dest.writeString(statusBarColor);
        dest.writeString(tabIndicatorColor);
    }

    public static final Parcelable.Creator<ManifestSubredditColorsEntry> CREATOR = new Parcelable.Creator<ManifestSubredditColorsEntry>() {
        @Override
        public ManifestSubredditColorsEntry createFromParcel(Parcel in) {
            ManifestSubredditColorsEntry entry = new ManifestSubredditColorsEntry();
            entry.appBarColor = in.readString();
            entry.statusBarColor = in.readString();
            entry.tabIndicatorColor = in.readString();
            return entry;
        }

        @Override
        public ManifestSubredditColorsEntry[] newArray(int size) {
            return new ManifestSubredditColorsEntry[size];
        }
    };
}
