/*
 * Carries one message and the state needed to show it. JSON fills the fields through the setters.
 * setBody and setBodyMarkdown strip bidi text and, when the value changes, drop the rendered body
 * and clear the render cache, so the next render starts fresh. Rendering hands its output to
 * onRendered, which stores it as spannedBody. The Parcel constructor and readFrom assign fields
 * directly, so they skip both the cleaning and the cache reset.
 */
package com.syrevo.android.reddit.mail.newmodmail.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import app.zalmevex.CheckedItems;
import app.serial.DataReader;
import app.serial.DataWriter;
import app.serial.Persistable;

import app.util.BidiTextUtils;

import app.comments.SpanRenderTask;

import app.raldevan.Identifiable;

import app.comments.CommentListHost;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

/**
 * A raldevan message that renders its body to spans and can go through a Parcel or a DataWriter;
 * both formats keep the same field order.
 */
@JsonObject
public class RaldevanMessage implements SpanRenderTask.Renderable, CommentListHost, Parcelable, Persistable, Identifiable {

    /**
     * Rebuilds a message through the Parcel constructor, which reads the fields in writeToParcel's
     * order.
     */
    public static final Parcelable.Creator<RaldevanMessage> CREATOR = new Parcelable.Creator<RaldevanMessage>() {
        public RaldevanMessage createFromParcel(Parcel source) {
            return new RaldevanMessage(source);
        }

        public RaldevanMessage[] newArray(int size) {
            return new RaldevanMessage[size];
        }
    };

    @JsonField
    private String id;
    @JsonField
    private String body;
    @JsonField
    private String bodyMarkdown;
    @JsonField
    private RaldevanParticipant author;
    @JsonField
    private boolean isInternal;
    @JsonField(typeConverter = RaldevanDateTypeConverter.class)
    private Date date;

    /**
     * Rendered body, null until onRendered stores output and again after a body change. None of
     * the transient fields are written by the Parcel, DataWriter or JSON paths.
     */
    private transient CharSequence spannedBody;
    /**
     * getLinks and getLinkUrls return this same list instance, so any caller's changes are seen by
     * all.
     */
    private final transient ArrayList<String> links = new ArrayList<>();
    private final transient ArrayList<String> linkTexts = new ArrayList<>();
    private final transient CheckedItems bodyCache = new CheckedItems();

    public void setBody(String body) {
        String text = BidiTextUtils.cleanBidiText(body);
        // The comparison is made after cleaning, so setting text that cleans to the current body
        // keeps the rendered spans.
        if (!TextUtils.equals(this.body, text)) {
            spannedBody = null;
            bodyCache.clear();
        }
        this.body = text;
    }

    public void setBodyMarkdown(String bodyMarkdown) {
        String text = BidiTextUtils.cleanBidiText(bodyMarkdown);
        if (!TextUtils.equals(this.bodyMarkdown, text)) {
            spannedBody = null;
            bodyCache.clear();
        }
        this.bodyMarkdown = text;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInternal(boolean isInternal) {
        this.isInternal = isInternal;
    }

    public void setSpannedBody(CharSequence html) {
        spannedBody = html;
    }

    // true once the body has been rendered to spans
    @Override
    public boolean isCollapsed2() {
        return getSpannedBody() != null;
    }

    @Override
    public void onRendered(SpannableStringBuilder text) {
        setSpannedBody(text);
    }

    public RaldevanMessage() {

    }

    /**
     * Must read in exactly the order writeToParcel writes; -1 is read back as a null date,
     * matching how writeToParcel encodes a missing date.
     */
    protected RaldevanMessage(Parcel in) {
        this.id = in.readString();
        this.body = in.readString();
        this.bodyMarkdown = in.readString();
        this.author = in.readParcelable(RaldevanParticipant.class.getClassLoader());
        this.isInternal = in.readByte() != 0;
        long tmpDate = in.readLong();
        this.date = tmpDate == -1 ? null : new Date(tmpDate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Mirrors writeTo field for field; author is always replaced with a fresh RaldevanParticipant,
     * never left null.
     */
    @Override
    public void readFrom(DataReader in) throws IOException {
        this.id = in.readString();
        this.body = in.readString();
        this.bodyMarkdown = in.readString();
        this.author = new RaldevanParticipant();
        this.author.readFrom(in);
        // The flag is one byte, nonzero meaning true, matching writeTo.
        this.isInternal = in.readByte() != 0;
        long tmpDate = in.readLong();
        this.date = tmpDate == -1 ? null : new Date(tmpDate);
    }

    @Override
    public ArrayList<String> getLinkUrls() {
        return getLinks();
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void writeTo(DataWriter out) throws IOException {
        out.writeString(this.id);
        out.writeString(this.body);
        out.writeString(this.bodyMarkdown);
        // The author writes itself into the same stream, so it must be set before writeTo, and
        // readFrom expects its bytes exactly here.
        this.author.writeTo(out);
        out.writeByte((byte) (this.isInternal ? 1 : 0));
        out.writeLong(this.date != null ? this.date.getTime() : -1L);
    }

    @Override
    public CheckedItems getRenderCache() {
        // Every call marks all items selected before handing the cache out, so callers always
        // receive it in that state.
        bodyCache.setAllSelected(true);
        return bodyCache;
    }

    @Override
    public String getText() {
        return body;
    }

    public RaldevanParticipant getAuthor() {
        return author;
    }

    @Override
    public boolean isRichText() { return false; }

    public String getBody() {
        return body;
    }

    @Override
    public ArrayList<String> getLinkTexts() {
        return getLinkTexts2();
    }

    public ArrayList<String> getLinkTexts2() {
        return linkTexts;
    }

    public ArrayList<String> getLinks() {
        return links;
    }

    public String getBodyMarkdown() { return bodyMarkdown; }

    public Date getDate() { return date; }

    public CharSequence getSpannedBody() {
        return spannedBody;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.body);
        dest.writeString(this.bodyMarkdown);
        // The author is nested as a Parcelable and read back in the constructor with its own
        // class's loader.
        dest.writeParcelable(this.author, flags);
        dest.writeByte(this.isInternal ? (byte) 1 : (byte) 0);
        // A missing date is written as -1.
        dest.writeLong(this.date != null ? this.date.getTime() : -1);
    }

    public boolean getInternal() {
        return isInternal;
    }

    public void setAuthor(RaldevanParticipant author) {
        this.author = author;
    }
}
