/*
 * Holds one draft's fields, stores them as a row through the drafts content provider, and carries
 * them between components as a Parcelable. save builds ContentValues from the fields and calls
 * insert on the resolver, then takes the id parsed from the returned URI; delete and deleteById
 * remove a row through the item URI built from an id. The Parcel constructor reads fields in
 * exactly the order writeToParcel writes them, so any change to one needs the same change to the
 * other.
 */
package com.syrevo.android.reddit.mail.newmodmail.drafts;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.syrevo.android.reddit.RedditIsFunApplication;

import app.raldevan.RaldevanAuthorFilter;

import raldevan.drafts.RaldevanDraftsContract;

/**
 * A raldevan draft stored as a row through the drafts content provider, and passed between
 * components as a Parcelable.
 */
public class RaldevanDraft implements Parcelable {
	
	private long id;
	private RaldevanAuthorFilter replyAs;
	private String body;
	private String subject;
	private String recipient;
	private String conversationId;
	private String author;
	private String subreddit;
	private boolean autosaved;
	
	public RaldevanDraft() {}

	/**
	 * Uses the application instance for its resolver, so it needs no Context from the caller, and
	 * returns the count the resolver reports.
	 */
	public static int deleteById(long draftId) {
		Context context = RedditIsFunApplication.getInstance();
		return context.getContentResolver().delete(
				ContentUris.withAppendedId(RaldevanDraftsContract.getContentUri(), draftId), 
				null, 
				null);
	}

	public int delete() {
		// Uses the current id, so on a draft that was never saved it targets id 0.
		return deleteById(this.getId());
	}

	protected RaldevanDraft(Parcel in) {
		this.id = in.readLong();
		// -1 stands for a null replyAs. Any other value is an enum ordinal, so reordering
		// RaldevanAuthorFilter constants changes what parcelled drafts decode to.
		int tmpReplyAs = in.readInt();
		this.replyAs = tmpReplyAs == -1 ? null : RaldevanAuthorFilter.values()[tmpReplyAs];
		this.body = in.readString();
		this.subject = in.readString();
		this.recipient = in.readString();
		this.conversationId = in.readString();
		this.author = in.readString();
		this.subreddit = in.readString();
		// Any nonzero byte reads as true, matching the 1 or 0 that writeToParcel writes.
		this.autosaved = in.readByte() != 0;
	}

	public Uri save(Context context) {
		ContentValues values = new ContentValues();
		// replyAs must be set before save, since its name() is read here; the database stores the
		// constant's name while the parcel stores its ordinal.
		values.put("replyas", replyAs.name());
		values.put("body", body);
		values.put("subject", subject);
		values.put("recipient", recipient);
		values.put("conversationid", conversationId);
		values.put("author", author);
		values.put("subreddit", subreddit);
		values.put("autosaved", autosaved ? 1 : 0);
		// The current time in epoch milliseconds, which the provider's default sort order uses.
		values.put("modified", System.currentTimeMillis());
		
		// A null context falls back to the application instance.
		if (context == null) {
			context = RedditIsFunApplication.getInstance();
		}
		ContentResolver resolver = context.getContentResolver();
		// Each call goes through insert; on a non-null URI the parsed id replaces the current one,
		// and on null the id stays as it was.
		Uri uri = resolver.insert(RaldevanDraftsContract.getContentUri(), values);
		if (uri != null) {
			setId(ContentUris.parseId(uri));
		}
		return uri;
	}

	/**
	 * Gets the ID associated with this draft. New drafts have an ID of
	 * {@code 0} until they are saved.
	 * @return this draft's ID
	 */
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public RaldevanAuthorFilter getReplyAs() {
		return replyAs;
	}

	public void setReplyAs(RaldevanAuthorFilter replyAs) {
		this.replyAs = replyAs;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getRecipient() {
		return recipient;
	}

	public void setRecipient(String recipient) {
		this.recipient = recipient;
	}

	public void setConversationId(String conversationId) {
		this.conversationId = conversationId;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getSubreddit() {
		return subreddit;
	}

	public void setSubreddit(String subreddit) {
		this.subreddit = subreddit;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.id);
		// -1 marks a null replyAs, because ordinals start at 0.
		dest.writeInt(this.replyAs == null ? -1 : this.replyAs.ordinal());
		dest.writeString(this.body);
		dest.writeString(this.subject);
		dest.writeString(this.recipient);
		dest.writeString(this.conversationId);
		dest.writeString(this.author);
		dest.writeString(this.subreddit);
		dest.writeByte(this.autosaved ? (byte) 1 : (byte) 0);
	}

	/**
	 * Compares replyAs by enum identity and the six strings null-safely; id and autosaved are left
	 * out, so a saved draft equals an unsaved copy with the same content.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		RaldevanDraft that = (RaldevanDraft) o;

		if (replyAs != that.replyAs) return false;
		if (body != null ? !body.equals(that.body) : that.body != null) return false;
		if (subject != null ? !subject.equals(that.subject) : that.subject != null)
			return false;
		if (recipient != null ? !recipient.equals(that.recipient) : that.recipient != null)
			return false;
		if (conversationId != null ? !conversationId.equals(that.conversationId) : that.conversationId != null)
			return false;
		if (author != null ? !author.equals(that.author) : that.author != null)
			return false;
		return subreddit != null ? subreddit.equals(that.subreddit) : that.subreddit == null;

	}

	/**
	 * Uses the same fields as equals, so drafts that are equal also hash equally.
	 */
	@Override
	public int hashCode() {
		int result = replyAs != null ? replyAs.hashCode() : 0;
		result = 31 * result + (body != null ? body.hashCode() : 0);
		result = 31 * result + (subject != null ? subject.hashCode() : 0);
		result = 31 * result + (recipient != null ? recipient.hashCode() : 0);
		result = 31 * result + (conversationId != null ? conversationId.hashCode() : 0);
		result = 31 * result + (author != null ? author.hashCode() : 0);
		result = 31 * result + (subreddit != null ? subreddit.hashCode() : 0);
		return result;
	}

	/**
	 * Android uses this to rebuild drafts from a Parcel; it hands each one to the Parcel
	 * constructor.
	 */
	public static final Creator<RaldevanDraft> CREATOR = new Creator<RaldevanDraft>() {
		@Override
		public RaldevanDraft createFromParcel(Parcel in) {
			return new RaldevanDraft(in);
		}

		@Override
		public RaldevanDraft[] newArray(int size) {
			return new RaldevanDraft[size];
		}
	};

	public void setAutosaved(boolean autosaved) {
		this.autosaved = autosaved;
	}
}
