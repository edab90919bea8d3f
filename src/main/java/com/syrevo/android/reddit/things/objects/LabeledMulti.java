/*
 * Holds one labeled multi: its name, path, visibility, creation times, edit permission and member
 * subreddits. The JSON mapper fills it through its setters. It also travels between Android
 * components as a Parcelable, where the private Parcel constructor must read fields in exactly the
 * order writeToParcel writes them.
 */
package com.syrevo.android.reddit.things.objects;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import app.account.AppSettings;

import app.util.RedditUrls;

@JsonObject
public class LabeledMulti implements Parcelable {
    @JsonField
    private long created;
    @JsonField
    private long createdUtc;
    @JsonField
    private String name;
    @JsonField
    private String path;
    @JsonField
    private LabeledMultiSubreddit[] subreddits;
    @JsonField
    private String visibility;
    @JsonField
    private boolean canEdit;

    private final transient boolean[] parcelFlags = new boolean[1];

    public LabeledMulti() { }

    /**
     * Builds a partial instance from a multi URI with only path and name set, so both times stay
     * 0, subreddits null and canEdit false.
     */
    public LabeledMulti(Uri multiUri) {
        this.path = multiUri.getPath();
        this.name = RedditUrls.getMultiName(multiUri);
    }

    private LabeledMulti(Parcel in) {
        this.name = in.readString();
        this.visibility = in.readString();
        this.path = in.readString();
        this.created = in.readLong();
        this.createdUtc = in.readLong();
        // createTypedArray gives null when writeToParcel wrote a null array, so a missing
        // subreddit list survives the trip as null.
        this.subreddits = in.createTypedArray(LabeledMultiSubreddit.CREATOR);
        in.readBooleanArray(parcelFlags);
        this.canEdit = parcelFlags[0];
    }

    public long getCreated() {
        return created;
    }

    public long getCreatedUtc() {
        return createdUtc;
    }

    public String getOwner() {
        // Expects path to be set. For "/user/someone/m/pics", split gives "", "user", "someone",
        // "m", "pics", so index 2 yields "someone".
        if (path.startsWith("/u/") || path.startsWith("/user/")) {
            return path.split("/")[2];
        } else {
            // paths outside a user's namespace belong to the current account
            return AppSettings.getInstance().getUsername();
        }
    }

    public String getPath() {
        return path;
    }

    public LabeledMultiSubreddit[] getSubreddits() {
        return subreddits;
    }

    public String getVisibility() {
        return visibility;
    }

    public String getName() {
        return name;
    }

    public boolean isCanEdit() {
        return canEdit;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public void setCreatedUtc(long createdUtc) {
        this.createdUtc = createdUtc;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSubreddits(LabeledMultiSubreddit[] subreddits) {
        this.subreddits = subreddits;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeString(visibility);
        out.writeString(path);
        out.writeLong(created);
        out.writeLong(createdUtc);
        // The write order (name, visibility, path, created, createdUtc, subreddits, flags) must
        // match the Parcel constructor; a new field goes at the same position in both.
        out.writeTypedArray(subreddits, 0);
        // canEdit is copied into the scratch array just before writing, so the parcel carries its
        // current value.
        parcelFlags[0] = canEdit;
        out.writeBooleanArray(parcelFlags);
    }

    public static final Parcelable.Creator<LabeledMulti> CREATOR = new Parcelable.Creator<LabeledMulti>() {
        public LabeledMulti createFromParcel(Parcel in) {
            return new LabeledMulti(in);
        }

        public LabeledMulti[] newArray(int size) {
            return new LabeledMulti[size];
        }
    };
}
