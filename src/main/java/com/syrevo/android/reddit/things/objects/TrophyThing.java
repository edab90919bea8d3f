/*
 * Represents one trophy as a Thing: seven string fields filled from JSON, plus extraData, which
 * only the Parcel and DataReader paths fill and which getKey returns. writeToParcel and writeTo
 * each write all eight strings in one fixed order, and the Parcel constructor and readFrom read
 * them back in that order. Equality and hashing cover the seven JSON fields but not extraData.
 */
package com.syrevo.android.reddit.things.objects;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.serial.DataReader;
import app.serial.DataWriter;

import app.zalmevex.ThingViewType;

import com.syrevo.android.reddit.lua.things.ThingLua;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.IOException;
import java.util.Objects;

@JsonObject
public class TrophyThing implements Thing {

    @JsonField
    private String icon70;

    @JsonField
    private String description;

    @JsonField
    private String url;

    @JsonField
    private String icon40;

    @JsonField
    private String awardId;

    @JsonField
    private String trophyId;

    @JsonField
    private String name;

    /**
     * Has no JSON annotation, so the mapper neither reads nor writes it. It is set only through
     * readFrom or the Parcel constructor.
     */
    private String extraData;

    public TrophyThing() {
    }

    /**
     * Private because only CREATOR builds instances from a Parcel. The read order must mirror
     * writeToParcel field for field.
     */
    private TrophyThing(Parcel in) {
        icon70 = in.readString();
        description = in.readString();
        url = in.readString();
        icon40 = in.readString();
        awardId = in.readString();
        trophyId = in.readString();
        name = in.readString();
        extraData = in.readString();
    }

    @Override
    public ThingLua toLua(Bundle bundle) {
        return null;
    }

    public String getAwardId() {
        return awardId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns TROPHY regardless of is_owner.
     */
    @Override
    public ThingViewType createDisplay(boolean is_owner) {
        return ThingViewType.TROPHY;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon40() {
        return icon40;
    }

    /**
     * Returns trophyId, the value parsed from the JSON key id.
     */
    @Override
    public String getId() {
        return trophyId;
    }

    @Override
    public String getKey() {
        return extraData;
    }

    /**
     * A fixed kind string, whatever data the instance holds.
     */
    @Override
    public String getKind() {
        return "t6";
    }

    @Override
    public String getName() {
        return name;
    }

    public String getIcon70() {
        return icon70;
    }

    public String getUrl() {
        return url;
    }

    public void setAwardId(String awardId) {
        this.awardId = awardId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIcon40(String icon40) {
        this.icon40 = icon40;
    }

    public void setIcon70(String icon70) {
        this.icon70 = icon70;
    }

    public void setTrophyId(String trophyId) {
        this.trophyId = trophyId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Fields may be null; Parcel.writeString records a null and readString returns it, so null
     * fields survive the trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(icon70);
        dest.writeString(description);
        dest.writeString(url);
        dest.writeString(icon40);
        dest.writeString(awardId);
        dest.writeString(trophyId);
        dest.writeString(name);
        dest.writeString(extraData);
    }

    /**
     * Overwrites all eight fields of this instance in writeTo's order. Any change to one side must
     * be made to the other.
     */
    @Override
    public void readFrom(DataReader in) throws IOException {
        icon70 = in.readString();
        description = in.readString();
        url = in.readString();
        icon40 = in.readString();
        awardId = in.readString();
        trophyId = in.readString();
        name = in.readString();
        extraData = in.readString();
    }

    /**
     * Same eight-string order as writeToParcel, so both serial forms share one layout.
     */
    @Override
    public void writeTo(DataWriter out) throws IOException {
        out.writeString(icon70);
        out.writeString(description);
        out.writeString(url);
        out.writeString(icon40);
        out.writeString(awardId);
        out.writeString(trophyId);
        out.writeString(name);
        out.writeString(extraData);
    }

    /**
     * Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
     * TrophyThing.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        TrophyThing that = (TrophyThing) o;
        // extraData is left out, so two trophies differing only in it compare equal.
        return Objects.equals(icon70, that.icon70)
                && Objects.equals(description, that.description)
                && Objects.equals(url, that.url)
                && Objects.equals(icon40, that.icon40)
                && Objects.equals(awardId, that.awardId)
                && Objects.equals(trophyId, that.trophyId)
                && Objects.equals(name, that.name);
    }

    /**
     * Hashes the same seven fields that equals compares, so equal objects always get equal hashes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(
                icon70,
                description,
                url,
                icon40,
                awardId,
                trophyId,
                name
        );
    }

    /**
     * newArray returns null-filled slots for Android to populate.
     */
    public static final Creator<TrophyThing> CREATOR = new Creator<TrophyThing>() {
        @Override
        public TrophyThing createFromParcel(Parcel in) {
            return new TrophyThing(in);
        }

        @Override
        public TrophyThing[] newArray(int size) {
            return new TrophyThing[size];
        }
    };
}
