/*
 * Marks a page boundary in a list of things and carries the page number and the url for that page.
 * The number builds its id and name, and the url serves as its key. Both are saved and restored in
 * the same order by the Parcel and DataWriter paths.
 */
package com.syrevo.android.reddit.things.objects;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.serial.DataReader;
import app.serial.DataWriter;

import app.zalmevex.ThingViewType;

import com.syrevo.android.reddit.lua.things.ThingLua;

import java.io.IOException;

/** Fake thing, represents a Page separator for pagination */
public class PageThing implements Thing {

    private int pageNumber;
    private String url;

    @Override
    public ThingLua toLua(Bundle userData) {
        // Page markers have no ThingLua form, so any call throws IllegalArgumentException.
        throw new IllegalArgumentException("unhandled Thing type " + getClass().getName());
    }

    public PageThing() {}

    public int getPageNumber() {
        return pageNumber;
    }

    @Override
    public ThingViewType createDisplay(boolean compactMode) {
        return ThingViewType.PAGE;
    }

    public void setUrl(String s) {
        this.url = s;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    @Override
    public String getKey() {
        // The url is the key; it stays null until setUrl is called.
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeTo(DataWriter dest) throws IOException {
        dest.writeInt(pageNumber);
        dest.writeString(url);
    }

    @Override
    public void readFrom(DataReader source) throws IOException {
        pageNumber = source.readInt();
        url = source.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pageNumber);
        dest.writeString(url);
    }

    @Override
    public String getId() {
        // Id and name come from the page number alone, so two markers with the same number share
        // them, for example PageThing2.
        return "PageThing" + pageNumber;
    }

    @Override
    public String getKind() {
        return "page";
    }

    @Override
    public String getName() {
        return "PageThing" + pageNumber;
    }
    
    public static final Parcelable.Creator<PageThing> CREATOR = new Parcelable.Creator<PageThing>() {

        @Override
        public PageThing createFromParcel(Parcel source) {
            return new PageThing(source);
        }

        @Override
        public PageThing[] newArray(int size) {
            return new PageThing[size];
        }
    };

    private PageThing(Parcel in) {
        // Reads in writeToParcel's order: the number first, then the url.
        pageNumber = in.readInt();
        url = in.readString();
    }
}
