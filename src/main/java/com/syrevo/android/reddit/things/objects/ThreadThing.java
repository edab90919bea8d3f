/*
 * Holds one Reddit link post of kind "t3" as read from the API, together with display state the
 * app attaches to it. JSON arrives through the LoganSquare mapper, which calls the setters and
 * then sanitizeAfterParse. The object can then be stored with writeTo and readFrom over the app's
 * DataWriter and DataReader, or passed as a Parcelable. Both binary formats must read fields in
 * exactly the order they were written, and both pack booleans through the shared flagBits and
 * extraFlagBits arrays. Values such as the full permalink, the media URL, their parsed Uris and
 * the preview dimensions are worked out on demand from url, permalink and preview, and some are
 * cached in fields. Rendering code hands spanned text back through onRendered and the span
 * setters; the body setters drop that rendering when the text changes.
 */
package com.syrevo.android.reddit.things.objects;

import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import app.zalmevex.CheckedItems;
import app.zalmevex.ThingViewType;
import app.serial.DataReader;
import app.serial.DataWriter;

import com.syrevo.android.reddit.RedditIsFunApplication;
import com.syrevo.android.reddit.lua.things.ThingLua;
import com.syrevo.android.reddit.lua.things.ThreadThingLua;
import com.syrevo.android.redditdonation.R;
import com.bluelinelabs.logansquare.LoganSquare;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.bluelinelabs.logansquare.annotation.OnJsonParseComplete;

import app.comments.SpanRenderTask;

import app.video2.RedditVideoCache;

import app.comments.CommentListHost;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.account.AppSettings;

import browser.ExternalBrowserMode;

import app.util.ModeratorCache;
import app.util.RedditUrls;
import app.util.BidiTextUtils;

import org.apache.commons.lang3.StringUtils;

import app.util.ContentSanitizer;

@JsonObject
public class ThreadThing implements DistinguishableThing, GildableThing, SpanRenderTask.Renderable, CommentListHost {

    @JsonField private String domain;
    @JsonField private String subreddit;
    @JsonField private String selftextHtml;
    @JsonField private String selftext;
    @JsonField private String title;
    @JsonField private String thumbnail;
    @JsonField private String authorFlairCssClass;
    @JsonField private String id;
    @JsonField private String permalink;
    @JsonField private String name;
    @JsonField private String url;
    @JsonField private String urlOverriddenByDest;
    @JsonField private String authorFlairText;
    @JsonField private String author;
    @JsonField private String approvedBy;
    @JsonField private String bannedBy;
    /**
     * The JSON mapper sets and writes this field, but writeTo and writeToParcel do not include it,
     * so it comes back null after readFrom or unparceling.
     */
    private Long bannedAtUtc;
    @JsonField private String distinguished;
    @JsonField private String linkFlairText;
    @JsonField private String linkFlairCssClass;
    @JsonField private String linkFlairBackgroundColor;
    @JsonField private String linkFlairTextColor;
    @JsonField private String linkFlairTemplateId;
    @JsonField private String suggestedSort;
    @JsonField private String crosspostParent;
    @JsonField private String whitelistStatus;
    @JsonField private String parentWhitelistStatus;
    @JsonField private long score;
    @JsonField private long downs;
    @JsonField private long createdUtc;
    @JsonField private long numComments;
    @JsonField private long ups;
    @JsonField private Long numReports;
    @JsonField private Double edited;
    @JsonField private Boolean likes;
	/**
	 * Nested objects and lists start as empty instances, so a freshly built object has no nulls
	 * here. The JSON mapper still replaces them with null when the API sends null or a value of
	 * the wrong shape.
	 */
	@JsonField private ThreadMediaPreview preview = new ThreadMediaPreview();
	@JsonField private ThreadMedia media = new ThreadMedia();
	@JsonField private GildingsMap gildings = new GildingsMap();
    @JsonField private ArrayList<ArrayList<String>> userReports = new ArrayList<>();
    @JsonField private ArrayList<ArrayList<String>> modReports = new ArrayList<>();
    @JsonField private ArrayList<ThreadThing> crosspostParentList = new ArrayList<>();
    @JsonField private ArrayList<RichTextSpanData> authorFlairRichtext = new ArrayList<>();
    @JsonField private ArrayList<RichTextSpanData> linkFlairRichtext = new ArrayList<>();

    @JsonField private boolean saved;
    @JsonField private boolean clicked;
    @JsonField private boolean over18;
    @JsonField private boolean hidden;
    @JsonField private boolean self;
    @JsonField private boolean stickied;
    @JsonField private boolean visited;
    @JsonField private boolean archived;
    @JsonField private boolean locked;
    @JsonField private boolean spoiler;
    @JsonField private boolean ignoreReports;
    @JsonField private boolean canGild;
    @JsonField private boolean crosspostable;
    @JsonField private boolean authorIsBlocked;
    /**
     * mediaKind, previewDimensions, previewSize and extraStrings are absent from the JSON mapper.
     * They are kept only through writeTo/readFrom and the Parcel format.
     */
    private String mediaKind;
    private String previewDimensions;
    private String previewSize;
    private String[] extraStrings;
    /**
     * Final lists that copyFrom and readFrom refill in place. getLinkUrls/getTagsPrimary and
     * getLinkTexts/getTagsSecondary hand out these same live lists, so callers see later changes.
     */
    private final ArrayList<String> tagsPrimary = new ArrayList<>();
    private final ArrayList<String> tagsSecondary = new ArrayList<>();
    private ExternalBrowserMode distinguishedKind;
    /**
     * Scratch buffers reused by every boolean write and read. Index i stands for the same flag in
     * all four methods: 0 is saved, up to 13 for authorIsBlocked, and extraFlagBits holds
     * sortLocked and hideWarned. A new flag needs the array grown and the same index used in all
     * four places.
     */
    private transient final boolean[] flagBits = new boolean[14];
    private transient final boolean[] extraFlagBits = new boolean[2];
    /**
     * Transient state is left out of JSON, writeTo and the Parcel format. Rendering code fills it
     * again after a restore or copy.
     */
    private transient SpannableStringBuilder titleSpanned;
    private transient SpannableStringBuilder bodySpanned;
    private transient SpannableStringBuilder linkFlairSpanned;
    /**
     * Lazy caches. getPermalinkUri stores its result in mediaUri and getMediaUri stores its result
     * in permalinkUri. Setters never clear them, so each keeps the first value computed.
     */
    private transient Uri mediaUri;
    private transient Uri permalinkUri;
    private boolean sortLocked;
    private boolean hideWarned;
    private transient boolean visible;
    private transient boolean loaded;
    private transient CharSequence spannedText;
    /**
     * Cleared by setSelftext and setSelftextHtml whenever the body actually changes.
     */
    private final transient CheckedItems renderCache = new CheckedItems();
	
	public ThreadThing() {
	}
	
	/**
	 * Reads in exactly the order writeToParcel writes. Moving, adding or removing one read without
	 * the matching write misreads every field after it.
	 */
	private ThreadThing(Parcel in) {
        domain = in.readString();
        subreddit = in.readString();
        selftextHtml = in.readString();
        selftext = in.readString();
        title = in.readString();
        thumbnail = in.readString();
        authorFlairCssClass = in.readString();
        id = in.readString();
        permalink = in.readString();
        name = in.readString();
        url = in.readString();
        urlOverriddenByDest = in.readString();
        authorFlairText = in.readString();
        author = in.readString();
        approvedBy = in.readString();
        bannedBy = in.readString();
        distinguished = in.readString();
        linkFlairText = in.readString();
        linkFlairCssClass = in.readString();
        linkFlairBackgroundColor = in.readString();
        linkFlairTextColor = in.readString();
        linkFlairTemplateId = in.readString();
        suggestedSort = in.readString();
        crosspostParent = in.readString();
        whitelistStatus = in.readString();
        parentWhitelistStatus = in.readString();
        score = in.readLong();
        downs = in.readLong();
        createdUtc = in.readLong();
        numComments = in.readLong();
        ups = in.readLong();
        // readValue returns the boxed value or null, matching writeValue, so the null and non-null
        // cases survive parceling.
        numReports = (Long) in.readValue(getClass().getClassLoader());
        edited = (Double) in.readValue(getClass().getClassLoader());
        likes = (Boolean) in.readValue(getClass().getClassLoader());
        // The nested objects come back as null when writeToParcel was given null.
        preview = in.readParcelable(getClass().getClassLoader());
        media = in.readParcelable(getClass().getClassLoader());
        gildings = in.readParcelable(getClass().getClassLoader());
        int userReportListLength = in.readInt();
        userReports = new ArrayList<>(userReportListLength);
        for (int i = 0; i < userReportListLength; i++) {
            userReports.add(in.createStringArrayList());
        }
        int modReportListLength = in.readInt();
        modReports = new ArrayList<>(modReportListLength);
        for (int i = 0; i < modReportListLength; i++) {
            modReports.add(in.createStringArrayList());
        }
        int crosspostParentListLength = in.readInt();
        crosspostParentList = new ArrayList<>(crosspostParentListLength);
        for (int i = 0; i < crosspostParentListLength; i++) {
            // Each parent is rebuilt through CREATOR, so nested crossposts unparcel recursively.
            crosspostParentList.add(in.readParcelable(getClass().getClassLoader()));
        }
        int authorFlairRichtextLength = in.readInt();
        // A length of -1 stands for a null list, so a null flair rich-text list survives
        // parceling. The report and crosspost lists are always rebuilt as lists.
        authorFlairRichtext = authorFlairRichtextLength < 0 ? null : new ArrayList<>(authorFlairRichtextLength);
        for (int i = 0; i < authorFlairRichtextLength; i++) {
            authorFlairRichtext.add(in.readParcelable(getClass().getClassLoader()));
        }
        int linkFlairRichtextLength = in.readInt();
        linkFlairRichtext = linkFlairRichtextLength < 0 ? null : new ArrayList<>(linkFlairRichtextLength);
        for (int i = 0; i < linkFlairRichtextLength; i++) {
            linkFlairRichtext.add(in.readParcelable(getClass().getClassLoader()));
        }
        // Fills the shared buffer. The length written by writeBooleanArray must equal 14, or
        // readBooleanArray fails.
        in.readBooleanArray(flagBits);
        saved = flagBits[0];
        clicked = flagBits[1];
        over18 = flagBits[2];
        hidden = flagBits[3];
        self = flagBits[4];
        stickied = flagBits[5];
        visited = flagBits[6];
        archived = flagBits[7];
        locked = flagBits[8];
        spoiler = flagBits[9];
        ignoreReports = flagBits[10];
        canGild = flagBits[11];
        crosspostable = flagBits[12];
        authorIsBlocked = flagBits[13];
        mediaKind = in.readString();
        previewDimensions = in.readString();
        previewSize = in.readString();
        extraStrings = in.createStringArray();
        in.readStringList(tagsPrimary);
        in.readStringList(tagsSecondary);
        String distinguishedKindName = in.readString();
        // An empty or null name leaves distinguishedKind null. A name that is not an
        // ExternalBrowserMode constant makes valueOf throw IllegalArgumentException.
        if (!TextUtils.isEmpty(distinguishedKindName)) {
            distinguishedKind = ExternalBrowserMode.valueOf(distinguishedKindName);
        }
        in.readBooleanArray(extraFlagBits);
        sortLocked = extraFlagBits[0];
        hideWarned = extraFlagBits[1];
    }

    public static final Parcelable.Creator<ThreadThing> CREATOR = new Parcelable.Creator<ThreadThing>() {
        @Override
        public ThreadThing createFromParcel(Parcel in) {
            return new ThreadThing(in);
        }

        @Override
        public ThreadThing[] newArray(int size) {
            return new ThreadThing[size];
        }
    };

    /**
     * Deep copy made by serializing to JSON and parsing back, so nested objects and lists are new
     * instances. Only distinguishedKind and what copyFrom copies (spanned text and tag lists) are
     * carried over beyond the JSON keys. mediaKind, previewDimensions, previewSize, extraStrings,
     * sortLocked, hideWarned and the transient spans start at their defaults in the copy. Parsing
     * also reruns sanitizeAfterParse and sets clicked and visited to their OR. IOException is
     * rethrown unchecked.
     */
    public static ThreadThing copyThing(ThreadThing threadThing) {
        try {
            ThreadThing copy = LoganSquare.parse(
                    LoganSquare.serialize(threadThing),
                    ThreadThing.class);
            copy.setDistinguishedKind(threadThing.getDistinguishedKind());
            copy.copyFrom(threadThing);
            return copy;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean isDistinguished() {
        // Only the exact value "moderator" counts; "admin" and "special" have their own checks
        // further down.
        return "moderator".equals(getDistinguished());
    }
	
	public String getFullPermalink() {
        // Priority order: urlOverriddenByDest, then url, then the Reddit permalink. An empty
        // string falls through just as null does.
        if (!TextUtils.isEmpty(urlOverriddenByDest)) {
            return urlOverriddenByDest;
        } else if (!TextUtils.isEmpty(url)) {
            return url;
        } else {
            Uri.Builder builder;
            if (!TextUtils.isEmpty(permalink)) {
                builder = Uri.parse(permalink).buildUpon();
            } else {
                builder = new Uri.Builder().path("/comments").appendPath(getId());
            }
            return builder.scheme("https")
                    .authority("www.reddit.com")
                    .build()
                    .toString();
        }
	}
	
	public void setArchived(boolean archived) {
		this.archived = archived;
	}
	
	public void setSelftext(String selftext) {
        // Bidi cleanup runs first, so the comparison uses the cleaned text. Only a real change
        // discards the rendered text and render cache; setting the same body again keeps them.
        selftext = BidiTextUtils.cleanBidiText(selftext);
        if (!TextUtils.equals(this.selftext, selftext)) {
            spannedText = null;
            renderCache.clear();
        }
		this.selftext = selftext;
	}
	
	public void setAuthor(String author) {
        this.author = author;
	}
	
	public void setSelftextHtml(String selftextHtml) {
        // Same invalidation rule as setSelftext. getText returns this field, so a change here also
        // makes any earlier rendering stale.
        selftextHtml = BidiTextUtils.cleanBidiText(selftextHtml);
        if (!TextUtils.equals(this.selftextHtml, selftextHtml)) {
            spannedText = null;
            renderCache.clear();
        }
        this.selftextHtml = selftextHtml;
    }
	
	public void setAuthorFlairCssClass(String authorFlairCssClass) {
        this.authorFlairCssClass = authorFlairCssClass;
	}

    public void setSpoiler(boolean spoiler) {
        this.spoiler = spoiler;
    }

    public long getCreatedUtc() {
        return createdUtc;
    }

    public SpannableStringBuilder getTitleSpanned() {
        return titleSpanned;
    }

    public void setAuthorFlairRichtext(
            ArrayList<RichTextSpanData> authorFlairRichtext) {
        this.authorFlairRichtext = authorFlairRichtext;
    }

    public void setStickied(boolean stickied) {
        this.stickied = stickied;
    }

    public boolean isDistinguishedAdmin() {
        return "admin".equals(getDistinguished());
    }

    public SpannableStringBuilder getBodySpanned() {
        return bodySpanned;
    }

    public SpannableStringBuilder getRichTextSpannable() {
        return linkFlairSpanned;
    }

    public void setRichTextSpannable(SpannableStringBuilder linkFlairSpanned) {
        this.linkFlairSpanned = linkFlairSpanned;
    }

    public void setAuthorFlairText(String authorFlairText) {
        this.authorFlairText = authorFlairText;
    }

    public void setSubreddit(String subreddit) {
        this.subreddit = subreddit;
    }

    public CharSequence getSpannedText() {
        return spannedText;
    }

    public void setAuthorIsBlocked(boolean authorIsBlocked) {
        this.authorIsBlocked = authorIsBlocked;
    }

    public void setSuggestedSort(String suggestedSort) {
        this.suggestedSort = suggestedSort;
    }

    public ThreadThing getFirstCrosspost() {
		// Returns the first parent, or null when the list is null or empty.
		if (getCrosspostParentList() != null && !getCrosspostParentList().isEmpty()) {
			return getCrosspostParentList().get(0);
		} else {
			return null;
		}
	}

    /**
     * Each report is a list whose element 0 is the reason and element 1 the count, and entries
     * with fewer than two elements are skipped. Mod report ["spam","3"] adds "3: spam" under the
     * mod header, and a blank line separates the mod section from the user section. Both outer
     * lists and their entries are used directly, so they must be non-null here.
     */
    public SpannableStringBuilder buildReportsText(Resources resources) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        if (!modReports.isEmpty()) {
            sb.append(resources.getText(R.string.mod_reports_header)).append("\n\n");
            for (ArrayList<String> modReport : modReports) {
                if (modReport.size() >= 2) {
                    String reason = modReport.get(0);
                    String count = modReport.get(1);
                    // An empty reason is shown as the report_reason_null resource string. Other
                    // reasons go through ContentSanitizer before being added.
                    if (TextUtils.isEmpty(reason)) {
                        reason = resources.getString(R.string.report_reason_null);
                    } else {
                        reason = ContentSanitizer.sanitize(reason);
                    }
                    sb.append(count).append(": ").append(reason).append('\n');
                }
            }
            sb.append('\n');
        }
        if (!userReports.isEmpty()) {
            sb.append(resources.getText(R.string.user_reports_header)).append("\n\n");
            for (ArrayList<String> modReport : userReports) {
                if (modReport.size() >= 2) {
                    String reason = modReport.get(0);
                    String count = modReport.get(1);
                    if (TextUtils.isEmpty(reason)) {
                        reason = resources.getString(R.string.report_reason_null);
                    } else {
                        reason = ContentSanitizer.sanitize(reason);
                    }
                    sb.append(count).append(": ").append(reason).append('\n');
                }
            }
        }
        return sb;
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
	
	public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
	}
	
	public String getCrosspostParent() {
		return crosspostParent;
	}
	
	public long getScore() {
		return score;
	}

    public void setCanGild(boolean canGild) {
        this.canGild = canGild;
    }
	
	public void setTitle(String title) {
        this.title = title;
	}

    public ArrayList<ThreadThing> getCrosspostParentList() {
        return crosspostParentList;
    }

    public String getSubreddit() {
		return subreddit;
	}

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }
	
	public void setUps(long ups) {
        this.ups = ups;
	}
	
	public String getDisplayUrl() {
        // Returns the full permalink only when a preview image can go with it: a GIF variant
        // exists, or the link is a Reddit image with at least one preview resolution. Otherwise it
        // returns null.
        if (!TextUtils.isEmpty(getPreviewVariantUrl())) {
            return getFullPermalink();
        } else if (RedditUrls.isRedditImageUri(getPermalinkUri()) && !TextUtils.isEmpty(getPreviewSourceUrl())) {
            return getFullPermalink();
        } else {
            return null;
        }
	}
	
	public String getSelftext() {
		return selftext;
	}

    public void setSortLocked(boolean sortLocked) {
        this.sortLocked = sortLocked;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public ThingLua toLua(Bundle extra) {
        // Bundle.getBoolean returns false when the key is absent.
        return new ThreadThingLua(this, extra.getBoolean("linkToFullComments"));
    }

    public ArrayList<String> getTagsSecondary() {
        return tagsSecondary;
    }

    public void setHideWarned(boolean hideWarned) {
        this.hideWarned = hideWarned;
    }

    public void setUrlOverriddenByDest(String urlOverriddenByDest) {
        this.urlOverriddenByDest = urlOverriddenByDest;
    }

    public String getDistinguished() {
        return distinguished;
    }

    public void setCreatedUtc(long createdUtc) {
        this.createdUtc = createdUtc;
    }

    public void setUserReports(
            ArrayList<ArrayList<String>> userReports) {
        this.userReports = userReports;
    }

    public String getDomain() {
        return domain;
    }

    public String getSelftextHtml() {
        return selftextHtml;
    }

    public void setCrosspostParent(String crosspostParent) {
        this.crosspostParent = crosspostParent;
    }

    public boolean isVisited() {
        return visited;
    }

    public void setVisited(boolean visited) {
        this.visited = visited;
    }

    public long getDowns() {
        return downs;
    }

    public String getSuggestedSort() {
        return suggestedSort;
    }

    public void setCrosspostParentList(ArrayList<ThreadThing> crosspostParentList) {
        this.crosspostParentList = crosspostParentList;
    }

    public void setWhitelistStatus(String whitelistStatus) {
        this.whitelistStatus = whitelistStatus;
    }

    public Double getEdited() {
        return edited;
    }

    public String getDisplaySize() {
        // A size set explicitly with setPreviewSize wins over dimensions taken from the preview
        // data.
        if (!TextUtils.isEmpty(this.previewSize)) {
            return previewSize;
        } else {
            return getPreviewDimensions();
        }
    }

    public void setDistinguished(String distinguished) {
        this.distinguished = distinguished;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getAuthor() {
        return author;
    }

    public long getUps() {
        return ups;
    }

    public void setDowns(long downs) {
        this.downs = downs;
    }

    public ExternalBrowserMode getDistinguishedKind() {
        return distinguishedKind;
    }
	
	public Uri getMediaUri() {
		// Parsed once from getMediaUrl and kept. Later changes to url, permalink or preview do not
		// update it.
		if (permalinkUri == null)
			permalinkUri = Uri.parse(getMediaUrl());
		return permalinkUri;
	}

    public void setEdited(Double edited) {
        this.edited = edited;
    }

    @Deprecated
    public String getUrl() {
        return url;
    }

    public GildingsMap getGildings() {
        return gildings;
    }
	
	public String getMediaUrl() {
        // Fallback order: the GIF variant URL for gif-like links, then the preview resolution URL
        // for Reddit image links, then the full permalink. The result is never null.
        String previewVariantUrl = getPreviewVariantUrl();
		if (!TextUtils.isEmpty(previewVariantUrl)) {
			return previewVariantUrl;
		} else if (RedditUrls.isRedditImageUri(getPermalinkUri())) {
			String previewSourceUrl = getPreviewSourceUrl();
            if (!TextUtils.isEmpty(previewSourceUrl)) {
                return previewSourceUrl;
            }
		}
        return getFullPermalink();
	}

    public void setMediaKind(String mediaKind) {
        this.mediaKind = mediaKind;
    }

	public String getPreviewSourceUrl() {
		// Uses the last entry of the first image's resolutions list, run through ContentSanitizer.
		// Returns null when there is no preview, no image or no resolution.
		if (preview != null && preview.getImages() != null && !preview.getImages().isEmpty()) {
            ArrayList<ThreadMediaPreviewImageSource> resolutions = preview.getImages().get(0).getResolutions();
            if (resolutions != null && !resolutions.isEmpty()) {
                return ContentSanitizer.sanitize(
                        resolutions.get(resolutions.size() - 1).getUrl());
            }
		}
		return null;
	}

    public String getUrlOverriddenByDest() {
        return urlOverriddenByDest;
    }

    public void setGildings(GildingsMap gildings) {
        this.gildings = gildings;
    }

    public ArrayList<ArrayList<String>> getUserReports() {
        return userReports;
    }

    public void setPreviewSize(int width, int height) {
        // Example: 640 and 480 give "640x480", which getDisplaySize then prefers.
        this.previewSize = width + "x" + height;
    }

	public Boolean getLikes() {
        return likes;
	}

	public String getWhitelistStatus() {
		return whitelistStatus;
	}

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public String getLinkFlairBackgroundColor() {
            return linkFlairBackgroundColor;
    }

    @OnJsonParseComplete
    void sanitizeAfterParse() {
	    title = ContentSanitizer.sanitize(BidiTextUtils.cleanBidiText(title));
	    url = ContentSanitizer.sanitize(url);
	    urlOverriddenByDest = ContentSanitizer.sanitize(urlOverriddenByDest);
	    thumbnail = ContentSanitizer.sanitize(thumbnail);
	    linkFlairText = ContentSanitizer.sanitize(linkFlairText);
	    authorFlairText = ContentSanitizer.sanitize(authorFlairText);
    }
	
	public void setId(String id) {
        this.id = id;
	}

    public boolean isArchived() {
		return archived;
	}

    public void setIgnoreReports(boolean ignoreReports) {
        this.ignoreReports = ignoreReports;
    }

    public String getLinkFlairCssClass() {
        return linkFlairCssClass;
    }

    public boolean isAuthoredByCurrentUser() {
        // Requires an author that is neither "[deleted]" nor "[removed]", and compares it without
        // regard to case with the username in AppSettings.
        return hasValidAuthor() && StringUtils.equalsIgnoreCase(getAuthor(), AppSettings.getInstance().getUsername());
    }

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	
	public boolean hasValidAuthor() {
		// Fails for an empty or null author and for the "[deleted]" and "[removed]" placeholders.
		return !TextUtils.isEmpty(getAuthor()) && !isRemovedOrDeleted();
	}

    public void setCrosspostable(boolean crosspostable) {
        this.crosspostable = crosspostable;
    }

	@Override
    public ThingViewType createDisplay(boolean isGridMode) {
        // Grid mode picks the card layout; otherwise the list row is used.
        return isGridMode ? ThingViewType.THREAD_GRID_CARD : ThingViewType.THREAD_LIST_ITEM;
    }

    public ArrayList<RichTextSpanData> getLinkFlairRichtext() {
        return linkFlairRichtext;
    }

    public boolean isAuthorBlocked() {
        return authorIsBlocked;
    }

    public void setSelf(boolean self) {
        this.self = self;
    }

    @Override
    public boolean isCollapsed2() {
        // True once onRendered has stored text, and false again after a body setter clears it.
        return spannedText != null;
    }

    public boolean isCanGild() {
        return canGild;
    }

    public void setLikes(Boolean likes) {
        this.likes = likes;
    }

    @Override
    public void onRendered(SpannableStringBuilder spannedText) {
        this.spannedText = spannedText;
    }

    public boolean hasBeenSeen() {
        // Same value as isVisitedOrClicked. The mapper writes this as "clicked".
        return clicked || visited;
    }

    public void setLinkFlairBackgroundColor(String linkFlairBackgroundColor) {
        this.linkFlairBackgroundColor = linkFlairBackgroundColor;
    }

    @Override
	public int describeContents() {
		return 0;
	}

    @Override
    public void readFrom(DataReader reader) throws IOException, ClassNotFoundException {
        domain = reader.readString();
        subreddit = reader.readString();
        selftextHtml = reader.readString();
        selftext = reader.readString();
        title = reader.readString();
        thumbnail = reader.readString();
        authorFlairCssClass = reader.readString();
        id = reader.readString();
        permalink = reader.readString();
        name = reader.readString();
        url = reader.readString();
        urlOverriddenByDest = reader.readString();
        authorFlairText = reader.readString();
        author = reader.readString();
        approvedBy = reader.readString();
        bannedBy = reader.readString();
        distinguished = reader.readString();
        linkFlairText = reader.readString();
        linkFlairCssClass = reader.readString();
        linkFlairBackgroundColor = reader.readString();
        linkFlairTextColor = reader.readString();
        linkFlairTemplateId = reader.readString();
        suggestedSort = reader.readString();
        crosspostParent = reader.readString();
        whitelistStatus = reader.readString();
        parentWhitelistStatus = reader.readString();
        score = reader.readLong();
        downs = reader.readLong();
        createdUtc = reader.readLong();
        numComments = reader.readLong();
        ups = reader.readLong();
        // The nullable readers pair with writeNullableLong, writeNullableDouble and
        // writeNullableBoolean, so null survives the round trip.
        numReports = reader.readNullableLong();
        edited = reader.readNullableDouble();
        likes = reader.readNullableBoolean();
        // A presence byte of 1 means the nested object follows. On 0 the field keeps what it
        // already holds, which on a freshly built object is the default empty instance, not null.
        if (reader.readByte() == 1) {
            preview = new ThreadMediaPreview();
            preview.readFrom(reader);
        }
        if (reader.readByte() == 1) {
            media = new ThreadMedia();
            media.readFrom(reader);
        }
        if (reader.readByte() == 1) {
            gildings = new GildingsMap();
            gildings.readFrom(reader);
        }
        int userReportListLength = reader.readInt();
        userReports = new ArrayList<>(userReportListLength);
        for (int i = 0; i < userReportListLength; i++) {
            // Capacity 2 because each report is a reason and count pair.
            ArrayList<String> userReportArrayList = new ArrayList<>(2);
            reader.readStringList(userReportArrayList);
            userReports.add(userReportArrayList);
        }
        int modReportListLength = reader.readInt();
        modReports = new ArrayList<>(modReportListLength);
        for (int i = 0; i < modReportListLength; i++) {
            ArrayList<String> modReportArrayList = new ArrayList<>(2);
            reader.readStringList(modReportArrayList);
            modReports.add(modReportArrayList);
        }
        // Pairs with writeItems in writeTo, in the same order: crossposts, author flair, then link
        // flair.
        crosspostParentList = reader.readItems();
        authorFlairRichtext = reader.readItems();
        linkFlairRichtext = reader.readItems();
        // Unpacks with the same index-to-flag mapping that writeTo uses to pack.
        reader.readBooleans(flagBits);
        saved = flagBits[0];
        clicked = flagBits[1];
        over18 = flagBits[2];
        hidden = flagBits[3];
        self = flagBits[4];
        stickied = flagBits[5];
        visited = flagBits[6];
        archived = flagBits[7];
        locked = flagBits[8];
        spoiler = flagBits[9];
        ignoreReports = flagBits[10];
        canGild = flagBits[11];
        crosspostable = flagBits[12];
        authorIsBlocked = flagBits[13];
        mediaKind = reader.readString();
        previewDimensions = reader.readString();
        previewSize = reader.readString();
        extraStrings = reader.readStringArray();
        reader.readStringList(tagsPrimary);
        reader.readStringList(tagsSecondary);
        String distinguishedKindName = reader.readString();
        if (!TextUtils.isEmpty(distinguishedKindName)) {
            distinguishedKind = ExternalBrowserMode.valueOf(distinguishedKindName);
        }
        reader.readBooleans(extraFlagBits);
        sortLocked = extraFlagBits[0];
        hideWarned = extraFlagBits[1];
    }

    public String getLinkFlairTemplateId() {
        return linkFlairTemplateId;
    }

    public boolean isSortLocked() {
        return sortLocked;
    }

    public void setLinkFlairCssClass(String linkFlairCssClass) {
        this.linkFlairCssClass = linkFlairCssClass;
    }

    @Override
    public ArrayList<String> getLinkUrls() {
        // Returns the live tagsPrimary list, not a copy.
        return tagsPrimary;
    }

    public String getLinkFlairText() {
        return linkFlairText;
    }

    public boolean isHideWarned() {
        return hideWarned;
    }

    public void setLinkFlairRichtext(ArrayList<RichTextSpanData> linkFlairRichtext) {
        this.linkFlairRichtext = linkFlairRichtext;
    }

    public String getLinkFlairTextColor() {
        return linkFlairTextColor;
    }

    public boolean isDeleted() {
		// Deletion is recognised only by the literal author placeholder "[deleted]".
		return "[deleted]".equals(getAuthor());
	}

    public void setLinkFlairTemplateId(String linkFlairTemplateId) {
        this.linkFlairTemplateId = linkFlairTemplateId;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getKind() {
        return "t3";
    }

    @Override
    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }
	
	public boolean isRemovedOrDeleted() {
		return isDeleted() || isRemoved();
	}

    public void setLinkFlairText(String linkFlairText) {
        this.linkFlairText = linkFlairText;
    }

    @Override
    public CheckedItems getRenderCache() {
        return renderCache;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setLinkFlairTextColor(String linkFlairTextColor) {
        this.linkFlairTextColor = linkFlairTextColor;
    }

    public boolean isIgnoreReports() {
        return ignoreReports;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public String getText() {
        return selftextHtml;
    }

    public ThreadMedia getMedia() {
        return media;
    }

    public boolean isVisibleFlag() {
        return visible;
    }

    public void setMedia(ThreadMedia media) {
        this.media = media;
    }

    @Override
    public String getKey() {
        // The key reported to the render interface is mediaKind, which stays null until
        // setMediaKind is called or a stored value is read back.
        return mediaKind;
    }

    public ArrayList<ArrayList<String>> getModReports() {
        return modReports;
    }

    public boolean isCrosspostable() {
        return crosspostable;
    }

    public void setModReports(ArrayList<ArrayList<String>> modReports) {
        this.modReports = modReports;
    }

    @Override
    public boolean isRichText() {
        return true;
    }

    public boolean isSelf() {
        return self;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public ArrayList<String> getLinkTexts() {
        return tagsSecondary;
    }

    public String[] getExtraStrings() {
        // Never returns null: an unset array comes back as a new empty array on each call.
        return extraStrings == null ? new String[0] : extraStrings;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setExtraStrings(String[] extraStrings) {
        this.extraStrings = extraStrings;
    }

    public long getNumComments() {
        return numComments;
    }

    public boolean isQuarantined() {
        // Always false whatever the data; no field feeds it.
        return false;
    }

    public void setNumComments(long numComments) {
        this.numComments = numComments;
    }

    public void copyFrom(ThreadThing threadThing) {
        // Copies the spanned text reference, shared rather than cloned, and replaces the tag list
        // contents in place, since those lists are final.
        setSpannedText(threadThing.getSpannedText());
        tagsPrimary.clear();
        tagsPrimary.addAll(threadThing.getTagsPrimary());
        tagsSecondary.clear();
        tagsSecondary.addAll(threadThing.getTagsSecondary());
    }

    public Long getNumReports() {
        return numReports;
    }

    public boolean isOver18() {
        return over18;
    }

    public void setNumReports(Long numReports) {
        this.numReports = numReports;
    }

    public String getParentWhitelistStatus() {
        return parentWhitelistStatus;
    }

	public boolean isRemoved() {
		// Removal is recognised only by the literal author placeholder "[removed]".
		return "[removed]".equals(getAuthor());
	}

    public void setOver18(boolean over18) {
        this.over18 = over18;
    }

    public boolean shouldHideContent() {
        // Content is hidden for archived posts, for blocked authors, and for locked posts unless
        // ModeratorCache reports the user as a moderator of this subreddit. The moderator lookup
        // runs only when the post is locked.
        return isArchived()
                || isAuthorBlocked()
                || (isLocked() && !ModeratorCache.isModeratorOf(RedditIsFunApplication.getAppContext(), getSubreddit()));
    }

    public ArrayList<String> getTagsPrimary() {
        return tagsPrimary;
    }

    public void setParentWhitelistStatus(String parentWhitelistStatus) {
        this.parentWhitelistStatus = parentWhitelistStatus;
    }

    public String getPermalink() {
        return permalink;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setPermalink(String permalink) {
        this.permalink = permalink;
    }

    public boolean isSaved() {
        return saved;
    }

    public void setPreview(ThreadMediaPreview preview) {
        this.preview = preview;
    }

    public void setDistinguishedKind(ExternalBrowserMode distinguishedKind) {
        this.distinguishedKind = distinguishedKind;
    }

    public String getApprovedBy() {
        return approvedBy;
    }

    public String getAuthorFlairCssClass() {
        return authorFlairCssClass;
    }

    public ThreadMediaPreview getPreview() {
        return preview;
    }

    public boolean isSpecial() {
        return "special".equals(getDistinguished());
    }

    public void setTitleSpanned(SpannableStringBuilder titleSpanned) {
        this.titleSpanned = titleSpanned;
    }

	public String getPreviewDimensions() {
        // A value cached earlier, or restored by readFrom or the Parcel constructor, is returned
        // as is.
        if (!TextUtils.isEmpty(previewDimensions)) {
            return previewDimensions;
        }

        ThreadMediaPreview preview = getPreview();
        if (preview != null) {
            List<ThreadMediaPreviewImage> images = preview.getImages();
            if (images != null && !images.isEmpty()) {
            	ThreadMediaPreviewImage img = images.get(0);
                if (img != null) {
                	ThreadMediaPreviewImageSource source = img.getSource();
                	if (source != null)
                        return previewDimensions = source.getWidth() + "x" + source.getHeight();
                }
            }
        }
        return null;
    }
    
    public boolean isSpoiler() {
        return spoiler;
    }

    public void setBodySpanned(SpannableStringBuilder bodySpanned) {
        this.bodySpanned = bodySpanned;
    }

    public ArrayList<RichTextSpanData> getAuthorFlairRichtext() {
        return authorFlairRichtext;
    }

    public String getPreviewVariantUrl() {
        // Only links whose permalink Uri is gif-like qualify. The URL comes from the first image's
        // GIF variant source and is sanitized.
        if (preview != null && RedditUrls.isGifLike(getPermalinkUri())) {
            List<ThreadMediaPreviewImage> images = preview.getImages();
            if (images != null && !images.isEmpty()) {
                ThreadMediaPreviewImage img = images.get(0);
                return ContentSanitizer.sanitize(img.getVariants().getGif().getSource().getUrl());
            }
        }
        return null;
    }

	public boolean isStickied() {
		return stickied;
	}

    public void setSpannedText(CharSequence spannedText) {
        this.spannedText = spannedText;
    }

    @Override
    public void writeTo(DataWriter writer) throws IOException {
        writer.writeString(domain);
        writer.writeString(subreddit);
        writer.writeString(selftextHtml);
        writer.writeString(selftext);
        writer.writeString(title);
        writer.writeString(thumbnail);
        writer.writeString(authorFlairCssClass);
        writer.writeString(id);
        writer.writeString(permalink);
        writer.writeString(name);
        writer.writeString(url);
        writer.writeString(urlOverriddenByDest);
        writer.writeString(authorFlairText);
        writer.writeString(author);
        writer.writeString(approvedBy);
        writer.writeString(bannedBy);
        writer.writeString(distinguished);
        writer.writeString(linkFlairText);
        writer.writeString(linkFlairCssClass);
        writer.writeString(linkFlairBackgroundColor);
        writer.writeString(linkFlairTextColor);
        writer.writeString(linkFlairTemplateId);
        writer.writeString(suggestedSort);
        writer.writeString(crosspostParent);
        writer.writeString(whitelistStatus);
        writer.writeString(parentWhitelistStatus);
        writer.writeLong(score);
        writer.writeLong(downs);
        writer.writeLong(createdUtc);
        writer.writeLong(numComments);
        writer.writeLong(ups);
        writer.writeNullableLong(numReports);
        writer.writeNullableDouble(edited);
        writer.writeNullableBoolean(likes);
        if (preview != null) {
            writer.writeByte((byte) 1);
            preview.writeTo(writer);
        } else {
            writer.writeByte((byte) 0);
        }
        if (media != null) {
            writer.writeByte((byte) 1);
            media.writeTo(writer);
        } else {
            writer.writeByte((byte) 0);
        }
        if (gildings != null) {
            writer.writeByte((byte) 1);
            gildings.writeTo(writer);
        } else {
            writer.writeByte((byte) 0);
        }
        // Each report list is written as a count followed by its inner lists. userReports and
        // modReports are used without a null check, so they must be non-null.
        writer.writeInt(userReports.size());
        for (ArrayList<String> userReportArrayList : userReports) {
            writer.writeStringList(userReportArrayList);
        }
        writer.writeInt(modReports.size());
        for (ArrayList<String> modReportArrayList : modReports) {
            writer.writeStringList(modReportArrayList);
        }
        writer.writeItems(crosspostParentList);
        writer.writeItems(authorFlairRichtext);
        writer.writeItems(linkFlairRichtext);
        // Packs the flags into the shared buffer in the index order that readFrom unpacks.
        flagBits[0] = saved;
        flagBits[1] = clicked;
        flagBits[2] = over18;
        flagBits[3] = hidden;
        flagBits[4] = self;
        flagBits[5] = stickied;
        flagBits[6] = visited;
        flagBits[7] = archived;
        flagBits[8] = locked;
        flagBits[9] = spoiler;
        flagBits[10] = ignoreReports;
        flagBits[11] = canGild;
        flagBits[12] = crosspostable;
        flagBits[13] = authorIsBlocked;
        writer.writeBooleans(flagBits);
        writer.writeString(mediaKind);
        writer.writeString(previewDimensions);
        writer.writeString(previewSize);
        writer.writeStringArray(extraStrings);
        writer.writeStringList(tagsPrimary);
        writer.writeStringList(tagsSecondary);
        // The enum is stored by name, or null when unset. Both readers turn an empty or null name
        // back into null.
        writer.writeString(distinguishedKind != null ? distinguishedKind.name() : null);
        extraFlagBits[0] = sortLocked;
        extraFlagBits[1] = hideWarned;
        writer.writeBooleans(extraFlagBits);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(domain);
        dest.writeString(subreddit);
        dest.writeString(selftextHtml);
        dest.writeString(selftext);
        dest.writeString(title);
        dest.writeString(thumbnail);
        dest.writeString(authorFlairCssClass);
        dest.writeString(id);
        dest.writeString(permalink);
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(urlOverriddenByDest);
        dest.writeString(authorFlairText);
        dest.writeString(author);
        dest.writeString(approvedBy);
        dest.writeString(bannedBy);
        dest.writeString(distinguished);
        dest.writeString(linkFlairText);
        dest.writeString(linkFlairCssClass);
        dest.writeString(linkFlairBackgroundColor);
        dest.writeString(linkFlairTextColor);
        dest.writeString(linkFlairTemplateId);
        dest.writeString(suggestedSort);
        dest.writeString(crosspostParent);
        dest.writeString(whitelistStatus);
        dest.writeString(parentWhitelistStatus);
        dest.writeLong(score);
        dest.writeLong(downs);
        dest.writeLong(createdUtc);
        dest.writeLong(numComments);
        dest.writeLong(ups);
        // writeValue writes a type tag, so a null boxed value reads back as null.
        dest.writeValue(numReports);
        dest.writeValue(edited);
        dest.writeValue(likes);
        // A null nested object is written as a null marker, which readParcelable turns back into
        // null.
        dest.writeParcelable(preview, 0);
        dest.writeParcelable(media, 0);
        dest.writeParcelable(gildings, 0);
        dest.writeInt(userReports.size());
        for (ArrayList<String> userReportArrayList : userReports) {
            dest.writeStringList(userReportArrayList);
        }
        dest.writeInt(modReports.size());
        for (ArrayList<String> modReportArrayList : modReports) {
            dest.writeStringList(modReportArrayList);
        }
        // userReports, modReports and crosspostParentList are sized without a null check, so they
        // must be non-null when parceling. Only the flair lists have a -1 null marker.
        dest.writeInt(crosspostParentList.size());
        for (ThreadThing crosspostParent : crosspostParentList) {
            dest.writeParcelable(crosspostParent, 0);
        }
        dest.writeInt(authorFlairRichtext == null ? -1 : authorFlairRichtext.size());
        if (authorFlairRichtext != null) {
            for (RichTextSpanData authorFlairRichtextSpan : authorFlairRichtext) {
                dest.writeParcelable(authorFlairRichtextSpan, 0);
            }
        }
        dest.writeInt(linkFlairRichtext == null ? -1 : linkFlairRichtext.size());
        if (linkFlairRichtext != null) {
            for (RichTextSpanData linkFlairRichtextSpan : linkFlairRichtext) {
                dest.writeParcelable(linkFlairRichtextSpan, 0);
            }
        }
        flagBits[0] = saved;
        flagBits[1] = clicked;
        flagBits[2] = over18;
        flagBits[3] = hidden;
        flagBits[4] = self;
        flagBits[5] = stickied;
        flagBits[6] = visited;
        flagBits[7] = archived;
        flagBits[8] = locked;
        flagBits[9] = spoiler;
        flagBits[10] = ignoreReports;
        flagBits[11] = canGild;
        flagBits[12] = crosspostable;
        flagBits[13] = authorIsBlocked;
        dest.writeBooleanArray(flagBits);
        dest.writeString(mediaKind);
        dest.writeString(previewDimensions);
        dest.writeString(previewSize);
        dest.writeStringArray(extraStrings);
        dest.writeStringList(tagsPrimary);
        dest.writeStringList(tagsSecondary);
        dest.writeString(distinguishedKind != null ? distinguishedKind.name() : null);
        extraFlagBits[0] = sortLocked;
        extraFlagBits[1] = hideWarned;
        dest.writeBooleanArray(extraFlagBits);
    }

    public Uri getPermalinkUri() {
        // Parsed once from getFullPermalink and reused by the URL checks in getMediaUrl,
        // getDisplayUrl, getPreviewVariantUrl and openVideo. Later changes to url or permalink are
        // not seen.
        if (mediaUri == null) {
            mediaUri = Uri.parse(getFullPermalink());
        }
        return mediaUri;
    }

    public boolean isVisitedOrClicked() {
        // The mapper writes this as "visited"; it gives the same result as hasBeenSeen.
        return visited || clicked;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public String getAuthorFlairText() {
        return authorFlairText;
    }

    // Registers the thread's video with the video cache, keyed by its full permalink.
    public void openVideo() {
        // The media's Reddit video is used first, but only when the permalink is a Reddit video
        // link. Otherwise the preview's Reddit video is used if there is one, and if neither
        // applies nothing is registered.
        if (getMedia() != null && getMedia().getRedditVideo() != null && RedditUrls.isRedditVideoLink(getPermalinkUri())) {
            RedditVideoCache.getInstance().put(
                    getFullPermalink(),
                    getMedia().getRedditVideo());
        } else if (getPreview() != null && getPreview().getRedditVideo() != null) {
            RedditVideoCache.getInstance().put(
                    getFullPermalink(),
                    getPreview().getRedditVideo());
        }
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    public String getBannedBy() {
        return bannedBy;
    }

    public void setApprovedBy(String approvedBy) {
        this.approvedBy = approvedBy;
    }

    public void setScore(long score) {
        this.score = score;
    }
}
