/*
 * Holds one variant format of a preview image: a source rendition and a list of resolutions. Like
 * the image itself, it supports JSON, Android Parcel and the app's DataWriter stream. Both binary
 * forms write source first and then resolutions, and the readers must follow the same order.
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
import java.util.ArrayList;

@JsonObject
public class ThreadMediaPreviewImageVariant implements Parcelable, Persistable  {
    /**
     * Starts as an empty instance so a new object has a non-null source; setters and JSON parsing
     * may replace it with null.
     */
    @JsonField
    private ThreadMediaPreviewImageSource source = new ThreadMediaPreviewImageSource();
    /**
     * Stays null until set; there is no default list.
     */
    @JsonField
    private ArrayList<ThreadMediaPreviewImageSource> resolutions;

    public ThreadMediaPreviewImageVariant() {
    }

    /**
     * Mirrors writeToParcel. The list is created before readTypedList fills it, so resolutions is
     * never null after this constructor.
     */
    protected ThreadMediaPreviewImageVariant(Parcel in) {
        source = in.readParcelable(ThreadMediaPreviewImageSource.class.getClassLoader());
        resolutions = new ArrayList<ThreadMediaPreviewImageSource>();
        in.readTypedList(resolutions, ThreadMediaPreviewImageSource.CREATOR);
    }

    public ArrayList<ThreadMediaPreviewImageSource> getResolutions() {
        return resolutions;
    };

    public ThreadMediaPreviewImageSource getSource() {
        return source;
    }

    @Override
    public void readFrom(DataReader in) throws IOException, ClassNotFoundException {
        source = new ThreadMediaPreviewImageSource();
        source.readFrom(in);
        resolutions = in.readItems();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setResolutions(ArrayList<ThreadMediaPreviewImageSource> resolutions) {
        this.resolutions = resolutions;
    }

    public void setSource(ThreadMediaPreviewImageSource source) {
        this.source = source;
    }

    @Override
    public void writeTo(DataWriter out) throws IOException {
        (source != null ? source : new ThreadMediaPreviewImageSource()).writeTo(out);
        out.writeItems(resolutions);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(source, 0);
        dest.writeTypedList(resolutions);
    }

    /**
     * Used by Android to rebuild the object, and readParcelable in ThreadMediaPreviewImageVariants
     * reaches it.
     */
    public static final Creator<ThreadMediaPreviewImageVariant> CREATOR = new Creator<ThreadMediaPreviewImageVariant>() {
        @Override
        public ThreadMediaPreviewImageVariant createFromParcel(Parcel in) {
            return new ThreadMediaPreviewImageVariant(in);
        }

        @Override
        public ThreadMediaPreviewImageVariant[] newArray(int size) {
            return new ThreadMediaPreviewImageVariant[size];
        }
    };
}
