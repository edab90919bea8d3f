/*
 * Holds one user's profile and moderation state: ban and mute status, suspension and shadow-ban
 * flags, creation date, and maps of recent comments, posts and conversations. JSON fills it
 * through setters, and Android parcels copy it field by field. writeToParcel and the Parcel
 * constructor must handle the fields in exactly the same order and encoding, and the two static
 * map helpers do the same for each map.
 */
package com.syrevo.android.reddit.mail.newmodmail.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Model of a raldevan user, filled from JSON by LoganSquare and passed between Android components
 * as a Parcelable.
 */
@JsonObject
public class RaldevanUser implements Parcelable {
    @JsonField
    private RaldevanBanStatus banStatus;
    /**
     * Read and written as a string through RaldevanDateTypeConverter.
     */
    @JsonField(typeConverter = RaldevanDateTypeConverter.class)
    private Date created;
    @JsonField
    private String id;
    @JsonField
    private boolean shadowBanned;
    @JsonField
    private boolean suspended;
    @JsonField
    private RaldevanMuteStatus muteStatus;
    @JsonField
    private String name;
    @JsonField
    private Map<String, RaldevanRecentComment> recentComments;
    @JsonField
    private Map<String, RaldevanRecentConvo> recentConvos;
    @JsonField
    private Map<String, RaldevanRecentPost> recentPosts;

    /**
     * Writes the entry count followed by key/value pairs. A null map writes a count of 0, the same
     * as an empty map, so after a round trip both come back as an empty map, never null.
     */
    private static void writeParcelableMap(final Map<String, ? extends Parcelable> map, final Parcel dest, final int flags) {
        if (map != null) {
            dest.writeInt(map.size());
            for (final Map.Entry<String, ?> e : map.entrySet()) {
                dest.writeString(e.getKey());
                // writeParcelable records each value's class along with it, and a null value is
                // written and read back as null.
                dest.writeParcelable((Parcelable) e.getValue(), flags);
            }
        } else {
            dest.writeInt(0);
        }
    }

    /**
     * T is inferred from the field being assigned. Values are created with this class's class
     * loader, and the map is presized to the stored count.
     */
    private static <T extends Parcelable> Map<String, T> readParcelableMap(final Parcel in) {
        final int size = in.readInt();
        final Map<String, T> result = new HashMap<>(size);
        for (int i = 0; i < size; ++i) {
            final String key = in.readString();
            final T value = in.readParcelable(RaldevanUser.class.getClassLoader());
            result.put(key, value);
        }
        return result;
    }

    public RaldevanUser() {
    }

    public RaldevanBanStatus getBanStatus() {
        return banStatus;
    }

    public Date getCreated() {
        return created;
    }

    public RaldevanMuteStatus getMuteStatus() {
        return muteStatus;
    }

    /**
     * 0 means the parcel contains no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public Map<String, RaldevanRecentComment> getRecentComments() {
        return recentComments;
    }

    public Map<String, RaldevanRecentConvo> getRecentConvos() {
        return recentConvos;
    }

    public Map<String, RaldevanRecentPost> getRecentPosts() {
        return recentPosts;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isShadowBanned() {
        return shadowBanned;
    }

    public boolean isSuspended() {
        return suspended;
    }

    public void setBanStatus(RaldevanBanStatus banStatus) {
        this.banStatus = banStatus;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setShadowBanned(boolean shadowBanned) {
        this.shadowBanned = shadowBanned;
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    public void setMuteStatus(RaldevanMuteStatus muteStatus) {
        this.muteStatus = muteStatus;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRecentComments(Map<String, RaldevanRecentComment> recentComments) {
        this.recentComments = recentComments;
    }

    public void setRecentConvos(Map<String, RaldevanRecentConvo> recentConvos) {
        this.recentConvos = recentConvos;
    }

    public void setRecentPosts(Map<String, RaldevanRecentPost> recentPosts) {
        this.recentPosts = recentPosts;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here (comments, posts, convos, mute, ban, id, name, created, suspended,
        // shadowBanned) must match the Parcel constructor. Posts come before convos, unlike the
        // field declarations, and changing either side alone would misread every later value.
        writeParcelableMap(this.recentComments, dest, flags);
        writeParcelableMap(this.recentPosts, dest, flags);
        writeParcelableMap(this.recentConvos, dest, flags);
        dest.writeParcelable(this.muteStatus, flags);
        dest.writeParcelable(this.banStatus, flags);
        dest.writeString(this.id);
        dest.writeString(this.name);
        // -1 stands for a null date. Otherwise the epoch milliseconds are written; for example, a
        // date 1000 ms after the epoch is stored as 1000.
        dest.writeLong(this.created != null ? this.created.getTime() : -1);
        // Booleans travel as one byte, 1 or 0, and reading treats any nonzero byte as true.
        dest.writeByte(this.suspended ? (byte) 1 : (byte) 0);
        dest.writeByte(this.shadowBanned ? (byte) 1 : (byte) 0);
    }

    protected RaldevanUser(Parcel in) {
        this.recentComments = readParcelableMap(in);
        this.recentPosts = readParcelableMap(in);
        this.recentConvos = readParcelableMap(in);
        this.muteStatus = in.readParcelable(RaldevanMuteStatus.class.getClassLoader());
        this.banStatus = in.readParcelable(RaldevanBanStatus.class.getClassLoader());
        this.id = in.readString();
        this.name = in.readString();
        long tmpCreated = in.readLong();
        this.created = tmpCreated == -1 ? null : new Date(tmpCreated);
        this.suspended = in.readByte() != 0;
        this.shadowBanned = in.readByte() != 0;
    }

    /**
     * Android uses CREATOR to rebuild instances from a Parcel and to allocate typed arrays of
     * them.
     */
    public static final Parcelable.Creator<RaldevanUser> CREATOR = new Parcelable.Creator<RaldevanUser>() {
        @Override
        public RaldevanUser createFromParcel(Parcel source) {
            return new RaldevanUser(source);
        }

        @Override
        public RaldevanUser[] newArray(int size) {
            return new RaldevanUser[size];
        }
    };
}
