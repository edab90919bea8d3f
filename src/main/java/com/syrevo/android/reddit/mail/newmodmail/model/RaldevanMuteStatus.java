/*
 * Holds a mute flag, an end date, a reason and a count. JSON fills it through the setters. A
 * Parcel carries it in the order flag, end date, reason, count, and the Parcel constructor reads
 * that same order. Unlike the message and action types, it has no DataWriter form.
 */
package com.syrevo.android.reddit.mail.newmodmail.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.Date;

@JsonObject
public class RaldevanMuteStatus implements Parcelable {
    public static final Creator<RaldevanMuteStatus> CREATOR = new Creator<RaldevanMuteStatus>() {
        public RaldevanMuteStatus createFromParcel(Parcel source) {
            return new RaldevanMuteStatus(source);
        }

        public RaldevanMuteStatus[] newArray(int size) {
            return new RaldevanMuteStatus[size];
        }
    };

    @JsonField
    private boolean isMuted;

    @JsonField(typeConverter = RaldevanDateTypeConverter.class)
    private Date endDate;

    @JsonField
    private String reason;

    @JsonField
    private int muteCount;

    public Date getEndDate() {
        return endDate;
    }

    public int getMuteCount() {
        return muteCount;
    }

    public String getReason() {
        return reason;
    }

    public RaldevanMuteStatus() {

    }

    protected RaldevanMuteStatus(Parcel in) {
        // A nonzero byte means muted, matching writeToParcel's 1 or 0.
        this.isMuted = in.readByte() != 0;
        long tmpEndDate = in.readLong();
        // -1 is how writeToParcel encodes a missing end date, so it becomes null here.
        this.endDate = tmpEndDate == -1 ? null : new Date(tmpEndDate);
        this.reason = in.readString();
        this.muteCount = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean getMuted() {
        return isMuted;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setMuted(boolean muted) {
        this.isMuted = muted;
    }

    public void setMuteCount(int muteCount) {
        this.muteCount = muteCount;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.isMuted ? (byte) 1 : (byte) 0);
        dest.writeLong(this.endDate != null ? this.endDate.getTime() : -1);
        dest.writeString(this.reason);
        dest.writeInt(this.muteCount);
    }
}
