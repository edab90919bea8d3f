/*
 * Represents one inbox message as read from JSON, together with the view state a list needs to
 * draw it. The JSON mapper fills the fields through the setters and then runs sanitizeSubject.
 * setBody and setBodyHtml drop the cached rendering whenever the text changes, and onRendered
 * stores a new one. writeToParcel, writeTo, readFrom and the Parcel constructor all handle the
 * same fields in one fixed order, so these four must be changed together. Several interface
 * methods return fixed answers, such as kind t4, isSaved false and isRemoved false.
 */
package com.syrevo.android.reddit.things.objects;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import app.serial.DataReader;
import app.serial.DataWriter;

import app.zalmevex.CheckedItems;
import app.zalmevex.ThingViewType;

import app.account.AppSettings;
import app.account.Preferences;

import app.comments.SpanRenderTask;

import app.util.BidiTextUtils;

import com.syrevo.android.reddit.lua.things.MessageThingLua;
import com.syrevo.android.reddit.lua.things.ThingLua;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.bluelinelabs.logansquare.annotation.OnJsonParseComplete;

import app.comments.CommentListHost;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

import app.util.ContentSanitizer;

@JsonObject
public class MessageThing implements InboxThing, DistinguishableThing,
        SpanRenderTask.Renderable, CommentListHost {

    @JsonField
    private String body;

    @JsonField
    private String name;
    
    @JsonField
    private String dest;
    
    @JsonField
    private String author;
    
    @JsonField
    private String bodyHtml;
    
    @JsonField
    private String subreddit;
    
    @JsonField
    private String context;
    
    @JsonField
    private String id;

    @JsonField
    private String subject;

    /**
     * Filled from the parent_id key and read back through getLinkId; there is no getter under its
     * own name.
     */
    @JsonField
    private String parentId;
    
    @JsonField
    private String distinguished;

    @JsonField
    private long created;
    
    @JsonField
    private long createdUtc;
    
    @JsonField
    private boolean wasComment;
    
    /**
     * The JSON key is new, which is a Java keyword, so the field has another name and the key is
     * given in the annotation.
     */
    @JsonField(name = "new")
    private boolean isNew;

    /**
     * None of the four save and restore methods below writes or reads this field, so a message
     * restored from a Parcel or a DataReader has no replies.
     */
    @JsonField
    private MessageListingWrapper replies;

    // Not a JSON field, only holds the message's indentation level
    private int indentLevel;

    /**
     * hidden and collapsed never come from JSON, but they survive the Parcel and DataWriter round
     * trips.
     */
    private boolean hidden;

    private boolean collapsed;

    /**
     * Rendered form of the body; null means it has not been rendered yet. It is not saved, so it
     * must be rebuilt after a restore.
     */
    private transient CharSequence renderedBody;
    /**
     * Backing lists for getLinkUrls and getLinkTexts. In this class they are filled only when a
     * saved message is restored.
     */
    private final ArrayList<String> tags = new ArrayList<String>();
    private final ArrayList<String> labels = new ArrayList<String>();
    /**
     * Scratch arrays that pack each pair of flags for saving and unpack them on restore. Their
     * length of 2 must match the stored arrays, because Parcel.readBooleanArray fails when the
     * lengths differ.
     */
    private final transient boolean[] flagBits = new boolean[2];
    private final transient boolean[] extraFlagBits = new boolean[2];
    private final transient CheckedItems renderCache = new CheckedItems();

    /** Used by the JSON mapper */
    public MessageThing() {}

    @OnJsonParseComplete
    void sanitizeSubject() {
        // Replaces the parsed subject with its cleaned form. setSubject does not do this, so a
        // subject set directly is kept as given.
        subject = ContentSanitizer.sanitize(subject);
    }

    public boolean isAuthoredByCurrentUser() {
        // The comparison ignores case, so an author SomeUser matches a stored username someuser;
        // an empty or [deleted] author never counts as the current user.
        return hasAuthor() && StringUtils.equalsIgnoreCase(getAuthor(), AppSettings.getInstance().getUsername());
    }
    
    public boolean hasAuthor() {
        // Treats the [deleted] placeholder the same as having no author.
        return !TextUtils.isEmpty(getAuthor())
                && !"[deleted]".equals(getAuthor());
    }

    public String getSubreddit() {
        return subreddit;
    }

    public boolean isFromBlockedSubreddit() {
        // Needs an exact match of the whole subject text; any other wording counts as a normal
        // message.
        return "[message from blocked subreddit]".equals(getSubject());
    }
    
    @Override
    public String getBody() {
        return body;
    }
    
    public CharSequence getRenderedBody() {
        return renderedBody;
    }

    @Override
    public void onRendered(SpannableStringBuilder builder) {
        // The builder is kept as is and returned by getRenderedBody until setBody or setBodyHtml
        // receives different text.
        renderedBody = builder;
    }
    
    @Override
    public ThingLua toLua(Bundle userData) {
        return new MessageThingLua(this);
    }
    
    public boolean hasDest() {
        return !TextUtils.isEmpty(getDest())
                && !"[deleted]".equals(getDest());
    }
    
    public boolean isDestSubreddit() {
        // True when dest starts with # or contains r/ anywhere, for example #mods or /r/example; a
        // plain user name gives false.
        return !TextUtils.isEmpty(getDest()) && (
                getDest().startsWith("#") || getDest().contains("r/"));
    }
    
    public boolean isSubredditMessage() {
        // All three conditions must hold, so a comment reply that names a subreddit but has no
        // author still gives false.
        return !isWasComment()
                && TextUtils.isEmpty(getAuthor())
                && !TextUtils.isEmpty(getSubreddit());
    }
    
    public boolean isNew() {
        return isNew;
    }
    
    @Override
    public String getAuthor() {
        return author;
    }
    
    public boolean isWasComment() {
        return wasComment;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setBody(String body) {
        // The text is cleaned before the comparison, so new text that differs only in removed
        // characters keeps the cached rendering.
        body = BidiTextUtils.cleanBidiText(body);
        // A real change clears both the rendered body and the render cache, so the message is
        // drawn again from the new text. TextUtils.equals treats two nulls as equal.
        if (!TextUtils.equals(this.body, body)) {
            this.renderedBody = null;
            renderCache.clear();
        }
        this.body = body;
    }

    public void setBodyHtml(String html) {
        html = BidiTextUtils.cleanBidiText(html);
        // Same rule as setBody: body and bodyHtml share one rendering and one cache, so a change
        // to either one throws both away.
        if (!TextUtils.equals(this.bodyHtml, html)) {
            this.renderedBody = null;
            renderCache.clear();
        }
        this.bodyHtml = html;
    }

    public void setReplies(MessageListingWrapper replies) {
        this.replies = replies;
    }

    public MessageListingWrapper getReplies() {
        return replies;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getContext() {
        return context;
    }
    
    public void setCreated(long created) {
        this.created = created;
    }
    
    public long getCreated() {
        return created;
    }
    
    public void setCreatedUtc(long createdUtc) {
        this.createdUtc = createdUtc;
    }
    
    public long getCreatedUtc() {
        return createdUtc;
    }

    public void setDistinguished(String distinguished) {
        this.distinguished = distinguished;
    }
    
    public String getDistinguished() {
        return distinguished;
    }

    public void setDest(String dest) {
        this.dest = dest;
    }

    public String getDest() {
        return dest;
    }
    
    public void setSubreddit(String subreddit) {
        this.subreddit = subreddit;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setId(String id) {
        this.id = id;
    }
    
    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getKind() {
        // A fixed kind for every message; the mapper never reads a kind key into this class.
        return "t4";
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }
    
    @Override
    public String getLinkId() {
        return parentId;
    }

    @Override
    public boolean isCollapsed() {
        return collapsed;
    }

    @Override
    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }
    
    @Override
    public boolean isCollapsed2() {
        // True exactly when a rendered body is cached, whatever the collapsed flag says.
        return renderedBody != null;
    }

    @Override
    public boolean isRemoved() {
        return false;
    }

    public void setWasComment(boolean isComment) {
        wasComment = isComment;
    }
    
    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }
    
    @Override
    public void setRead(boolean unread) {
        isNew = unread;
    }
    
    @Override
    public boolean isRead() {
        return isNew;
    }

    @Override
    public boolean isSaved() {
        return false;
    }

    @Override
    public boolean isLocked() {
        return true;
    }

    @Override
    public void setHidden(boolean isHidden) {
        hidden = isHidden;
    }

    @Override
    public boolean isHidden() {
        return hidden;
    }

    @Override
    public boolean isDistinguished() {
        // Only the exact value moderator counts here. admin and gold-auto are reported by
        // isStickied instead, and any other value by neither.
        return "moderator".equals(getDistinguished());
    }

    @Override
    public boolean isStickied() {
        return "admin".equals(getDistinguished())
                || "gold-auto".equals(getDistinguished());
    }

    @Override
    public String getSubject() {
        return subject;
    }

    @Override
    public String getText() {
        return bodyHtml;
    }

    @Override
    public boolean isRichText() {
        return true;
    }

    @Override
    public ArrayList<String> getLinkUrls() {
        return tags;
    }

    @Override
    public ArrayList<String> getLinkTexts() {
        return labels;
    }

    public String getBodyHtml() {
        return bodyHtml;
    }

    @Override
    public void setIndentLevel(int indentLevel) {
        this.indentLevel = indentLevel;
    }

    @Override
    public int getIndentLevel() {
        return indentLevel;
    }

    @Override
    public CheckedItems getRenderCache() {
        return renderCache;
    }

    @Override
    public ThingViewType createDisplay(boolean compactMode) {
        // Hidden messages get the hidden-comment head view; compactMode has no effect here.
        if (isHidden())
            return ThingViewType.HIDDEN_COMMENT_HEAD;
        return ThingViewType.MESSAGE;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getKey() {
        return null;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(body);
        dest.writeString(name);
        dest.writeString(this.dest);
        dest.writeString(author);
        dest.writeString(bodyHtml);
        dest.writeString(subreddit);
        dest.writeString(context);
        dest.writeString(id);
        dest.writeString(subject);
        dest.writeString(parentId);
        dest.writeString(distinguished);
        dest.writeLong(created);
        dest.writeLong(createdUtc);

        // The flags are copied into the shared array just before writing. Every reader unpacks
        // them in the same positions, wasComment first.
        this.flagBits[0] = wasComment;
        this.flagBits[1] = isNew;
        dest.writeBooleanArray(this.flagBits);

        // Not a JSON field, only holds the message's indentation level
        dest.writeInt(indentLevel);

        this.extraFlagBits[0] = hidden;
        this.extraFlagBits[1] = collapsed;
        dest.writeBooleanArray(this.extraFlagBits);

        // tags come before labels; this order must match the two readStringList calls on restore.
        dest.writeStringList(tags);
        dest.writeStringList(labels);
    }

    @Override
    public void writeTo(DataWriter dest) throws IOException {
        // Same fields in the same order as writeToParcel, written to a DataWriter instead of a
        // Parcel; readFrom reads them back in this order.
        dest.writeString(body);
        dest.writeString(name);
        dest.writeString(this.dest);
        dest.writeString(author);
        dest.writeString(bodyHtml);
        dest.writeString(subreddit);
        dest.writeString(context);
        dest.writeString(id);
        dest.writeString(subject);
        dest.writeString(parentId);
        dest.writeString(distinguished);
        dest.writeLong(created);
        dest.writeLong(createdUtc);

        this.flagBits[0] = wasComment;
        this.flagBits[1] = isNew;
        dest.writeBooleans(this.flagBits);

        // Not a JSON field, only holds the message's indentation level
        dest.writeInt(indentLevel);

        this.extraFlagBits[0] = hidden;
        this.extraFlagBits[1] = collapsed;
        dest.writeBooleans(this.extraFlagBits);

        dest.writeStringList(tags);
        dest.writeStringList(labels);
    }

    @Override
    public void readFrom(DataReader source) throws IOException {
        // Overwrites every saved field of this existing instance; replies and renderedBody are
        // left as they were.
        body = source.readString();
        name = source.readString();
        dest = source.readString();
        author = source.readString();
        bodyHtml = source.readString();
        subreddit = source.readString();
        context = source.readString();
        id = source.readString();
        subject = source.readString();
        parentId = source.readString();
        distinguished = source.readString();
        created = source.readLong();
        createdUtc = source.readLong();

        source.readBooleans(this.flagBits);
        wasComment = this.flagBits[0];
        isNew = this.flagBits[1];

        // Not a JSON field, only holds the message's indentation level
        indentLevel = source.readInt();

        source.readBooleans(this.extraFlagBits);
        hidden = this.extraFlagBits[0];
        collapsed = this.extraFlagBits[1];

        source.readStringList(tags);
        source.readStringList(labels);
    }

    /**
     * Rebuilds a message through the private Parcel constructor, which reads the fields in
     * writeToParcel's order.
     */
    public static final Parcelable.Creator<MessageThing> CREATOR = new Parcelable.Creator<MessageThing>() {

        @Override
        public MessageThing createFromParcel(Parcel source) {
            return new MessageThing(source);
        }

        @Override
        public MessageThing[] newArray(int size) {
            return new MessageThing[size];
        }
    };

    /**
     * Only CREATOR calls this; the mapper uses the public no-argument constructor.
     */
    private MessageThing(Parcel in) {
        body = in.readString();
        name = in.readString();
        dest = in.readString();
        author = in.readString();
        bodyHtml = in.readString();
        subreddit = in.readString();
        context = in.readString();
        id = in.readString();
        subject = in.readString();
        parentId = in.readString();
        distinguished = in.readString();
        created = in.readLong();
        createdUtc = in.readLong();

        in.readBooleanArray(this.flagBits);
        wasComment = this.flagBits[0];
        isNew = this.flagBits[1];

        // Not a JSON field, only holds the message's indentation level
        indentLevel = in.readInt();

        in.readBooleanArray(this.extraFlagBits);
        hidden = this.extraFlagBits[0];
        collapsed = this.extraFlagBits[1];

        in.readStringList(tags);
        in.readStringList(labels);
    }
}
