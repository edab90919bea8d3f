/*
 * Carries one comment or message as received from JSON, together with display state set after
 * parsing, such as indent depth, collapse flags, tags and the rendered body. The state is saved
 * and restored by three paths: the LoganSquare JSON mapper through the setters, readFrom/writeTo
 * over DataReader/DataWriter, and the Parcelable constructor with writeToParcel. The two binary
 * paths carry depth and the display flags but not replies or the transient render state, and each
 * reader must consume fields in exactly the order its writer emits them. Many getters return a
 * field of a different name; for example, getSubject returns author and getAuthor returns
 * subreddit, so check a getter's body before relying on its name.
 */
package com.syrevo.android.reddit.things.objects;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import app.serial.DataReader;
import app.serial.DataWriter;

import app.zalmevex.CheckedItems;
import app.zalmevex.ThingViewType;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.lua.things.CommentThingLua;
import com.syrevo.android.reddit.lua.things.ThingLua;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.bluelinelabs.logansquare.annotation.OnJsonParseComplete;

import app.comments.CommentListHost;

import java.io.IOException;
import java.util.ArrayList;

import app.account.AppSettings;

import app.comments.SpanRenderTask;

import app.util.ModeratorCache;
import app.util.BidiTextUtils;

import org.apache.commons.lang3.StringUtils;
import app.util.ContentSanitizer;

/**
 * Represents a Reddit comment or a Reddit private message.
 */
@JsonObject
public class CommentThing implements InboxThing, DistinguishableThing, GildableThing, SpanRenderTask.Renderable, CommentListHost {
	@JsonField
    private String authorFlairCssClass;
	@JsonField
    private String authorFlairText;
	/**
	 * Starts as an empty map, so a comment parsed without a gildings key still has one.
	 */
	@JsonField
    private GildingsMap gildings = new GildingsMap();
    /**
     * Not written by writeTo or writeToParcel, so a restored copy has null replies.
     */
    @JsonField
    private CommentListingWrapper replies;

	@JsonField
    private String body;
	/**
	 * Returned by getSubject, not getAuthor; isDeleted, hasAuthorNotDeleted and isOwnComment all
	 * test it.
	 */
	@JsonField
	private String author;
	@JsonField
    private String bodyHtml;
	/**
	 * Returned by getLinkId2; getLinkId returns parentId instead.
	 */
	@JsonField
    private String linkId;
	@JsonField
    private String parentId;
    /**
     * Not kept by JSON or either binary format, so it resets to false on restore.
     */
    private transient boolean loadingMore;
    @JsonField
    private String id;
    /**
     * Returned by both getSubreddit and getAuthor; shouldDisplay checks moderator status against
     * it.
     */
    @JsonField
    private String subreddit;
    @JsonField
    private String name;
    @JsonField
    private String approvedBy;
    @JsonField
    private String bannedBy;
    /**
     * Filled by the JSON mapper but left out of readFrom, writeTo and both Parcel paths, so it is
     * null after a binary restore.
     */
    private Long bannedAtUtc;
    @JsonField
    private String distinguished;
    @JsonField
    private String permalink;
    @JsonField
    private String collapsedReasonCode;
    @JsonField
    private String unrepliableReason;

    @JsonField
    private long createdUtc;
    @JsonField
    private long downs;
    @JsonField
    private long ups;
    @JsonField
    private Long numReports;
    @JsonField
    private Double edited;
	@JsonField
	private Boolean likes;
    /**
     * Starts empty. writeTo, writeToParcel and buildReportsText call size or isEmpty on this list
     * and on modReports with no null check, so both must be non-null at those calls.
     */
    @JsonField
    private ArrayList<ArrayList<String>> userReports = new ArrayList<>();
    @JsonField
    private ArrayList<ArrayList<String>> modReports = new ArrayList<>();
	/**
	 * The Parcel format marks null with a size of -1, so a null list survives writeToParcel;
	 * readFrom stores whatever readItems returns.
	 */
	@JsonField
    private ArrayList<RichTextSpanData> authorFlairRichtext = new ArrayList<>();
	/**
	 * Final, so readFrom and the Parcel constructor fill these lists in place. getLinkUrls returns
	 * tags and getLinkTexts returns flags, both as the live lists.
	 */
	private final ArrayList<String> tags = new ArrayList<>();
	private final ArrayList<String> flags = new ArrayList<>();

    /**
     * Together with count, this picks the row kind. Non-null with count 0 is a deep link, non-null
     * with count above 0 is a load-more row, and null is a normal comment.
     */
    @JsonField
    private String[] children;
    @JsonField
    private long count;
    @JsonField
    private String dest;
    @JsonField
    private Long firstMessage;

    @JsonField
    private boolean wasComment;
	/**
	 * The JSON key is new, a Java keyword. isRead, setRead, isNewFlag and setNewFlag all read or
	 * write this one field.
	 */
	@JsonField(name = "new")
	private boolean newFlag;
	@JsonField
	private boolean saved;
	@JsonField
	private boolean scoreHidden;
    @JsonField
    private boolean archived;
    @JsonField
    private boolean ignoreReports;
	@JsonField
    private boolean canGild;
    @JsonField
    private boolean locked;
    @JsonField
    private String context;
    @JsonField
    private String subject;
    @JsonField
    private String linkTitle;
	/**
	 * Indent level, set through setIndentLevel; it is kept by the binary formats but not by JSON.
	 */
	private int depth;

    /**
     * Accessor pairs: stickied uses setStickied and isStickied2, hidden uses setHidden and
     * isRemoved, collapsedByDefault uses setCollapsed and isHidden, collapsedChildren uses
     * setCollapsedChildren and isSaved, and showChildren uses setShowChildren and isCollapsed.
     * None of these comes from JSON, and all five travel packed in extraBoolFlags.
     */
    private boolean stickied;
    private boolean hidden;
	private boolean collapsedByDefault;
    private boolean collapsedChildren;
    private boolean showChildren;
    /**
     * Returned by getKey and set only through setExtraData; the binary formats carry it.
     */
    private String extraData;


    /* THESE FIELDS ARE NOT INITIALIZED FROM THE JSON RESPONSE */
	private transient SpannableStringBuilder formattedText;
	/**
	 * expanded and collapsed (set by setCollapsed2, read by isCollapsed3) live only in memory and
	 * are false after any restore.
	 */
	private transient boolean expanded;
	private transient boolean collapsed;
    /**
     * Set by onRendered and dropped by setBody or setBodyHtml when the text changes; isCollapsed2
     * reports whether it is present.
     */
    private transient CharSequence renderedBody;
	// Scratch arrays used to pack the boolean fields during serialization
	private final transient boolean[] boolFlags = new boolean[8];
	/**
	 * The sizes 8 and 5 match the flags packed by writeTo and writeToParcel.
	 * Parcel.readBooleanArray throws when the written length differs from the array passed in, so
	 * adding a flag means resizing the array and changing every reader and writer together.
	 */
	private final transient boolean[] extraBoolFlags = new boolean[5];
	/**
	 * Cleared together with renderedBody whenever setBody or setBodyHtml stores text that differs
	 * from what is held.
	 */
	private final transient CheckedItems renderCache = new CheckedItems();


	/**
	 * Used by the JSON mapper. Field initializers still run, so the report lists, flair list and
	 * gildings map start empty rather than null.
	 */
	public CommentThing() {
    }

    /**
     * Example: loadMoreId "abc" gives "CollapsedChildabc", and a null id gives
     * "CollapsedChildnull".
     */
    public static String collapsedChildId(final String loadMoreId) {
        return "CollapsedChild" + loadMoreId;
    }

    @Override
    public boolean isDistinguished() {
        // Only the exact value "moderator" counts; "admin" is tested by isStickied and "special"
        // by isSpecial.
        return "moderator".equals(getDistinguished());
    }

    public boolean isDeepLink() {
        // Example: children [] with count 0 is a deep link; children ["a"] with count 1 is not,
        // and hasChildren is true instead.
        return children != null && count == 0;
    }

    public void setCollapsed2(boolean b) {
        collapsed = b;
    }

    public void setLocked(boolean l) {
        locked = l;
    }

    @Override
    public String getContext() {
        // Returns subject; the JSON mapper writes the subject key from this getter, and the
        // context key from getContext2.
        return subject;
    }

    public void setModReports(ArrayList<ArrayList<String>> modReports) {
        this.modReports = modReports;
    }

    public String getCollapsedReasonCode() {
        return collapsedReasonCode;
    }

    public boolean isDeleted() {
        // Both values must match. An author of "[deleted]" with a body of "[removed]" fails here
        // and is caught by isDeletedAndRemoved.
        return "[deleted]".equals(getSubject()) && "[deleted]".equals(getBody());
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean isStickied() {
        // Derived from distinguished, not from the stickied field that isStickied2 returns.
        return "admin".equals(getDistinguished());
    }

    public boolean isDeletedOrRemoved() {
        return isDeleted() || isDeletedAndRemoved();
    }

    public void setNewFlag(boolean newFlag) {
        this.newFlag = newFlag;
    }

	/**
	 * @return the parent's fullname
	 */
	@Override
	public String getLinkId() {
		// Reads parentId, not linkId; the JSON mapper writes parent_id from this getter.
		return parentId;
	}

    public boolean hasValidAuthor() {
        // Tests dest, not author; an empty, null or "[deleted]" dest gives false.
        return !TextUtils.isEmpty(getDest()) && !"[deleted]".equals(getDest());
    }

    public void setNumReports(Long numReports) {
        this.numReports = numReports;
    }

    public boolean isSubredditLink() {
        // Example: "/r/android" matches through contains and "#general" through startsWith. A null
        // or empty dest returns false before either check runs.
        return !TextUtils.isEmpty(getDest()) && (getDest().startsWith("#") || getDest().contains("r/"));
    }

    public void setStickied(boolean stickied) {
        this.stickied = stickied;
    }

    public String getContext2() {
        return context;
    }

    public long getCount() {
        return count;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isLoading() {
        return loadingMore;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public long getCreatedUtc() {
        return createdUtc;
    }

	@Override
	public String getAuthor() {
		// Returns subreddit, which shouldDisplay passes to ModeratorCache.
		return subreddit;
	}

    public void setPermalink(String permalink) {
        this.permalink = permalink;
    }

    public String getDest() {
        return dest;
    }

    public boolean isIgnoreReports() {
        return ignoreReports;
    }

	public void setFormattedText(SpannableStringBuilder formattedText) {
		this.formattedText = formattedText;
	}

    @Override
    public ThingLua toLua(Bundle prefs) {
        // Bundle.getBoolean returns false when linkToFullComments is absent from prefs.
        return new CommentThingLua(this, prefs.getBoolean("linkToFullComments"));
    }

    public boolean hasChildren() {
        // A negative count makes this and isDeepLink both false, so such a row is treated as a
        // plain comment.
        return children != null && count > 0;
    }

    public void setReplies(CommentListingWrapper replies) {
        this.replies = replies;
    }

	public String getDistinguished() {
		return distinguished;
	}

	public boolean isCollapsed3() {
		return collapsed;
	}

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    public long getDowns() {
        return downs;
    }

    public boolean isLocked2() {
        return locked;
    }

    public void setScoreHidden(boolean scoreHidden) {
        this.scoreHidden = scoreHidden;
    }

    public Double getEdited() {
        return edited;
    }

    public boolean isNewFlag() {
        return newFlag;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * Returns the flag stored by setStickied, unlike isStickied, which reads distinguished.
     */
    public boolean isStickied2() {
        return stickied;
    }

    public void setSubreddit(String subreddit) {
        this.subreddit = subreddit;
    }

    public String getSubreddit() {
        return subreddit;
    }

    public boolean isDeletedAndRemoved() {
        return "[deleted]".equals(getSubject()) && "[removed]".equals(getBody());
    }

    public void setUnrepliableReason(String unrepliableReason) {
        this.unrepliableReason = unrepliableReason;
    }

	@Override
	public String getSubject() {
		// Returns author; the subject field is read by getContext.
		return author;
	}

    public boolean shouldDisplay() {
        // Archived items are displayed before any other check runs.
        if (isArchived()) {
            return true;
        }

        // Reached only when not archived. A user who moderates the subreddit held in getAuthor
        // gets false, whatever the lock or block state.
        if (ModeratorCache.isModeratorOf(RedditIsFunApplication.getInstance(), getAuthor())) {
            return false;
        }

        // Example: not archived, not a moderator, locked gives true. The same item unlocked, with
        // no BLOCKED_AUTHOR code and an empty unrepliableReason, gives false.
        return isNearBlocked() || isBlockedAuthor() || isLocked2() || !TextUtils.isEmpty(getUnrepliableReason());
    }

    public void setUps(long ups) {
        this.ups = ups;
    }

    public Long getFirstMessage() {
        return firstMessage;
    }

    public boolean isNearBlocked() {
        return "NEAR_BLOCKED".equals(getUnrepliableReason());
    }

    public void setUserReports(ArrayList<ArrayList<String>> userReports) {
        this.userReports = userReports;
    }

    public boolean isSaved2() {
        return saved;
    }

    public void setWasComment(boolean wasComment) {
        this.wasComment = wasComment;
    }

    public GildingsMap getGildings() {
        return gildings;
    }

    public boolean isScoreHidden() {
        return scoreHidden;
    }

    public Boolean getLikes() {
        return likes;
    }

    public boolean isSpecial() {
        return "special".equals(getDistinguished());
    }

    public boolean isWasComment() {
        return wasComment;
    }

    public String getLinkId2() {
        return linkId;
    }

    public void setApprovedBy(String approvedBy) {
        this.approvedBy = approvedBy;
    }

    public String getLinkTitle() {
        return linkTitle;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }

	@Override
	public boolean isCollapsed() {
		// Returns showChildren, set through setShowChildren.
		return showChildren;
	}

    public void setAuthor(String author) {
        this.author = author;
    }

    public ArrayList<ArrayList<String>> getModReports() {
        return modReports;
    }

    public void setAuthorFlairCssClass(String authorFlairCssClass) {
        this.authorFlairCssClass = authorFlairCssClass;
    }

    public void setAuthorFlairRichtext(ArrayList<RichTextSpanData> authorFlairRichtext) {
        this.authorFlairRichtext = authorFlairRichtext;
    }

    @Override
    public ThingViewType createDisplay(boolean isGridView) {
        // Order decides precedence. hidden beats every other case, so a hidden load-more row still
        // shows as HIDDEN_COMMENT_HEAD.
        if (isRemoved()) {
            return ThingViewType.HIDDEN_COMMENT_HEAD;
        }
        // isSaved reads collapsedChildren and isCollapsed reads showChildren; either one collapses
        // the row before any placeholder check.
        if (isSaved() || isCollapsed()) {
            return ThingViewType.COLLAPSED_CHILD_COMMENTS;
        }
        if (isDeepLink()) {
            return ThingViewType.DEEP_COMMENT_LINK;
        }
        // Reached only when the deep-link case above failed, so children with count above 0 gives
        // LOAD_MORE_COMMENTS.
        if (hasChildren()) {
            return ThingViewType.LOAD_MORE_COMMENTS;
        }
        if (isGridView) {
            return ThingViewType.COMMENT_GRID_CARD;
        }
        return ThingViewType.COMMENT_LIST_ITEM;
    }

    public Long getNumReports() {
        return numReports;
    }

    public void setAuthorFlairText(String authorFlairText) {
        this.authorFlairText = authorFlairText;
    }

    @Override
    public boolean isCollapsed2() {
        // True once onRendered has stored a body, and stays so until setBody or setBodyHtml
        // changes the text.
        return renderedBody != null;
    }

	@Override
	public boolean isHidden() {
		// Returns collapsedByDefault, set through setCollapsed.
		return collapsedByDefault;
	}

    public void setBannedBy(String bannedBy) {
        this.bannedBy = bannedBy;
    }

    public Long getBannedAtUtc() {
        return bannedAtUtc;
    }

    public void setBannedAtUtc(Long bannedAtUtc) {
        this.bannedAtUtc = bannedAtUtc;
    }

    @Override
    public void onRendered(SpannableStringBuilder renderedBody) {
        this.renderedBody = renderedBody;
    }

    @Override
    public boolean isRemoved() {
        // Returns hidden, set through setHidden; createDisplay checks it first.
        return hidden;
    }

	public void setBody(String body) {
		// The comparison uses the cleaned value, so new text that cleans to the stored value keeps
		// the cached render.
		String cleaned = BidiTextUtils.cleanBidiText(body);
		// TextUtils.equals treats two nulls as equal, so setting null over null also keeps the
		// cache.
		if (!TextUtils.equals(this.body, cleaned)) {
			renderedBody = null;
			renderCache.clear();
		}
        this.body = cleaned;
    }

    public String getPermalink() {
        return permalink;
    }


	public void setBodyHtml(String bodyHtml) {
		// Same rule as setBody, and it shares the same renderedBody and renderCache, so changing
		// either text drops the render.
		String cleaned = BidiTextUtils.cleanBidiText(bodyHtml);
		if (!TextUtils.equals(this.bodyHtml, cleaned)) {
			renderedBody = null;
			renderCache.clear();
		}
		this.bodyHtml = cleaned;
	}

	@Override
	public ArrayList<String> getLinkUrls() {
		// Returns the live tags list; anything added to it is saved by writeTo and writeToParcel.
		return tags;
	}

    public SpannableStringBuilder getFormattedText() {
        return formattedText;
    }

    public void setCanGild(boolean canGild) {
        this.canGild = canGild;
    }

    public CharSequence getRenderedBody() {
        return renderedBody;
    }

    public void setChildren(String[] children) {
        this.children = children;
    }

	@Override
	public String getId() {
		// Example: a deep link with parentId "t1_x" gets the id "deep_t1_x" rather than the
		// parent's own id; a null parentId gives "deep_null".
		return isDeepLink() ? "deep_" + parentId : id;
	}

    @Override
    public String getKind() {
        // Every instance reports the same kind, messages included.
        return "t1";
    }

	@Override
	public String getName() {
		return isDeepLink() ? "deep_" + parentId : name;
	}

    /**
     * Mirrors writeTo: each read must match the type and position of the matching write, or every
     * later field shifts. replies, bannedAtUtc and the transient render state are not in the
     * stream and keep their current values.
     */
    @Override
    public void readFrom(DataReader in) throws IOException, ClassNotFoundException {
        body = in.readString();
        authorFlairCssClass = in.readString();
        authorFlairText = in.readString();
        author = in.readString();
        bodyHtml = in.readString();
        linkId = in.readString();
        parentId = in.readString();
        id = in.readString();
        subreddit = in.readString();
        name = in.readString();
        approvedBy = in.readString();
        bannedBy = in.readString();
        distinguished = in.readString();
        permalink = in.readString();
        collapsedReasonCode = in.readString();
        unrepliableReason = in.readString();
        createdUtc = in.readLong();
        downs = in.readLong();
        ups = in.readLong();
        numReports = in.readNullableLong();
        edited = in.readNullableDouble();
        likes = in.readNullableBoolean();
        // Presence byte written by writeTo. On 0 the map is left as it was, which on a fresh
        // instance is the empty default rather than null.
        if (in.readByte() == 1) {
            (gildings = new GildingsMap()).readFrom(in);
        }
        // A count, then one string list per report, matching the size-then-lists layout that
        // writeTo emits.
        int size = in.readInt();
        userReports = new ArrayList<>(size);
        for (int i=0; i<size; i++) {
            ArrayList<String> report = new ArrayList<>(2);
            in.readStringList(report);
            userReports.add(report);
        }
        size = in.readInt();
        modReports = new ArrayList<>(size);
        for (int i=0; i<size; i++) {
            ArrayList<String> report = new ArrayList<>(2);
            in.readStringList(report);
            modReports.add(report);
        }
        authorFlairRichtext = in.readItems();
        children = in.readStringArray();
        count = in.readLong();
        dest = in.readString();
        firstMessage = in.readNullableLong();
        // Reuses the scratch array; each index here must match the one writeTo packs.
        final boolean[] boolFlags = this.boolFlags;
        in.readBooleans(boolFlags);
        wasComment = boolFlags[0];
        newFlag = boolFlags[1];
        saved = boolFlags[2];
        scoreHidden = boolFlags[3];
        archived = boolFlags[4];
        ignoreReports = boolFlags[5];
        canGild = boolFlags[6];
        locked = boolFlags[7];
        context = in.readString();
        subject = in.readString();
        linkTitle = in.readString();
        depth = in.readInt();
        final boolean[] extraBoolFlags = this.extraBoolFlags;
        in.readBooleans(extraBoolFlags);
        stickied = extraBoolFlags[0];
        hidden = extraBoolFlags[1];
        collapsedByDefault = extraBoolFlags[2];
        collapsedChildren = extraBoolFlags[3];
        showChildren = extraBoolFlags[4];
        // tags and flags are final, so they are filled in place rather than replaced.
        in.readStringList(tags);
        in.readStringList(flags);
        extraData = in.readString();
    }

    @Override
    public void writeTo(DataWriter out) throws IOException {
        // Writes in the order readFrom reads. The nullable wrappers use the writeNullable calls so
        // that null comes back as null rather than 0 or false.
        out.writeString(body);
        out.writeString(authorFlairCssClass);
        out.writeString(authorFlairText);
        out.writeString(author);
        out.writeString(bodyHtml);
        out.writeString(linkId);
        out.writeString(parentId);
        out.writeString(id);
        out.writeString(subreddit);
        out.writeString(name);
        out.writeString(approvedBy);
        out.writeString(bannedBy);
        out.writeString(distinguished);
        out.writeString(permalink);
        out.writeString(collapsedReasonCode);
        out.writeString(unrepliableReason);
        out.writeLong(createdUtc);
        out.writeLong(downs);
        out.writeLong(ups);
        out.writeNullableLong(numReports);
        out.writeNullableDouble(edited);
        out.writeNullableBoolean(likes);
        // One presence byte, then the map's own data, so readFrom knows whether a map follows.
        out.writeByte(gildings != null ? (byte) 1 : (byte) 0);
        if (gildings != null) {
            gildings.writeTo(out);
        }
        out.writeInt(userReports.size());
        for (ArrayList<String> report : userReports) {
            out.writeStringList(report);
        }
        out.writeInt(modReports.size());
        for (ArrayList<String> report : modReports) {
            out.writeStringList(report);
        }
        out.writeItems(authorFlairRichtext);
        out.writeStringArray(children);
        out.writeLong(count);
        out.writeString(dest);
        out.writeNullableLong(firstMessage);
        final boolean[] boolFlags = this.boolFlags;
        // Packs eight flags into the reused scratch array; slot i here is read back from slot i in
        // readFrom and in the Parcel constructor.
        boolFlags[0] = wasComment;
        boolFlags[1] = newFlag;
        boolFlags[2] = saved;
        boolFlags[3] = scoreHidden;
        boolFlags[4] = archived;
        boolFlags[5] = ignoreReports;
        boolFlags[6] = canGild;
        boolFlags[7] = locked;
        out.writeBooleans(boolFlags);
        out.writeString(context);
        out.writeString(subject);
        out.writeString(linkTitle);
        out.writeInt(depth);
        final boolean[] extraBoolFlags = this.extraBoolFlags;
        extraBoolFlags[0] = stickied;
        extraBoolFlags[1] = hidden;
        extraBoolFlags[2] = collapsedByDefault;
        extraBoolFlags[3] = collapsedChildren;
        extraBoolFlags[4] = showChildren;
        out.writeBooleans(extraBoolFlags);
        out.writeStringList(tags);
        out.writeStringList(flags);
        out.writeString(extraData);
    }

    /**
     * Parcelable factory that Android uses to rebuild instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<CommentThing> CREATOR = new Parcelable.Creator<CommentThing>() {
        @Override
        public CommentThing createFromParcel(Parcel source) {
            return new CommentThing(source);
        }

        @Override
        public CommentThing[] newArray(int size) {
            return new CommentThing[size];
        }
    };

    private CommentThing(Parcel source) {
        // Reads in exactly the order writeToParcel writes. Field initializers run first, so
        // renderCache, tags and flags already exist before the reads fill them.
        body = source.readString();
        authorFlairCssClass = source.readString();
        authorFlairText = source.readString();
        author = source.readString();
        bodyHtml = source.readString();
        linkId = source.readString();
        parentId = source.readString();
        id = source.readString();
        subreddit = source.readString();
        name = source.readString();
        approvedBy = source.readString();
        bannedBy = source.readString();
        distinguished = source.readString();
        permalink = source.readString();
        collapsedReasonCode = source.readString();
        unrepliableReason = source.readString();
        createdUtc = source.readLong();
        downs = source.readLong();
        ups = source.readLong();
        // readValue reads back the type-tagged value written by writeValue, so a null is restored
        // as null.
        numReports = (Long) source.readValue(getClass().getClassLoader());
        edited = (Double) source.readValue(getClass().getClassLoader());
        likes = (Boolean) source.readValue(getClass().getClassLoader());
        // Gives null when writeToParcel wrote a null map, replacing the default empty map.
        gildings = source.readParcelable(getClass().getClassLoader());
        int size = source.readInt();
        userReports = new ArrayList<>(size);
        for (int i=0; i<size; i++) {
            userReports.add(source.createStringArrayList());
        }
        size = source.readInt();
        modReports = new ArrayList<>(size);
        for (int i=0; i<size; i++) {
            modReports.add(source.createStringArrayList());
        }
        size = source.readInt();
        // A size of -1 restores null and the loop below does not run; a size of 2 reads two spans.
        authorFlairRichtext = size < 0 ? null : new ArrayList<>(size);
        for (int i=0; i<size; i++) {
            authorFlairRichtext.add(source.<RichTextSpanData>readParcelable(getClass().getClassLoader()));
        }
        children = source.createStringArray();
        count = source.readLong();
        dest = source.readString();
        firstMessage = (Long) source.readValue(getClass().getClassLoader());
        final boolean[] boolFlags = this.boolFlags;
        // readBooleanArray needs an array of the written length, 8 here and 5 below, or Parcel
        // throws.
        source.readBooleanArray(boolFlags);
        wasComment = boolFlags[0];
        newFlag = boolFlags[1];
        saved = boolFlags[2];
        scoreHidden = boolFlags[3];
        archived = boolFlags[4];
        ignoreReports = boolFlags[5];
        canGild = boolFlags[6];
        locked = boolFlags[7];
        context = source.readString();
        subject = source.readString();
        linkTitle = source.readString();
        depth = source.readInt();
        final boolean[] extraBoolFlags = this.extraBoolFlags;
        source.readBooleanArray(extraBoolFlags);
        stickied = extraBoolFlags[0];
        hidden = extraBoolFlags[1];
        collapsedByDefault = extraBoolFlags[2];
        collapsedChildren = extraBoolFlags[3];
        showChildren = extraBoolFlags[4];
        source.readStringList(tags);
        source.readStringList(flags);
        extraData = source.readString();
    }

    @Override
    public CheckedItems getRenderCache() {
        return renderCache;
    }

    @Override
    public boolean isSaved() {
        // Returns collapsedChildren; the saved field is read by isSaved2.
        return collapsedChildren;
    }

    public void setCollapsedChildren(boolean collapsedChildren) {
        this.collapsedChildren = collapsedChildren;
    }

    public void setShowChildren(boolean showChildren) {
        this.showChildren = showChildren;
    }

	@Override
	public int getIndentLevel() {
        return depth;
    }

    @Override
    public void setCollapsed(boolean collapse) {
        collapsedByDefault = collapse;
    }

    public void setCollapsedReasonCode(String collapsedReasonCode) {
        this.collapsedReasonCode = collapsedReasonCode;
    }

    @Override
    public String getText() {
        return bodyHtml;
    }

    public CommentListingWrapper getReplies() {
        return replies;
    }

    public void setContext(String context) {
        this.context = context;
    }

    @Override
    public String getKey() {
        return extraData;
    }

    public SpannableStringBuilder buildReportsText(final Resources res) {
        SpannableStringBuilder s = new SpannableStringBuilder();
        // Requires both report lists to be non-null. Example: modReports [["spam","modA"]] with no
        // user reports gives the header, a blank line, "modA: spam" and one extra blank line.
        if (!modReports.isEmpty()) {
            s.append(res.getText(com.syrevo.android.redditdonation.R.string.mod_reports_header)).append("\n\n");
            for (ArrayList<String> report : modReports) {
                // Entry 0 is the reason and entry 1 the name shown before the colon; reports with
                // fewer than two entries are skipped.
                if (report.size() >= 2) {
                    final String reason = report.get(0);
                    final String mod = report.get(1);
                    // An empty or null reason shows the report_reason_null string; any other
                    // reason is unescaped first.
                    final String reasonText = !TextUtils.isEmpty(reason) ? ContentSanitizer.unescape(reason) : res.getString(com.syrevo.android.redditdonation.R.string.report_reason_null);
                    s.append(mod).append(": ").append(reasonText).append('\n');
                }
            }
            // Adds a blank line only after the mod section; the user section ends without one.
            s.append('\n');
        }
        if (!userReports.isEmpty()) {
            s.append(res.getText(com.syrevo.android.redditdonation.R.string.user_reports_header)).append("\n\n");
            for (ArrayList<String> report : userReports) {
                // User reports use the same two-entry layout and formatting as mod reports.
                if (report.size() >= 2) {
                    final String reason = report.get(0);
                    final String mod = report.get(1);
                    final String reasonText = !TextUtils.isEmpty(reason) ? ContentSanitizer.unescape(reason) : res.getString(com.syrevo.android.redditdonation.R.string.report_reason_null);
                    s.append(mod).append(": ").append(reasonText).append('\n');
                }
            }
        }
        return s;
    }

    public void setCount(long count) {
        this.count = count;
    }

    @Override
    public boolean isRichText() {
        // Every instance reports rich text, so the body always goes through span rendering.
        return true;
    }

	@Override
	public String getBody() {
		return body;
	}

    public void setCreatedUtc(long createdUtc) {
        this.createdUtc = createdUtc;
    }

	@Override
	public ArrayList<String> getLinkTexts() {
		// Returns the live flags list, filled by readFrom or the Parcel constructor.
		return flags;
	}

    public String getUnrepliableReason() {
        return unrepliableReason;
    }

    public void setDest(String dest) {
        this.dest = dest;
    }

    public String getApprovedBy() {
        return approvedBy;
    }

    public long getUps() {
        return ups;
    }

    public void setDistinguished(String distinguished) {
        this.distinguished = distinguished;
    }

    public String getAuthorFlairCssClass() {
        return authorFlairCssClass;
    }

    public ArrayList<ArrayList<String>> getUserReports() {
        return userReports;
    }

    public void setDowns(long downs) {
        this.downs = downs;
    }

    /**
     * Run by the JSON mapper at the end of parse. Only these three strings are unescaped; body,
     * bodyHtml and author keep their JSON text.
     */
    @OnJsonParseComplete
    void unescapeFields() {
        authorFlairText = ContentSanitizer.unescape(authorFlairText);
        subject = ContentSanitizer.unescape(subject);
        linkTitle = ContentSanitizer.unescape(linkTitle);
    }

    public void setEdited(Double edited) {
        this.edited = edited;
    }

	@Override
	public void setRead(boolean isRead) {
		// Writes newFlag, the same field that isRead and isNewFlag return.
		newFlag = isRead;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

    public boolean isArchived() {
        return archived;
    }

    public void setFirstMessage(Long firstMessage) {
        this.firstMessage = firstMessage;
    }

    public ArrayList<RichTextSpanData> getAuthorFlairRichtext() {
        return authorFlairRichtext;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public String getAuthorFlairText() {
        return authorFlairText;
    }

    public boolean isBlockedAuthor() {
        return "BLOCKED_AUTHOR".equals(getCollapsedReasonCode());
    }

    public void setGildings(GildingsMap gildings) {
        this.gildings = gildings;
    }

	@Override
	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

    public boolean isOwnComment() {
        // Example: an author of "Alice" and a signed-in username of "alice" match. A null username
        // gives false, because author is already non-empty here.
        return hasAuthorNotDeleted() && StringUtils.equalsIgnoreCase(
				getSubject(), AppSettings.getInstance().getUsername());
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBannedBy() {
        return this.bannedBy;
    }

    public boolean hasAuthorNotDeleted() {
        return !TextUtils.isEmpty(getSubject()) && !"[deleted]".equals(getSubject());
    }

    public void setIgnoreReports(boolean ignoreReports) {
        this.ignoreReports = ignoreReports;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Writes in the order the Parcel constructor reads. Unlike writeTo, the nullable wrappers
        // go through writeValue and gildings through writeParcelable.
        out.writeString(body);
        out.writeString(authorFlairCssClass);
        out.writeString(authorFlairText);
        out.writeString(author);
        out.writeString(bodyHtml);
        out.writeString(linkId);
        out.writeString(parentId);
        out.writeString(id);
        out.writeString(subreddit);
        out.writeString(name);
        out.writeString(approvedBy);
        out.writeString(bannedBy);
        out.writeString(distinguished);
        out.writeString(permalink);
        out.writeString(collapsedReasonCode);
        out.writeString(unrepliableReason);
        out.writeLong(createdUtc);
        out.writeLong(downs);
        out.writeLong(ups);
        out.writeValue(numReports);
        out.writeValue(edited);
        out.writeValue(likes);
        out.writeParcelable(gildings, 0);
        out.writeInt(userReports.size());
        for (ArrayList<String> report : userReports) {
            out.writeStringList(report);
        }
        out.writeInt(modReports.size());
        for (ArrayList<String> report : modReports) {
            out.writeStringList(report);
        }
        // -1 marks a null list; otherwise the count is followed by one parcelable per span.
        out.writeInt(authorFlairRichtext == null ? -1 : authorFlairRichtext.size());
        if (authorFlairRichtext != null) {
            for (RichTextSpanData span : authorFlairRichtext) {
                out.writeParcelable(span, 0);
            }
        }
        out.writeStringArray(children);
        out.writeLong(count);
        out.writeString(dest);
        out.writeValue(firstMessage);
        // Same eight-slot packing as writeTo; the Parcel constructor unpacks it by the same
        // indices.
        final boolean[] boolFlags = this.boolFlags;
        boolFlags[0] = wasComment;
        boolFlags[1] = newFlag;
        boolFlags[2] = saved;
        boolFlags[3] = scoreHidden;
        boolFlags[4] = archived;
        boolFlags[5] = ignoreReports;
        boolFlags[6] = canGild;
        boolFlags[7] = locked;
        out.writeBooleanArray(boolFlags);
        out.writeString(context);
        out.writeString(subject);
        out.writeString(linkTitle);
        out.writeInt(depth);
        final boolean[] extraBoolFlags = this.extraBoolFlags;
        extraBoolFlags[0] = stickied;
        extraBoolFlags[1] = hidden;
        extraBoolFlags[2] = collapsedByDefault;
        extraBoolFlags[3] = collapsedChildren;
        extraBoolFlags[4] = showChildren;
        out.writeBooleanArray(extraBoolFlags);
        out.writeStringList(tags);
        // The flags parameter shadows the field, so this.flags is needed to write the string list.
        out.writeStringList(this.flags);
        out.writeString(extraData);
    }

	/**
	 * @return true unless this is a "load more" or deep-link placeholder
	 */
	@Override
	public boolean isLocked() {
        // Unrelated to the locked field; isLocked2 returns that field, and the JSON mapper writes
        // locked from isLocked2.
        return !hasChildren() && !isDeepLink();
	}

	public boolean canGild() {
		return canGild;
	}

	public void setLikes(Boolean likes) {
		this.likes = likes;
	}

    /**
     * Returns the same value as getText; the JSON mapper writes body_html from this getter.
     */
    public String getRawBodyHtml() {
        return this.bodyHtml;
    }

	@Override
	public void setIndentLevel(int level) {
		// Stored in depth, which the binary formats keep and JSON does not.
		depth = level;
	}

    public void setLinkId(String link_id) {
        this.linkId = link_id;
    }

    public String[] getChildren() {
        return children;
    }

	@Override
    public boolean isRead() {
        // Returns newFlag, so isRead and isNewFlag always agree.
        return newFlag;
    }

	public void setLinkTitle(String linkTitle) {
		this.linkTitle = linkTitle;
	}
}
