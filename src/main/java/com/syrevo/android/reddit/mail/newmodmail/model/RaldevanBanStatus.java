/*
 * Holds one user's ban details: whether a ban is active, whether it is permanent, when it ends and
 * why. The fields are filled either by the JSON mapper through the setters or from a Parcel
 * through CREATOR. writeToParcel must write them in exactly the order the Parcel constructor reads
 * them.
 */
package com.syrevo.android.reddit.mail.newmodmail.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.Date;

/**
 * Ban details for a raldevan user. The JSON keys for the flags are isBanned and isPermanent, which
 * the companion mapper maps to banned and permanent.
 */
@JsonObject
public class RaldevanBanStatus implements Parcelable {

    @JsonField
    private boolean banned;
    @JsonField
    private boolean permanent;
    @JsonField(typeConverter = RaldevanDateTypeConverter.class)
    private Date endDate;
    @JsonField
    private String reason;

    public RaldevanBanStatus() {}

    /**
     * Reads endDate, reason, banned and permanent in that order. Any change here needs the same
     * change in writeToParcel, or every later field reads the wrong bytes.
     */
    protected RaldevanBanStatus(Parcel in) {
        // -1 marks a missing end date
        long endDateMillis = in.readLong();
        endDate = (endDateMillis == -1 ? null : new Date(endDateMillis));
        reason = in.readString();
        banned = in.readByte() != 0;
        permanent = in.readByte() != 0;
    }

    public Date getEndDate() {
        return endDate;
    }

    public String getReason() {
        return reason;
    }

    public boolean isBanned() {
        return banned;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeLong(endDate != null ? endDate.getTime() : -1);
        p.writeString(reason);
        // Each boolean travels as a single byte, 1 or 0, because the constructor reads it back by
        // testing against zero.
        p.writeByte((byte) (banned ? 1 : 0));
        p.writeByte((byte) (permanent ? 1 : 0));
    }

    public static final Creator<RaldevanBanStatus> CREATOR = new Creator<RaldevanBanStatus>() {
        @Override
        public RaldevanBanStatus createFromParcel(Parcel in) {
            return new RaldevanBanStatus(in);
        }

        @Override
        public RaldevanBanStatus[] newArray(int size) {
            return new RaldevanBanStatus[size];
        }
    };

    public boolean isPermanent() {
        return permanent;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setBanned(boolean banned) {
        this.banned = banned;
    }

    public void setPermanent(boolean permanent) {
        this.permanent = permanent;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
