/*
 * Holds three int counts, gid1 to gid3, and their sum, and moves them through three formats: JSON
 * via GildingsMap$$JsonObjectMapper, the DataReader and DataWriter persistence, and Android's
 * Parcel. Both binary formats write and read the ints in the order gid1, gid2, gid3. Any change to
 * the fields must keep each writer and its reader in step.
 */
package com.syrevo.android.reddit.things.objects;

import android.os.Parcel;
import android.os.Parcelable;

import app.serial.DataReader;
import app.serial.DataWriter;
import app.serial.Persistable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.IOException;

@JsonObject
public class GildingsMap implements Parcelable, Persistable{

    @JsonField
    private int gid1;
    @JsonField
    private int gid2;
    @JsonField
    private int gid3;

    public int getGid1() {
        return gid1;
    }

    public int getGid2() {
        return gid2;
    }

    public int getGid3() {
        return gid3;
    }

    /**
     * Plain int addition, so counts 2, 1 and 0 give 3, and a sum above Integer.MAX_VALUE wraps to
     * a negative number.
     */
    public int getTotal() {
        return gid1 + gid2 + gid3;
    }

    public void setGid1(int gid1) {
        this.gid1 = gid1;
    }

    public void setGid2(int gid2) {
        this.gid2 = gid2;
    }

    public void setGid3(int gid3) {
        this.gid3 = gid3;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must read in the order writeTo writes; because all three are ints, reordering one side would
     * swap counts silently rather than fail.
     */
    @Override
    public void readFrom(DataReader in) throws IOException {
        gid1 = in.readInt();
        gid2 = in.readInt();
        gid3 = in.readInt();
    }

    @Override
    public void writeTo(DataWriter out) throws IOException {
        out.writeInt(gid1);
        out.writeInt(gid2);
        out.writeInt(gid3);
    }

    public GildingsMap() {
        super();
    }

    /**
     * Android rebuilds instances from a Parcel through CREATOR, which calls the protected Parcel
     * constructor.
     */
    public static final Parcelable.Creator<GildingsMap> CREATOR = new Parcelable.Creator<GildingsMap>() {
        @Override
        public GildingsMap createFromParcel(Parcel in) {
            return new GildingsMap(in);
        }

        @Override
        public GildingsMap[] newArray(int size) {
            return new GildingsMap[size];
        }
    };

    /**
     * Reads the ints in the order writeToParcel writes them.
     */
    protected GildingsMap(Parcel in) {
        gid1 = in.readInt();
        gid2 = in.readInt();
        gid3 = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(gid1);
        dest.writeInt(gid2);
        dest.writeInt(gid3);
    }
}
