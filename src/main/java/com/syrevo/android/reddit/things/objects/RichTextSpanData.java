/*
 * Holds one rich-text span of four strings and moves it through three formats: JSON through the
 * generated mapper, Android Parcels, and the app's DataReader/DataWriter stream. The Parcel and
 * stream formats are positional. The Parcel constructor and writeToParcel, like readFrom and
 * writeTo, must keep the same field order: alias, text, url, type. After JSON parsing, text and
 * the type field pass through ContentSanitizer.
 */
package com.syrevo.android.reddit.things.objects;

import android.os.Parcel;
import android.os.Parcelable;

import app.serial.DataReader;
import app.serial.DataWriter;
import app.serial.Persistable;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.bluelinelabs.logansquare.annotation.OnJsonParseComplete;

import java.io.IOException;

import app.util.ContentSanitizer;

@JsonObject
public class RichTextSpanData implements Parcelable, Persistable {

    @JsonField(name = "e")
    private String alias;

    @JsonField(name = "t")
    private String text;

    @JsonField(name = "u")
    private String url;

    @JsonField(name = "a")
    private String type;

    public RichTextSpanData() {
    }

    /**
     * Reads in the order writeToParcel writes, because a Parcel carries no field names; reordering
     * either side shifts each string into the wrong field.
     */
    protected RichTextSpanData(Parcel in) {
        this.alias = in.readString();
        this.text = in.readString();
        this.url = in.readString();
        this.type = in.readString();
    }

    public static final Creator<RichTextSpanData> CREATOR = new Creator<RichTextSpanData>() {
        @Override
        public RichTextSpanData createFromParcel(Parcel source) {
            return new RichTextSpanData(source);
        }

        @Override
        public RichTextSpanData[] newArray(int size) {
            return new RichTextSpanData[size];
        }
    };

    /**
     * Returns the type field, which holds the value read under JSON key a. setAlias writes that
     * same field, so the pair round-trips.
     */
    public String getAlias() {
        return this.type;
    }

    public String getText() {
        return this.text;
    }

    /**
     * Returns the alias field, which holds the value read under JSON key e and is filled by
     * setType.
     */
    public String getType() {
        return this.alias;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void readFrom(DataReader reader) throws IOException {
        this.alias = reader.readString();
        this.text = reader.readString();
        this.url = reader.readString();
        this.type = reader.readString();
    }

    public String getUrl() {
        return this.url;
    }

    /**
     * The annotation makes the JSON mapper call this once for each parsed object. It sanitizes
     * text and the value behind getAlias, and leaves url and the getType value as received.
     */
    @OnJsonParseComplete
    void unescapeFields() {
        this.text = ContentSanitizer.sanitize(this.text);
        this.type = ContentSanitizer.sanitize(this.type);
    }

    @Override
    public void writeTo(DataWriter writer) throws IOException {
        writer.writeString(this.alias);
        writer.writeString(this.text);
        writer.writeString(this.url);
        writer.writeString(this.type);
    }

    public void setAlias(String alias) {
        this.type = alias;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(String type) {
        this.alias = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.alias);
        parcel.writeString(this.text);
        parcel.writeString(this.url);
        parcel.writeString(this.type);
    }
}
