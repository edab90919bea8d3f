/*
 * Wraps a single ThreadMediaRedditVideo and carries it through JSON, Parcels and the app's
 * DataReader/DataWriter stream. The field starts as an empty video, so an object built with the
 * no-argument constructor has one until a setter or the parser replaces it with null.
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
public class ThreadMedia implements Parcelable, Persistable {
    @JsonField
    private ThreadMediaRedditVideo redditVideo = new ThreadMediaRedditVideo();

    public static final Creator<ThreadMedia> CREATOR = new Creator<ThreadMedia>() {
        @Override
        public ThreadMedia createFromParcel(Parcel source) {return new ThreadMedia(source);}
        @Override
        public ThreadMedia[] newArray(int size) {return new ThreadMedia[size];}
    };

    public ThreadMediaRedditVideo getRedditVideo() {
        return redditVideo;
    }

    public void setRedditVideo(ThreadMediaRedditVideo redditVideo) {
        this.redditVideo = redditVideo;
    }

    public ThreadMedia() {
    }

    protected ThreadMedia(Parcel in) {
        // The class loader lets the Parcel rebuild the concrete video type.
        redditVideo = in.readParcelable(ThreadMediaRedditVideo.class.getClassLoader());
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(redditVideo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void readFrom(DataReader reader) throws IOException {
        // Always builds a new video to read into, so the field is non-null after this call.
        redditVideo = new ThreadMediaRedditVideo();
        redditVideo.readFrom(reader);
    }

    /**
     * Writes an empty video when the field is null, so the stream always holds a video record for
     * readFrom to consume.
     */
    @Override
    public void writeTo(DataWriter writer) throws IOException {
        (redditVideo != null ? redditVideo : new ThreadMediaRedditVideo()).writeTo(writer);
    }
}
