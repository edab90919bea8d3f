package com.syrevo.android.reddit.things.objects;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.serial.DataReader;
import app.serial.DataWriter;

import app.zalmevex.ThingViewType;

import com.syrevo.android.reddit.lua.things.ThingLua;
import com.syrevo.android.reddit.lua.things.UserThingLua;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.io.IOException;
import java.text.NumberFormat;

/**
 * A Thing that represents a Reddit redditor (their profile).
 */
@JsonObject
public class UserThing implements Thing {

	@JsonField
	private String modhash;
	@JsonField
	private String id;
	@JsonField
	private String name;
	@JsonField
	private long created;
	@JsonField
	private long createdUtc;
	@JsonField
	private long date;
	@JsonField
	private long linkKarma;
	@JsonField
	private long commentKarma;
	@JsonField
	private boolean isGold;
	@JsonField
	private boolean isMod;
	@JsonField
	private boolean over18;
	@JsonField
	private long inboxCount;
	@JsonField
	private long goldCreddits;
	@JsonField
	private Boolean hasMail;
	@JsonField
	private boolean hasVerifiedEmail;

	public UserThing() {}

	private UserThing(Parcel in) {
		// Read order must match writeToParcel exactly: three strings, seven longs, hasMail, then
		// the four flags. A mismatch shifts every later value.
		id = in.readString();
		name = in.readString();
		modhash = in.readString();
		created = in.readLong();
		createdUtc = in.readLong();
		date = in.readLong();
		linkKarma = in.readLong();
		commentKarma = in.readLong();
		goldCreddits = in.readLong();
		inboxCount = in.readLong();
		// readValue keeps a null hasMail distinct from false.
		hasMail = (Boolean) in.readValue(getClass().getClassLoader());
		// flags is already allocated here because field initializers run before the constructor
		// body, even though the field is declared below.
		in.readBooleanArray(flags);
		isGold = flags[0];
		isMod = flags[1];
		over18 = flags[2];
		hasVerifiedEmail = flags[3];
	}

	private final transient boolean[] flags = new boolean[4];

	/**
	 * @return the commentKarma
	 */
	public long getCommentKarma() {
	    return commentKarma;
	}

	/**
	 * showContextInfo is ignored; the result is always USER.
	 */
	@Override
	public ThingViewType createDisplay(boolean showContextInfo) {
		return ThingViewType.USER;
	}

	/**
	 * @return the created
	 */
	public long getCreated() {
	    return created;
	}

	/**
	 * @return the createdUtc
	 */
	public long getCreatedUtc() {
	    return createdUtc;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads the fields of this Thing from a DataReader.
	 * @param in The DataReader to read from
	 */
	@Override
	public void readFrom(DataReader in) throws IOException {
		// Same order as writeTo; reordering either side without the other corrupts every stored
		// value after the change.
		id = in.readString();
		name = in.readString();
		modhash = in.readString();
		created = in.readLong();
		createdUtc = in.readLong();
		date = in.readLong();
		linkKarma = in.readLong();
		commentKarma = in.readLong();
		goldCreddits = in.readLong();
		inboxCount = in.readLong();
		// Keeps null apart from false, matching writeNullableBoolean in writeTo.
		hasMail = in.readNullableBoolean();
		in.readBooleans(flags);
		isGold = flags[0];
		isMod = flags[1];
		over18 = flags[2];
		hasVerifiedEmail = flags[3];
	}

	/**
	 * @return the date
	 */
	public long getDate() {
	    return date;
	}

	/**
	 * @return the string representation of the commentKarma.
	 */
	public String getFormattedCommentKarma() {
		// Formats with the default locale, so 12345 prints as "12,345" under US English.
		final NumberFormat nf = NumberFormat.getIntegerInstance();
		return nf.format(commentKarma);
	}

	/**
	 * @return the string representation of the linkKarma.
	 */
	public String getFormattedLinkKarma() {
		final NumberFormat nf = NumberFormat.getIntegerInstance();
		return nf.format(linkKarma);
	}

	/**
	 * @return the id
	 */
	@Override
	public String getId() {
	    return id;
	}

	/**
	 * Gets a non-empty string identifying the kind of Thing this is.
	 */
	@Override
	public String getKind() {
		// Constant for every instance, whatever the field values.
		return "t2";
	}

	/**
	 * @return the name
	 */
	@Override
	public String getName() {
	    return name;
	}

	/**
	 * @return the goldCreddits
	 */
	public long getGoldCreddits() {
	    return goldCreddits;
	}

	/**
	 * @return the key
	 */
	@Override
	public String getKey() {
	    // Always null for this type.
	    return null;
	}

	/**
	 * @return the hasMail
	 */
	public Boolean getHasMail() {
	    return hasMail;
	}

	/**
	 * @return the inboxCount
	 */
	public long getInboxCount() {
	    return inboxCount;
	}

	/**
	 * @return the linkKarma
	 */
	public long getLinkKarma() {
	    return linkKarma;
	}

	/**
	 * @return the modhash
	 */
	public String getModhash() {
	    return modhash;
	}

	/**
	 * @return the hasVerifiedEmail
	 */
	public boolean getHasVerifiedEmail() {
		return hasVerifiedEmail;
	}

	/**
	 * @return the isGold
	 */
	public boolean isGold() {
	    return isGold;
	}

	/**
	 * @return the isMod
	 */
	public boolean isMod() {
	    return isMod;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(modhash);
		dest.writeLong(created);
		dest.writeLong(createdUtc);
		dest.writeLong(date);
		dest.writeLong(linkKarma);
		dest.writeLong(commentKarma);
		dest.writeLong(goldCreddits);
		dest.writeLong(inboxCount);
		dest.writeValue(hasMail);
		// The flags parameter shadows the field, so this.flags is needed to reach the buffer.
		this.flags[0] = isGold;
		this.flags[1] = isMod;
		this.flags[2] = over18;
		this.flags[3] = hasVerifiedEmail;
		dest.writeBooleanArray(this.flags);
	}

	/**
	 * @return the over18
	 */
	public boolean isOver18() {
	    return over18;
	}

	/**
	 * Writes this Thing's fields to a DataWriter.
	 */
	@Override
	public void writeTo(DataWriter out) throws IOException {
		out.writeString(id);
		out.writeString(name);
		out.writeString(modhash);
		out.writeLong(created);
		out.writeLong(createdUtc);
		out.writeLong(date);
		out.writeLong(linkKarma);
		out.writeLong(commentKarma);
		out.writeLong(goldCreddits);
		out.writeLong(inboxCount);
		out.writeNullableBoolean(hasMail);
		// The flags are copied into the buffer on each write, so the buffer always reflects the
		// current fields.
		flags[0] = isGold;
		flags[1] = isMod;
		flags[2] = over18;
		flags[3] = hasVerifiedEmail;
		out.writeBooleans(flags);
	}

	/**
	 * @param commentKarma
	 *            the commentKarma to set
	 */
	public void setCommentKarma(final long commentKarma) {
	    this.commentKarma = commentKarma;
	}

	/**
	 * @param created
	 *            the created to set
	 */
	public void setCreated(final long created) {
		this.created = created;
	}

	/**
	 * @param createdUtc
	 *            the createdUtc to set
	 */
	public void setCreatedUtc(final long createdUtc) {
		this.createdUtc = createdUtc;
	}

	/**
	 * @param date
	 *            the date to set
	 */
	public void setDate(final long date) {
	    this.date = date;
	}

	/**
	 * @param goldCreddits
	 *            the goldCreddits to set
	 */
	public void setGoldCreddits(final long goldCreddits) {
	    this.goldCreddits = goldCreddits;
	}

	/**
	 * @param hasMail
	 *            the hasMail to set
	 */
	public void setHasMail(final Boolean hasMail) {
	    this.hasMail = hasMail;
	}

	/**
	 * Creates a Lua class for use with Lua scripts
	 */
	@Override
	public ThingLua toLua(Bundle savedState) {
		return new UserThingLua(this);
	}

	/**
	 * @param hasVerifiedEmail
	 *            the hasVerifiedEmail to set
	 */
	public void setHasVerifiedEmail(final boolean hasVerifiedEmail) {
		this.hasVerifiedEmail = hasVerifiedEmail;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(final String id) {
	    this.id = id;
	}

	/**
	 * @param inboxCount
	 *            the inboxCount to set
	 */
	public void setInboxCount(final long inboxCount) {
	    this.inboxCount = inboxCount;
	}

	/**
	 * @param isGold
	 *            the isGold to set
	 */
	public void setGold(final boolean isGold) {
	    this.isGold = isGold;
	}

	/**
	 * @param isMod
	 *            the isMod to set
	 */
	public void setMod(final boolean isMod) {
	    this.isMod = isMod;
	}

	/**
	 * @param linkKarma
	 *            the linkKarma to set
	 */
	public void setLinkKarma(final long linkKarma) {
	    this.linkKarma = linkKarma;
	}

	/**
	 * @param modhash
	 *            the modhash to set
	 */
	public void setModhash(final String modhash) {
	    this.modhash = modhash;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(final String name) {
	    this.name = name;
	}

	/**
	 * @param over18
	 *            the over18 to set
	 */
	public void setOver18(final boolean over18) {
	    this.over18 = over18;
	}

	/**
	 * Parcelable requires this public static field named CREATOR.
	 */
	public static final Parcelable.Creator<UserThing> CREATOR = new Parcelable.Creator<UserThing>() {
		@Override
		public UserThing createFromParcel(Parcel in) {
			return new UserThing(in);
		}

		@Override
		public UserThing[] newArray(int size) {
			return new UserThing[size];
		}
	};
}
