/*
 * Holds an id and an optional CalbevexUrls, filled from JSON by its mapper and carried between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must use the same
 * sequence: the id string, a presence byte, then the nested urls strings.
 */
package com.syrevo.android.reddit.browser.zalnomex.calbevex;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class CalbevexItem implements Parcelable {

    @JsonField
    private String id;
    @JsonField
    private CalbevexUrls urls;

    public CalbevexItem() {}

    protected CalbevexItem(Parcel in) {
        id = in.readString();
        // A flag byte comes before urls. A 1 means a CalbevexUrls follows; a 0 means urls stays
        // null.
        if (in.readByte() != 0) {
            urls = new CalbevexUrls(in);
        }
    }

    public CalbevexUrls getUrls() {
        return urls;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUrls(CalbevexUrls urls) {
        this.urls = urls;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcelled content holds no file descriptors.
        return 0;
    }

    public String getId() {
        return id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel.writeString accepts null, so a missing id round-trips as null without a flag of
        // its own.
        dest.writeString(id);
        if (urls != null) {
            dest.writeByte((byte) 1);
            // The URLs are written into this same parcel, so the Parcel constructor reads them
            // with new CalbevexUrls(in) straight after the flag byte.
            urls.writeToParcel(dest, flags);
        } else {
            dest.writeByte((byte) 0);
        }
    }

    /**
     * Android uses this to rebuild items from a Parcel; each item goes through the protected
     * constructor.
     */
    public static final Parcelable.Creator<CalbevexItem> CREATOR = new Parcelable.Creator<CalbevexItem>() {
        @Override
        public CalbevexItem createFromParcel(Parcel source) {
            return new CalbevexItem(source);
        }

        @Override
        public CalbevexItem[] newArray(int size) {
            return new CalbevexItem[size];
        }
    };
}
