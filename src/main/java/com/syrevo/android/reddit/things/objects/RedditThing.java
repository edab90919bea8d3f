/*
 * Holds the data of a "t5" thing and carries it through three formats: JSON through the paired
 * mapper, Android `Parcel`, and the `DataReader`/`DataWriter` stream. The JSON mapper goes through
 * the setters, while the parcel constructor and `readFrom` assign fields directly. Each binary
 * format depends on its reader and writer visiting fields in exactly the same order. The
 * description setters also clear the cached display text and render cache whenever the text
 * changes, so cached rendering never outlives the text it came from. The three primitive booleans
 * are packed into a shared scratch array for both binary formats.
 */
package com.syrevo.android.reddit.things.objects;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.zalmevex.CheckedItems;
import app.zalmevex.ThingViewType;

import app.serial.DataReader;
import app.serial.DataWriter;

import app.util.BidiTextUtils;

import com.syrevo.android.reddit.lua.things.ThingLua;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import app.comments.CommentListHost;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.lang3.ArrayUtils;

/**
 *
 * Represents a subreddit object.
 *
 * Supports JSON, parcelable, and stream serialization.
 * Use RedditThingWrapper to support listings.
 */
@JsonObject
public class RedditThing implements Thing, CommentListHost {

    @JsonField
    private String displayName;
    @JsonField
    private String headerImg;
    @JsonField
    private String headerTitle;
    @JsonField
    private String name;
    @JsonField
    private String title;
    @JsonField
    private String url;
    @JsonField
    private String id;
    @JsonField
    private String description;
    @JsonField
    private String descriptionHtml;
    @JsonField
    private String submitText;
    @JsonField
    private String submitTextHtml;
    @JsonField
    private String userFlairPosition;
    @JsonField
    private String userFlairTemplateId;
    @JsonField
    private String userFlairText;
    @JsonField
    private String userFlairCssClass;
    @JsonField
    private long created;
    @JsonField
    private long createdUtc;
    @JsonField
    private long subscribers;
    /**
     * Can be null when the JSON value was not an array. The parcel and stream writers are handed
     * it as-is.
     */
    @JsonField
    private long[] headerSize;
    @JsonField
    private boolean over18;
    @JsonField
    private boolean freeFormReports;
    @JsonField
    private boolean canAssignUserFlair;
    /**
     * These four flags use `Boolean` so that a missing or JSON-null value stays null. All three
     * formats keep that null.
     */
    @JsonField
    private Boolean userIsModerator;
    @JsonField
    private Boolean isEnrolledInNewRaldevan;
    @JsonField
    private Boolean userCanFlairInSr;
    @JsonField
    private Boolean userSrFlairEnabled;
    @JsonField
    private String[] modPermissions;

    /**
     * Starts as an empty list, so an object parsed from JSON without this key has an empty list.
     * The setter, the parcel constructor and `readFrom` can still leave it null.
     */
    @JsonField
    private ArrayList<RichTextSpanData> userFlairRichtext = new ArrayList<>();

    /**
     * Not JSON fields: these two lists travel only through the parcel and stream formats. They are
     * final, so readers fill them in place.
     */
    private final ArrayList<String> extraStrings = new ArrayList<>();
    private final ArrayList<String> moreStrings = new ArrayList<>();

    /**
     * Set from outside through `setCachedText`, and cleared whenever the description or its HTML
     * changes.
     */
    private transient CharSequence cachedText;
    /**
     * Scratch space, reused on every parcel or stream read and write to pack `over18`,
     * `freeFormReports` and `canAssignUserFlair` in that order.
     */
    private final transient boolean[] flags = new boolean[3];
    /**
     * Cleared together with `cachedText` when either description changes.
     */
    private final transient CheckedItems renderCache = new CheckedItems();

    public RedditThing() {}

    public void setSubmitText(String submitText) {
        this.submitText = submitText;
    }

    public long getSubscribers() {
        return subscribers;
    }

    public void setSubmitTextHtml(String submitTextHtml) {
        this.submitTextHtml = submitTextHtml;
    }

    public void setSubscribers(long subscribers) {
        this.subscribers = subscribers;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setUserCanFlairInSr(Boolean userCanFlairInSr) {
        this.userCanFlairInSr = userCanFlairInSr;
    }

    public Boolean getUserCanFlairInSr() {
        return userCanFlairInSr;
    }

    public String getUserFlairPosition() {
        return userFlairPosition;
    }

    public void setUserFlairPosition(final String userFlairPosition) {
        this.userFlairPosition = userFlairPosition;
    }

    ///////////////
    //
    // LUA
    //

    @Override
    public ThingLua toLua(Bundle extras) {
        // Every call throws for this type, so callers cannot get a Lua view of it.
        throw new IllegalArgumentException("unhandled Thing type "+ this.getClass().getName());
    }


    ////////////////
    //
    // Getters / setters.
    //

    public void setUserFlairRichtext(ArrayList<RichTextSpanData> userFlairRichtext) {
        // Accepts null. The JSON serializer then omits the key, and the parcel writes a count of
        // -1.
        this.userFlairRichtext = userFlairRichtext;
    }

    public ArrayList<RichTextSpanData> getUserFlairRichtext() {
        return userFlairRichtext;
    }

    public void setUserFlairTemplateId(String userFlairTemplateId) {
        this.userFlairTemplateId = userFlairTemplateId;
    }

    public String getUserFlairTemplateId() {
        return userFlairTemplateId;
    }

    public void setUserFlairText(String userFlairText) {
        this.userFlairText = userFlairText;
    }

    public String getUserFlairText() {
        return userFlairText;
    }

    public String getUserFlairCssClass() {
        return userFlairCssClass;
    }

    public void setUserFlairCssClass(String userFlairCssClass) {
        this.userFlairCssClass = userFlairCssClass;
    }

    public void setUserIsModerator(Boolean userIsModerator) {
        this.userIsModerator = userIsModerator;
    }

    public Boolean getUserIsModerator() {
        return userIsModerator;
    }

    public void setUserSrFlairEnabled(Boolean userSrFlairEnabled) {
        this.userSrFlairEnabled = userSrFlairEnabled;
    }

    public Boolean getUserSrFlairEnabled() {
        return userSrFlairEnabled;
    }

    public boolean getCanAssignUserFlair() {
        return canAssignUserFlair;
    }

    public boolean getFreeFormReports() {
        return freeFormReports;
    }

    /**
     * True only if the enrolment flag is exactly `Boolean.TRUE` and the permissions contain "all"
     * or "mail". For example, a null flag with `{"all"}` gives false, and TRUE with
     * `{"posts","mail"}` gives true. `ArrayUtils.contains` returns false for a null array.
     */
    public boolean hasMailOrAllPermission() {
        return Boolean.TRUE.equals(getIsEnrolledInNewRaldevan())
                && (ArrayUtils.contains(modPermissions, "all") || ArrayUtils.contains(modPermissions, "mail"));
    }

    public boolean isOver18() {
        return over18;
    }

    public void setCanAssignUserFlair(boolean canAssignUserFlair) {
        this.canAssignUserFlair = canAssignUserFlair;
    }

    public long getCreated() {
        return created;
    }

    @Override
    public ThingViewType createDisplay(boolean addHeader) {
        // Returns the same view type whatever `addHeader` is.
        return ThingViewType.REDDIT;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public long getCreatedUtc() {
        return createdUtc;
    }

    public void setCreatedUtc(long createdUtc) {
        this.createdUtc = createdUtc;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the live list, so changes made through it are written by both binary formats.
     */
    public ArrayList<String> getMoreStrings() {
        return moreStrings;
    }

    public void setDescription(String description) {
        // Bidi cleaning runs before the comparison, so text that differs only in what the cleaning
        // changes does not count as a change.
        description = BidiTextUtils.cleanBidiText(description);
        // `TextUtils.equals` treats two nulls as equal, so only a real change clears the caches.
        // Setting the same text again keeps them.
        if (!TextUtils.equals(this.description, description)) {
            cachedText = null;
            renderCache.clear();
        }
        this.description = description;
    }

    public ArrayList<String> getExtraStrings() {
        return extraStrings;
    }

    public void setDescriptionHtml(String descriptionHtml) {
        descriptionHtml = BidiTextUtils.cleanBidiText(descriptionHtml);
        if (!TextUtils.equals(this.descriptionHtml, descriptionHtml)) {
            cachedText = null;
            renderCache.clear();
        }
        this.descriptionHtml = descriptionHtml;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getKind() {
        // A fixed kind, the same for every instance, whatever the fields hold.
        return "t5";
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public CheckedItems getRenderCache() {
        return renderCache;
    }

    public String getDescriptionHtml() {
        return descriptionHtml;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public String getKey() {
        // No key is provided for this type.
        return null;
    }

    public void setFreeFormReports(boolean freeFormReports) {
        this.freeFormReports = freeFormReports;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getHeaderImg() {
        return headerImg;
    }

    public void setHeaderImg(String headerImg) {
        this.headerImg = headerImg;
    }

    public long[] getHeaderSize() {
        return headerSize;
    }

    public void setHeaderSize(final long[] headerSize) {
        this.headerSize = headerSize;
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsEnrolledInNewRaldevan(Boolean isEnrolledInNewRaldevan) {
        this.isEnrolledInNewRaldevan = isEnrolledInNewRaldevan;
    }

    public Boolean getIsEnrolledInNewRaldevan() {
        return this.isEnrolledInNewRaldevan;
    }

    public String[] getModPermissions() {
        return modPermissions;
    }

    public void setModPermissions(String[] modPermissions) {
        this.modPermissions = modPermissions;
    }

    public void setName(String name) {
        this.name = name;
    }

    public CharSequence getCachedText() {
        return cachedText;
    }

    public void setOver18(boolean over18) {
        this.over18 = over18;
    }

    /**
     * Holds only until the next change to `description` or `descriptionHtml`, which resets it to
     * null.
     */
    public void setCachedText(CharSequence cachedText) {
        this.cachedText = cachedText;
    }

    public String getSubmitText() {
        return submitText;
    }

    public String getSubmitTextHtml() {
        return submitTextHtml;
    }

    ///////////////////////
    //
    // Parcelable support.
    //

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the parcel format. The private `Parcel` constructor must
        // read in exactly this sequence, so any added or moved field must change both places.
        dest.writeString(displayName);
        dest.writeString(headerImg);
        dest.writeString(headerTitle);
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(id);
        dest.writeString(description);
        dest.writeString(descriptionHtml);
        dest.writeString(submitText);
        dest.writeString(submitTextHtml);
        dest.writeString(userFlairPosition);
        dest.writeString(userFlairTemplateId);
        dest.writeString(userFlairText);
        dest.writeString(userFlairCssClass);
        dest.writeLong(created);
        dest.writeLong(createdUtc);
        dest.writeLong(subscribers);
        dest.writeLongArray(headerSize);
        // The three primitive booleans are packed into the shared array and written as one boolean
        // array of length 3.
        this.flags[0] = over18;
        this.flags[1] = freeFormReports;
        this.flags[2] = canAssignUserFlair;
        dest.writeBooleanArray(this.flags);
        // `writeValue` records the value's type, so a null `Boolean` comes back as null and not
        // false.
        dest.writeValue(userIsModerator);
        dest.writeValue(isEnrolledInNewRaldevan);
        dest.writeValue(userCanFlairInSr);
        dest.writeValue(userSrFlairEnabled);
        dest.writeStringArray(modPermissions);
        // Rich text is written as a count followed by that many parcelables, or -1 for a null
        // list; the constructor reads the count first.
        dest.writeInt(userFlairRichtext == null ? -1 : userFlairRichtext.size());
        if (userFlairRichtext != null) {
            for (RichTextSpanData r : userFlairRichtext) {
                dest.writeParcelable(r, 0);
            }
        }
        // Written last. The constructor reads them last, into its final lists.
        dest.writeStringList(extraStrings);
        dest.writeStringList(moreStrings);
    }

    public static final Parcelable.Creator<RedditThing> CREATOR = new Parcelable.Creator<RedditThing>() {
        @Override
        public RedditThing createFromParcel(Parcel in) {
            return new RedditThing(in);
        }

        @Override
        public RedditThing[] newArray(int size) {
            return new RedditThing[size];
        }
    };

    /**
     * Fields are assigned directly, so description text skips bidi cleaning. The caches start
     * empty anyway on a new object.
     */
    private RedditThing(Parcel in) {
        displayName = in.readString();
        headerImg = in.readString();
        headerTitle = in.readString();
        name = in.readString();
        title = in.readString();
        url = in.readString();
        id = in.readString();
        description = in.readString();
        descriptionHtml = in.readString();
        submitText = in.readString();
        submitTextHtml = in.readString();
        userFlairPosition = in.readString();
        userFlairTemplateId = in.readString();
        userFlairText = in.readString();
        userFlairCssClass = in.readString();
        created = in.readLong();
        createdUtc = in.readLong();
        subscribers = in.readLong();
        headerSize = in.createLongArray();
        // Reads into the existing length-3 array. The boolean array length in the parcel must
        // match it.
        in.readBooleanArray(flags);
        over18 = flags[0];
        freeFormReports = flags[1];
        canAssignUserFlair = flags[2];
        // Reads back the nullable flags written by `writeValue` in the same order.
        userIsModerator = (Boolean)in.readValue(RedditThing.class.getClassLoader());
        isEnrolledInNewRaldevan = (Boolean)in.readValue(RedditThing.class.getClassLoader());
        userCanFlairInSr = (Boolean)in.readValue(RedditThing.class.getClassLoader());
        userSrFlairEnabled = (Boolean)in.readValue(RedditThing.class.getClassLoader());
        modPermissions = in.createStringArray();
        int richSize = in.readInt();
        // A count of -1 gives a null list, and the loop does not run. Any other count fills a list
        // pre-sized to it.
        userFlairRichtext = richSize < 0 ? null : new ArrayList<>(richSize);
        for (int i = 0;i < richSize;i++) {
            userFlairRichtext.add(in.readParcelable(getClass().getClassLoader()));
        }
        in.readStringList(extraStrings);
        in.readStringList(moreStrings);
    }


    ///////////////////////
    //
    // Stream serialization support.
    //

    @Override
    public void readFrom(final DataReader reader) throws IOException, ClassNotFoundException {
        // The stream field order must stay in step with `writeTo`. As with the parcel constructor,
        // fields are set directly without bidi cleaning.
        displayName = reader.readString();
        headerImg = reader.readString();
        headerTitle = reader.readString();
        name = reader.readString();
        title = reader.readString();
        url = reader.readString();
        id = reader.readString();
        description = reader.readString();
        descriptionHtml = reader.readString();
        submitText = reader.readString();
        submitTextHtml = reader.readString();
        userFlairPosition = reader.readString();
        userFlairTemplateId = reader.readString();
        userFlairText = reader.readString();
        created = reader.readLong();
        createdUtc = reader.readLong();
        subscribers = reader.readLong();
        headerSize = reader.readLongArray();
        // Fills the shared scratch array, then unpacks it in the order the writer packed it.
        reader.readBooleans(flags);
        over18 = flags[0];
        freeFormReports = flags[1];
        canAssignUserFlair = flags[2];
        userIsModerator = reader.readNullableBoolean();
        isEnrolledInNewRaldevan = reader.readNullableBoolean();
        userCanFlairInSr = reader.readNullableBoolean();
        userSrFlairEnabled = reader.readNullableBoolean();
        modPermissions = reader.readStringArray();
        // Replaces the whole list with whatever the reader returns.
        userFlairRichtext = reader.readItems();
        reader.readStringList(extraStrings);
        reader.readStringList(moreStrings);
    }

    @Override
    public void writeTo(final DataWriter writer) throws IOException {
        // Same field sequence that `readFrom` expects. Its list of fields is separate from the
        // parcel's, so each format is changed on its own.
        writer.writeString(displayName);
        writer.writeString(headerImg);
        writer.writeString(headerTitle);
        writer.writeString(name);
        writer.writeString(title);
        writer.writeString(url);
        writer.writeString(id);
        writer.writeString(description);
        writer.writeString(descriptionHtml);
        writer.writeString(submitText);
        writer.writeString(submitTextHtml);
        writer.writeString(userFlairPosition);
        writer.writeString(userFlairTemplateId);
        writer.writeString(userFlairText);
        writer.writeLong(created);
        writer.writeLong(createdUtc);
        writer.writeLong(subscribers);
        writer.writeLongArray(headerSize);
        // Same packing order as in `writeToParcel`.
        this.flags[0] = over18;
        this.flags[1] = freeFormReports;
        this.flags[2] = canAssignUserFlair;
        writer.writeBooleans(flags);
        writer.writeNullableBoolean(userIsModerator);
        writer.writeNullableBoolean(isEnrolledInNewRaldevan);
        writer.writeNullableBoolean(userCanFlairInSr);
        writer.writeNullableBoolean(userSrFlairEnabled);
        writer.writeStringArray(modPermissions);
        // The rich-text list is handed to the writer as it stands, null included.
        writer.writeItems(userFlairRichtext);
        writer.writeStringList(extraStrings);
        writer.writeStringList(moreStrings);
    }
}
