/*
 * Holds one conversation: id and subject, three flags, four timestamps, the author and object-id
 * lists, owner, participant, a numeric state, a message count and an optional RaldevanMessage. The
 * data moves through three formats: JSON via the generated mapper, Android Parcel via
 * writeToParcel and the protected constructor, and the DataWriter/DataReader format via writeTo
 * and readFrom. Each binary format depends on its writer and reader handling the fields in one
 * fixed order. Rendering calls from SpanRenderTask and CommentListHost go to the message when
 * there is one, and get defaults otherwise.
 */
package com.syrevo.android.reddit.mail.newmodmail.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;

import app.serial.DataReader;
import app.serial.DataWriter;
import app.serial.Persistable;

import app.zalmevex.CheckedItems;

import app.util.RedditUrls;

import app.raldevan.Identifiable;

import app.comments.CommentListHost;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.comments.SpanRenderTask;

/**
 * A new-raldevan conversation. The annotated fields come from JSON. message is not a JSON field and
 * only travels through Parcel and the DataWriter persistence format.
 */
@JsonObject
public class RaldevanConversation implements SpanRenderTask.Renderable, CommentListHost, Parcelable, Persistable, Identifiable {

    @JsonField
    private String id;
    @JsonField
    private String subject;
    @JsonField
    private boolean auto;
    @JsonField
    private boolean internal;
    @JsonField
    private boolean highlighted;
    @JsonField(typeConverter = RaldevanDateTypeConverter.class)
    private Date lastUserUpdate;
    @JsonField(typeConverter = RaldevanDateTypeConverter.class)
    private Date lastModUpdate;
    @JsonField(typeConverter = RaldevanDateTypeConverter.class)
    private Date lastUpdated;
    @JsonField(typeConverter = RaldevanDateTypeConverter.class)
    private Date lastUnread;
    /**
     * Starts empty, so a conversation built with the no-argument constructor and never filled
     * reports size 0 here. The JSON mapper or the Parcel constructor can still set it to null.
     */
    @JsonField
    private List<RaldevanParticipant> authors = new ArrayList<>();
    @JsonField
    private RaldevanOwner owner;
    @JsonField
    private RaldevanParticipant participant;
    @JsonField
    private int state;
    @JsonField
    private int numMessages;
    @JsonField
    private List<RaldevanObjId> objIds = new ArrayList<>();
    /**
     * Not annotated, so the JSON mapper never reads or writes it. It is set through setMessage, or
     * restored by the Parcel constructor and readFrom.
     */
    private RaldevanMessage message;

    public RaldevanConversation() {}

    /**
     * Reads fields in exactly the order writeToParcel writes them: two strings, three flag bytes,
     * four date longs, authors, owner, participant, state, numMessages, objIds, message. Changing
     * one side without the other shifts every later read.
     */
    protected RaldevanConversation(Parcel in) {
        id = in.readString();
        subject = in.readString();
        auto = in.readByte() != 0;
        internal = in.readByte() != 0;
        highlighted = in.readByte() != 0;
        // -1 marks a missing date
        long lastUserUpdateMillis = in.readLong();
        lastUserUpdate = (lastUserUpdateMillis == -1 ? null : new Date(lastUserUpdateMillis));
        long lastModUpdateMillis = in.readLong();
        lastModUpdate = (lastModUpdateMillis == -1 ? null : new Date(lastModUpdateMillis));
        long lastUpdatedMillis = in.readLong();
        lastUpdated = (lastUpdatedMillis == -1 ? null : new Date(lastUpdatedMillis));
        long lastUnreadMillis = in.readLong();
        lastUnread = (lastUnreadMillis == -1 ? null : new Date(lastUnreadMillis));
        // createTypedArrayList returns null when the list was written as null. Through a Parcel,
        // authors and objIds keep the difference between null and empty.
        authors = in.createTypedArrayList(RaldevanParticipant.CREATOR);
        owner = in.readParcelable(RaldevanOwner.class.getClassLoader());
        participant = in.readParcelable(RaldevanParticipant.class.getClassLoader());
        state = in.readInt();
        numMessages = in.readInt();
        objIds = in.createTypedArrayList(RaldevanObjId.CREATOR);
        message = in.readParcelable(RaldevanMessage.class.getClassLoader());
    }

    public String getSubject() {
        return subject;
    }

    public RaldevanOwner getOwner() {
        return owner;
    }

    public RaldevanParticipant getParticipant() {
        return participant;
    }

    /**
     * Appends the path segments mail, perma and the id to BASE_URI. For an id of abc, the result
     * ends in /mail/perma/abc.
     */
    public Uri getPermalink() {
        return RedditUrls.BASE_URI
                .buildUpon()
                .appendPath("mail")
                .appendPath("perma")
                .appendPath(this.id)
                .build();
    }

    public int getState() {
        return state;
    }

    /**
     * isNew, isArchived and isFiltered each compare state with a different fixed code, so at most
     * one of them is true at a time.
     */
    public boolean isArchived() {
        return this.state == 2;
    }

    public boolean isFiltered() {
        return this.state == 5;
    }

    public boolean isAuto() {
        return auto;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public boolean isInternal() {
        return internal;
    }

    public boolean isNew() {
        return this.state == 0;
    }

    public void setAuthors(List<RaldevanParticipant> authors) {
        this.authors = authors;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAuto(boolean auto) {
        this.auto = auto;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void setInternal(boolean internal) {
        this.internal = internal;
    }

    public void setLastModUpdate(Date lastModUpdate) {
        this.lastModUpdate = lastModUpdate;
    }

    @Override
    public boolean isCollapsed2() {
        // Without a message there is nothing to render, so this reports false and onRendered
        // does nothing.
        return message != null && message.isCollapsed2();
    }

    @Override
    public void onRendered(SpannableStringBuilder spannable) {
        if (message != null) {
            message.onRendered(spannable);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Mirrors writeTo field for field. The count before each list and the flag byte before the
     * message tell this reader how many records follow.
     */
    @Override
    public void readFrom(DataReader in) throws IOException {
        id = in.readString();
        subject = in.readString();
        auto = in.readByte() != 0;
        internal = in.readByte() != 0;
        highlighted = in.readByte() != 0;
        long lastUserUpdateMillis = in.readLong();
        lastUserUpdate = (lastUserUpdateMillis == -1 ? null : new Date(lastUserUpdateMillis));
        long lastModUpdateMillis = in.readLong();
        lastModUpdate = (lastModUpdateMillis == -1 ? null : new Date(lastModUpdateMillis));
        long lastUpdatedMillis = in.readLong();
        lastUpdated = (lastUpdatedMillis == -1 ? null : new Date(lastUpdatedMillis));
        long lastUnreadMillis = in.readLong();
        lastUnread = (lastUnreadMillis == -1 ? null : new Date(lastUnreadMillis));
        // The count written by writeTo sizes the list and sets how many participant records are
        // read. For a count of 2, two RaldevanParticipant records are taken from the stream.
        int numAuthors = in.readInt();
        authors = new ArrayList<>(numAuthors);
        for (int i = 0; i < numAuthors; i++) {
            RaldevanParticipant author = new RaldevanParticipant();
            author.readFrom(in);
            authors.add(author);
        }
        // owner and participant are always read as records, because writeTo always writes one and
        // substitutes a default object for null. A null owner therefore comes back as a new
        // RaldevanOwner, not as null.
        owner = new RaldevanOwner();
        owner.readFrom(in);
        participant = new RaldevanParticipant();
        participant.readFrom(in);
        state = in.readInt();
        numMessages = in.readInt();
        int numObjIds = in.readInt();
        objIds = new ArrayList<>(numObjIds);
        for (int i = 0; i < numObjIds; i++) {
            RaldevanObjId objId = new RaldevanObjId();
            objId.readFrom(in);
            objIds.add(objId);
        }
        // The message is read only when the flag byte is nonzero. With a zero flag, the message
        // field keeps whatever value it had before this call.
        boolean hasMessage = in.readByte() != 0;
        if (hasMessage) {
            message = new RaldevanMessage();
            message.readFrom(in);
        }
    }

    public void setNumMessages(int numMessages) {
        this.numMessages = numMessages;
    }

    @Override
    public ArrayList<String> getLinkUrls() {
        // Gives null, not an empty list, when there is no message. getLinkTexts and getText follow
        // the same rule.
        return message != null ? message.getLinkUrls() : null;
    }

    public void setLastUnread(Date lastUnread) {
        this.lastUnread = lastUnread;
    }

    public void setLastUpdated(Date date) {
        this.lastUpdated = date;
    }

    public void setLastUserUpdate(Date lastUserUpdate) {
        this.lastUserUpdate = lastUserUpdate;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void writeTo(DataWriter out) throws IOException {
        out.writeString(id);
        out.writeString(subject);
        out.writeByte((byte) (auto ? 1 : 0));
        out.writeByte((byte) (internal ? 1 : 0));
        out.writeByte((byte) (highlighted ? 1 : 0));
        // A missing date is written as -1, the marker that readFrom turns back into null.
        out.writeLong(lastUserUpdate != null ? lastUserUpdate.getTime() : -1);
        out.writeLong(lastModUpdate != null ? lastModUpdate.getTime() : -1);
        out.writeLong(lastUpdated != null ? lastUpdated.getTime() : -1);
        out.writeLong(lastUnread != null ? lastUnread.getTime() : -1);
        // The author count goes first so readFrom knows how many records to read. Each author then
        // writes itself through its own writeTo.
        out.writeInt(authors.size());
        for (RaldevanParticipant author : authors) {
            author.writeTo(out);
        }
        (owner != null ? owner : new RaldevanOwner()).writeTo(out);
        (participant != null ? participant : new RaldevanParticipant()).writeTo(out);
        out.writeInt(state);
        out.writeInt(numMessages);
        out.writeInt(objIds.size());
        for (RaldevanObjId objId : objIds) {
            objId.writeTo(out);
        }
        // A leading byte of 1 or 0 tells readFrom whether a message record follows.
        if (message != null) {
            out.writeByte((byte) 1);
            message.writeTo(out);
        } else {
            out.writeByte((byte) 0);
        }
    }

    @Override
    public CheckedItems getRenderCache() {
        // Takes the message's render cache when there is one, or a new CheckedItems otherwise. In
        // both cases setAllSelected(true) is called on the returned object before it is handed
        // back.
        CheckedItems ids;
        if (message != null) {
            ids = message.getRenderCache();
        } else {
            ids = new CheckedItems();
        }
        ids.setAllSelected(true);
        return ids;
    }

    @Override
    public String getText() {
        return message != null ? message.getText() : null;
    }

    /**
     * Outside the Parcel and readFrom paths, this is how a message gets attached, since JSON
     * parsing leaves it null.
     */
    public void setMessage(RaldevanMessage message) {
        this.message = message;
    }

    /**
     * Returns the field itself, not a copy. Changes a caller makes to the list show up in later
     * writeTo, writeToParcel and JSON output.
     */
    public List<RaldevanParticipant> getAuthors() {
        return authors;
    }

    @Override
    public boolean isRichText() {
        // Conversations are never rendered as rich text.
        return false;
    }

    @Override
    public ArrayList<String> getLinkTexts() {
        return message != null ? message.getLinkTexts() : null;
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        // The order here must match the Parcel constructor exactly. Null dates go out as -1, and
        // the Parcel helpers write null lists and nested objects in a form the constructor reads
        // back as null.
        p.writeString(id);
        p.writeString(subject);
        p.writeByte((byte) (auto ? 1 : 0));
        p.writeByte((byte) (internal ? 1 : 0));
        p.writeByte((byte) (highlighted ? 1 : 0));
        p.writeLong(lastUserUpdate != null ? lastUserUpdate.getTime() : -1);
        p.writeLong(lastModUpdate != null ? lastModUpdate.getTime() : -1);
        p.writeLong(lastUpdated != null ? lastUpdated.getTime() : -1);
        p.writeLong(lastUnread != null ? lastUnread.getTime() : -1);
        p.writeTypedList(authors);
        p.writeParcelable(owner, flags);
        p.writeParcelable(participant, flags);
        p.writeInt(state);
        p.writeInt(numMessages);
        p.writeTypedList(objIds);
        p.writeParcelable(message, flags);
    }

    /**
     * Android finds this public static field by name when rebuilding a conversation from a Parcel.
     * It delegates to the protected Parcel constructor.
     */
    public static final Creator<RaldevanConversation> CREATOR = new Creator<RaldevanConversation>() {
        @Override
        public RaldevanConversation createFromParcel(Parcel in) {
            return new RaldevanConversation(in);
        }

        @Override
        public RaldevanConversation[] newArray(int size) {
            return new RaldevanConversation[size];
        }
    };

    public void setObjIds(List<RaldevanObjId> objIds) {
        this.objIds = objIds;
    }

    public Date getLastModUpdate() {
        return lastModUpdate;
    }

    public void setOwner(RaldevanOwner owner) {
        this.owner = owner;
    }

    public Date getLastUnread() {
        return lastUnread;
    }

    public void setParticipant(RaldevanParticipant participant) {
        this.participant = participant;
    }

    /**
     * Any int is accepted. Within this class, only the codes tested by isNew, isArchived and
     * isFiltered carry meaning.
     */
    public void setState(int state) {
        this.state = state;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public Date getLastUpdated() {
        return lastUpdated;
    }

    public Date getLastUserUpdate() {
        return lastUserUpdate;
    }

    public RaldevanMessage getMessage() {
        return message;
    }

    public int getNumMessages() {
        return numMessages;
    }

    /**
     * Returns the field itself, not a copy, so changes made through it affect every later
     * serialization.
     */
    public List<RaldevanObjId> getObjIds() {
        return objIds;
    }
}
