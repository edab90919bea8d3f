/*
 * Describes one download: a source URI, a destination as a URI or a File, and five boolean flags.
 * Instances are created through Builder or rebuilt from a Parcel, and writeToParcel together with
 * the Parcel constructor lets them travel in Intents or Bundles.
 */
package com.syrevo.android.reddit.browser.download;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class DownloadOperation implements Parcelable {
    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later field.
     */
    protected DownloadOperation(Parcel in) {
        sourceUri = in.readParcelable(Uri.class.getClassLoader());
        destinationUri = in.readParcelable(Uri.class.getClassLoader());
        // The File travels via Java serialization; a null destinationFile round-trips as null.
        destinationFile = (File) in.readSerializable();
        // Each boolean is one byte, 1 for true and 0 for false; any non-zero byte reads back as
        // true.
        overwrite = in.readByte() != 0;
        showNotification = in.readByte() != 0;
        mediaScannable = in.readByte() != 0;
        allowMetered = in.readByte() != 0;
        notifyComplete = in.readByte() != 0;
    }

    /**
     * Package-private, so other classes in this package read these fields directly.
     */
    Uri sourceUri;
    Uri destinationUri;
    File destinationFile;
    boolean overwrite;
    boolean showNotification;
    boolean mediaScannable;
    boolean allowMetered;
    boolean notifyComplete;

    /**
     * Copies the builder's values, so later changes to the builder don't affect an operation
     * already built.
     */
    private DownloadOperation(Builder builder) {
        sourceUri = builder.sourceUri;
        destinationUri = builder.destinationUri;
        destinationFile = builder.destinationFile;
        overwrite = builder.overwrite;
        showNotification = builder.showNotification;
        mediaScannable = builder.mediaScannable;
        allowMetered = builder.allowMetered;
        notifyComplete = builder.notifyComplete;
    }

    /**
     * Setters return this for chaining; anything not set stays null or false.
     */
    public static final class Builder {
        private Uri sourceUri;
        private Uri destinationUri;
        private File destinationFile;
        private boolean overwrite;
        private boolean showNotification;
        private boolean mediaScannable;
        private boolean allowMetered;
        private boolean notifyComplete;

        public Builder() {
        }

        public DownloadOperation build() {
            return new DownloadOperation(this);
        }

        public Builder setMediaScannable(boolean mediaScannable) {
            this.mediaScannable = mediaScannable;
            return this;
        }

        public Builder setOverwrite(boolean overwrite) {
            this.overwrite = overwrite;
            return this;
        }

        public Builder setNotifyComplete(boolean notifyComplete) {
            this.notifyComplete = notifyComplete;
            return this;
        }

        public Builder setDestinationFile(File destinationFile) {
            this.destinationFile = destinationFile;
            return this;
        }

        public Builder setDestinationUri(Uri destinationUri) {
            this.destinationUri = destinationUri;
            return this;
        }

        public Builder setShowNotification(boolean showNotification) {
            this.showNotification = showNotification;
            return this;
        }

        public Builder setSourceUri(Uri sourceUri) {
            this.sourceUri = sourceUri;
            return this;
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order defines the layout that the Parcel constructor reads back.
        dest.writeParcelable(sourceUri, flags);
        dest.writeParcelable(destinationUri, flags);
        dest.writeSerializable(destinationFile);
        dest.writeByte((byte) (overwrite ? 1 : 0));
        dest.writeByte((byte) (showNotification ? 1 : 0));
        dest.writeByte((byte) (mediaScannable ? 1 : 0));
        dest.writeByte((byte) (allowMetered ? 1 : 0));
        dest.writeByte((byte) (notifyComplete ? 1 : 0));
    }

    /**
     * Parcelable requires this field so Android can recreate instances from a Parcel.
     */
    public static final Creator<DownloadOperation> CREATOR = new Creator<DownloadOperation>() {
        @Override
        public DownloadOperation createFromParcel(Parcel in) {
            return new DownloadOperation(in);
        }

        @Override
        public DownloadOperation[] newArray(int size) {
            return new DownloadOperation[size];
        }
    };
}
