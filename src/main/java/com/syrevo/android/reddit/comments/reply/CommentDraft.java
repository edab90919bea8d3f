/*
 * Holds one unsent reply, comment edit or new private message as a Parcelable value and persists
 * it through the app's ContentResolver into the comment-replies content URI. save() inserts a new
 * row built from the current fields and returns its URI, while deleteDraft() and the static
 * delete2() remove a row by its numeric id. Which target columns get written depends on the mode:
 * an edit name wins, then a new message (no edit name and no parent) stores recipient and subject,
 * and otherwise the parent is stored. The Parcel constructor must read fields in exactly the order
 * writeToParcel writes them.
 */
package com.syrevo.android.reddit.comments.reply;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.syrevo.android.reddit.RedditIsFunApplication;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class CommentDraft implements Parcelable {

    /**
     * One-slot buffer reused for parceling autosaved; its length of one must match the array
     * written, because readBooleanArray fills a caller-supplied array and expects the same length.
     */
    private final transient boolean[] flags = new boolean[1];
    private long draftId;
    private String author;
    private String parent;
    private String subreddit;
    private String body;
    /**
     * Carried across parcels but never read by save(), which stamps the current time instead.
     */
    private long modified;
    private boolean autosaved;
    private String editName;  // if we're editing an existing comment, and not replying to a new one
    private String recipient;
    private String subject;

    public CommentDraft() {
    }

    public String getSubject() {
        return subject;
    }

    /**
     * Deletes the row whose id is appended to the contract URI and returns the number of rows the
     * resolver reports deleted; a draft whose id was never set appends 0.
     */
    public static int delete2(long draftId) {
        ContentResolver crUser = RedditIsFunApplication.getInstance().getContentResolver();
        return crUser.delete(
                ContentUris.withAppendedId(CommentRepliesContract.getContentUri(), draftId),
                null,
                null);
    }

    public int deleteDraft() {
        return CommentDraft.delete2(draftId);
    }

    public long getDraftId() {
        return draftId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getRecipient() {
        return recipient;
    }

    /**
     * Compares only the content and target fields; draftId, modified and autosaved are ignored, so
     * a saved draft equals an unsaved copy with the same text and target.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CommentDraft that = (CommentDraft) o;

        if (author != null ? !author.equals(that.author) : that.author != null)
            return false;
        if (body != null ? !body.equals(that.body) : that.body != null)
            return false;
        if (parent != null ? !parent.equals(that.parent) : that.parent != null)
            return false;
        if (editName != null ? !editName.equals(that.editName) : that.editName != null)
            return false;
        if (subreddit != null ? !subreddit.equals(that.subreddit) : that.subreddit != null)
            return false;
        if (recipient != null ? !recipient.equals(that.recipient) : that.recipient != null)
            return false;

        return subject != null ? subject.equals(that.subject) : that.subject == null;
    }

    public boolean hasEditName() {
        return !TextUtils.isEmpty(editName);
    }

    /**
     * True when there is neither an edit target nor a parent; TextUtils.isEmpty treats null and ""
     * alike, so editName null with parent "" counts as a new message.
     */
    public boolean isNewMessage() {
        return TextUtils.isEmpty(editName) && TextUtils.isEmpty(parent);
    }

    public Uri save() {
        ContentValues values = new ContentValues();
        values.put("author", author);
        values.put("body", body);
        values.put("subreddit", subreddit);
        // Stamps the current time on every save, so the modified field and the provider's default
        // are both bypassed.
        values.put("modified", System.currentTimeMillis());
        values.put("autosaved", autosaved ? 1 : 0);
        // Only one target group is written: with editName "t1_x" and a parent also set, only
        // edit_name is stored and parent, recipient and subject are dropped.
        if (hasEditName()) {
            values.put("edit_name", editName);
        } else if (isNewMessage()) {
            values.put("recipient", recipient);
            values.put("subject", subject);
        } else {
            values.put("parent", parent);
        }
        ContentResolver crUser = RedditIsFunApplication.getInstance().getContentResolver();
        // Inserts rather than updates, so saving the same draft twice yields two rows; the
        // returned URI carries the new row id.
        return crUser.insert(CommentRepliesContract.getContentUri(), values);
    }

    /**
     * Mixes the same seven fields as equals with the 31-multiplier pattern, so equal drafts always
     * hash equally.
     */
    @Override
    public int hashCode() {
        int result = author != null ? author.hashCode() : 0;
        result = 31 * result + (body != null ? body.hashCode() : 0);
        result = 31 * result + (parent != null ? parent.hashCode() : 0);
        result = 31 * result + (editName != null ? editName.hashCode() : 0);
        result = 31 * result + (subreddit != null ? subreddit.hashCode() : 0);
        result = 31 * result + (recipient != null ? recipient.hashCode() : 0);
        result = 31 * result + (subject != null ? subject.hashCode() : 0);
        return result;
    }

    /**
     * Collapses runs of whitespace, trims, and lowercases with a fixed locale so results do not
     * vary by device language, e.g. "  Some   User " becomes "some user"; null stays null.
     */
    public void setAuthor(String author) {
        this.author = author != null
                ? StringUtils.normalizeSpace(author).toLowerCase(Locale.ENGLISH)
                : null;
    }

    public void setAutosaved(boolean autosaved) {
        this.autosaved = autosaved;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setEditName(String editName) {
        this.editName = editName;
    }

    public String getBody() {
        return body;
    }

    public void setDraftId(long draftId) {
        this.draftId = draftId;
    }

    public void setParent(String parent) {
        this.parent = parent;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setSubreddit(String subreddit) {
        this.subreddit = subreddit;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(draftId);
        out.writeString(author);
        out.writeString(body);
        out.writeString(parent);
        out.writeString(editName);
        out.writeString(subreddit);
        out.writeLong(modified);
        // autosaved goes out as a one-element boolean array, which the Parcel constructor reads
        // back into the same buffer.
        this.flags[0] = autosaved;
        out.writeBooleanArray(this.flags);
        out.writeString(recipient);
        out.writeString(subject);
    }

    public static final Creator<CommentDraft> CREATOR
            = new Creator<CommentDraft>() {
        public CommentDraft createFromParcel(Parcel in) {
            return new CommentDraft(in);
        }

        public CommentDraft[] newArray(int size) {
            return new CommentDraft[size];
        }
    };

    /**
     * Reads fields in the exact order writeToParcel wrote them; reordering or adding a field must
     * change both places together.
     */
    private CommentDraft(Parcel in) {
        draftId = in.readLong();
        author = in.readString();
        body = in.readString();
        parent = in.readString();
        editName = in.readString();
        subreddit = in.readString();
        modified = in.readLong();
        in.readBooleanArray(flags);
        autosaved = flags[0];
        recipient = in.readString();
        subject = in.readString();
    }
}
