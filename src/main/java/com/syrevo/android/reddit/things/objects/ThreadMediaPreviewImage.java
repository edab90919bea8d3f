/*
 * Holds one preview image: a source rendition, a list of resolutions and the gif/mp4 variants, all
 * built from ThreadMediaPreviewImageSource records. There are three separate encodings. JSON goes
 * through the LoganSquare annotations and the mapper. Android Parcels go through writeToParcel and
 * the Parcel constructor. The app's DataWriter/DataReader stream goes through writeTo and
 * readFrom. Each reader must take fields in the order its writer put them: source, then
 * resolutions, then variants.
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
public class ThreadMediaPreviewImage implements Parcelable, Persistable  {
    /**
     * Starts as an empty instance, so a newly constructed object returns a non-null source; the
     * setter or JSON parsing can still set it to null.
     */
    @JsonField
    private ThreadMediaPreviewImageSource source = new ThreadMediaPreviewImageSource();
    /**
     * Has no default and stays null until set; JSON without an array under this key also leaves it
     * null.
     */
    @JsonField
    private ArrayList<ThreadMediaPreviewImageSource> resolutions;
    @JsonField
    private ThreadMediaPreviewImageVariants variants = new ThreadMediaPreviewImageVariants();

    public ThreadMediaPreviewImage() {
    }

    /**
     * Reads the layout that writeToParcel produces. resolutions always comes out as a fresh
     * non-null list here, because readTypedList fills the list created on the line before it.
     */
    protected ThreadMediaPreviewImage(Parcel in) {
        source = in.readParcelable(ThreadMediaPreviewImageSource.class.getClassLoader());
        resolutions = new ArrayList<ThreadMediaPreviewImageSource>();
        in.readTypedList(resolutions, ThreadMediaPreviewImageSource.CREATOR);
        variants = in.readParcelable(ThreadMediaPreviewImageVariants.class.getClassLoader());
    }

    public ArrayList<ThreadMediaPreviewImageSource> getResolutions() {
        return resolutions;
    };

    public ThreadMediaPreviewImageSource getSource() {
        return source;
    }

    public ThreadMediaPreviewImageVariants getVariants() {
        return variants;
    }

    @Override
    public void readFrom(DataReader in) throws IOException, ClassNotFoundException {
        source = new ThreadMediaPreviewImageSource();
        source.readFrom(in);
        resolutions = in.readItems();
        variants = new ThreadMediaPreviewImageVariants();
        variants.readFrom(in);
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
        (variants != null ? variants : new ThreadMediaPreviewImageVariants()).writeTo(out);
    }

    public void setVariants(ThreadMediaPreviewImageVariants variants) {
        this.variants = variants;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(source, 0);
        dest.writeTypedList(resolutions);
        dest.writeParcelable(variants, 0);
    }

    /**
     * Required by Parcelable; Android calls it to rebuild instances, and it delegates to the
     * protected Parcel constructor.
     */
    public static final Creator<ThreadMediaPreviewImage> CREATOR = new Creator<ThreadMediaPreviewImage>() {
        @Override
        public ThreadMediaPreviewImage createFromParcel(Parcel in) {
            return new ThreadMediaPreviewImage(in);
        }

        @Override
        public ThreadMediaPreviewImage[] newArray(int size) {
            return new ThreadMediaPreviewImage[size];
        }
    };
}
