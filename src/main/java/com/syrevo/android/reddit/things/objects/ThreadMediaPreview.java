/*
 * Holds a post preview: a list of preview images and an optional video, carried through JSON,
 * Parcels and the app's DataReader/DataWriter stream. Both the Parcel and the stream are
 * positional, with images first and then the video, and each reader must match its writer's order.
 * The stream form marks the video with a flag byte so that an absent video can be restored as
 * null.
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
public class ThreadMediaPreview implements Parcelable, Persistable {

    @JsonField
    private ArrayList<ThreadMediaPreviewImage> images;

    @JsonField
    private ThreadMediaRedditVideo redditVideo;

    public ThreadMediaPreview() {
    }

    protected ThreadMediaPreview(Parcel in) {
        // Builds a fresh list and fills it from the typed entries written by writeToParcel.
        this.images = new ArrayList<>();
        in.readTypedList(this.images, ThreadMediaPreviewImage.CREATOR);
        // Passing the class loader lets the Parcel rebuild the video's concrete type; a null
        // written by writeToParcel reads back as null.
        this.redditVideo = in.readParcelable(ThreadMediaRedditVideo.class.getClassLoader());
    }

    public static final Creator<ThreadMediaPreview> CREATOR = new Creator<ThreadMediaPreview>() {
        @Override
        public ThreadMediaPreview createFromParcel(Parcel source) {
            return new ThreadMediaPreview(source);
        }

        @Override
        public ThreadMediaPreview[] newArray(int size) {
            return new ThreadMediaPreview[size];
        }
    };

    public ArrayList<ThreadMediaPreviewImage> getImages() {
        return this.images;
    }

    public ThreadMediaRedditVideo getRedditVideo() {
        return this.redditVideo;
    }

    public void setImages(ArrayList<ThreadMediaPreviewImage> images) {
        this.images = images;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void readFrom(DataReader reader) throws IOException, ClassNotFoundException {
        // Items are read first because writeTo writes them before the flag byte.
        this.images = reader.readItems();
        // A leading 1 marks a stored video.
        if (reader.readByte()==(byte)1) {
            // Reached only on flag 1. Any other byte leaves the field as it was, so a fresh object
            // keeps null.
            this.redditVideo = new ThreadMediaRedditVideo();
            this.redditVideo.readFrom(reader);
        }
    }

    public void setRedditVideo(ThreadMediaRedditVideo redditVideo) {
        this.redditVideo = redditVideo;
    }

    @Override
    public void writeTo(DataWriter writer) throws IOException {
        writer.writeItems(this.images);
        // Writes 1 followed by the video, or 0 alone, so readFrom knows whether video data
        // follows.
        if (this.redditVideo!=null) {
            writer.writeByte((byte)1);
            this.redditVideo.writeTo(writer);
        } else {
            writer.writeByte((byte)0);
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeTypedList(this.images);
        // The video is written with flags 0 rather than the caller's flags.
        parcel.writeParcelable(this.redditVideo, 0);
    }
}
