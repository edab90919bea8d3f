/*
 * Holds the gif and mp4 variants of a preview image, each a ThreadMediaPreviewImageVariant. It
 * follows the same three encodings as the other types in this package. JSON goes through the
 * mapper, Android Parcels through writeToParcel and the Parcel constructor, and the DataWriter
 * stream through writeTo and readFrom. Every form writes gif first and mp4 second, and each reader
 * depends on that order.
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
public class ThreadMediaPreviewImageVariants implements Parcelable, Persistable  {
    /**
     * Starts as an empty instance so callers get a non-null value; JSON parsing or the setter can
     * set it to null.
     */
    @JsonField
    private ThreadMediaPreviewImageVariant gif = new ThreadMediaPreviewImageVariant();
    /**
     * Same default as gif.
     */
    @JsonField
    private ThreadMediaPreviewImageVariant mp4 = new ThreadMediaPreviewImageVariant();

    public ThreadMediaPreviewImageVariants() {
    }

    /**
     * Reads gif and then mp4, matching writeToParcel; a field written as null comes back as null.
     */
    protected ThreadMediaPreviewImageVariants(Parcel in) {
        gif = in.readParcelable(ThreadMediaPreviewImage.class.getClassLoader());
        mp4 = in.readParcelable(ThreadMediaPreviewImage.class.getClassLoader());
    }

    public ThreadMediaPreviewImageVariant getGif() {
        return gif;
    }

    public ThreadMediaPreviewImageVariant getMp4() {
        return mp4;
    }

    @Override
    public void readFrom(DataReader in) throws IOException, ClassNotFoundException {
        gif = new ThreadMediaPreviewImageVariant();
        gif.readFrom(in);
        mp4 = new ThreadMediaPreviewImageVariant();
        mp4.readFrom(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setGif(ThreadMediaPreviewImageVariant gif) {
        this.gif = gif;
    }

    public void setMp4(ThreadMediaPreviewImageVariant mp4) {
        this.mp4 = mp4;
    }

    @Override
    public void writeTo(DataWriter out) throws IOException {
        (gif != null ? gif : new ThreadMediaPreviewImageVariant()).writeTo(out);
        (mp4 != null ? mp4 : new ThreadMediaPreviewImageVariant()).writeTo(out);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(gif, 0);
        dest.writeParcelable(mp4, 0);
    }

    /**
     * Required by Parcelable; delegates to the protected Parcel constructor.
     */
    public static final Creator<ThreadMediaPreviewImageVariants> CREATOR = new Creator<ThreadMediaPreviewImageVariants>() {
        @Override
        public ThreadMediaPreviewImageVariants createFromParcel(Parcel in) {
            return new ThreadMediaPreviewImageVariants(in);
        }

        @Override
        public ThreadMediaPreviewImageVariants[] newArray(int size) {
            return new ThreadMediaPreviewImageVariants[size];
        }
    };
}
