/*
 * Loads a comment page and turns the two-listing response into one flat list: the thread, a
 * section header row, then the comments in depth-first order with indent levels and parent ids.
 * Comments from blocked authors are dropped during the walk unless an exception applies.
 * Afterwards, subtrees are collapsed for blocked authors and, after the focused comment, for low
 * scores. The things field and lastCommentNames are set up in parseResponse before addCommentTree
 * and applyFocusedComment read them, so those steps depend on that order. The request URI always
 * carries a depth parameter.
 */
package app.comments;

import java.io.IOException;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;

import app.zalmevex.ThreadListingLoader;

import com.syrevo.android.reddit.things.objects.CommentSectionHeaderDummyThing;
import com.syrevo.android.reddit.things.objects.CommentThing;
import com.syrevo.android.reddit.things.objects.CommentThingWrapper;
import com.syrevo.android.reddit.things.objects.IndentableThing;
import com.syrevo.android.reddit.things.objects.Listing;
import com.syrevo.android.reddit.things.objects.ListingWrapper;
import com.syrevo.android.reddit.things.objects.Thing;
import com.syrevo.android.reddit.things.objects.ThreadThing;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import app.account.AppSettings;
import app.history.UriHistoryManager;
import app.prefs.sync.PrefsV1Helper;
import app.util.ModeratorCache;
import app.util.RedditUrls;
import browser.ExternalBrowserRules;
import app.listing.ListingChild;

public class CommentListLoader extends ThreadListingLoader {

	private final SparseArray<String> lastCommentNames = new SparseArray<>();	// <level, name> Keep track of where we are in the comment tree
	/**
	 * The list being built by the current parse; addCommentTree reads the thread from index 0 of
	 * this field rather than from its list argument.
	 */
	private List<Thing> things;

    public CommentListLoader(Activity activity, Uri uri) {
        super(activity, withDefaultDepth(uri));
    }

    /**
     * Appends each child and, for a comment, its replies right after it at the next level. A
     * hidden comment is skipped together with its whole reply subtree. A non-comment child is
     * added but is neither indented nor descended into.
     */
    private void addCommentTree(ListingChild[] children, List<Thing> things, int level) {
        for (ListingChild child : children) {
            Thing thing = child.getData();

            if (isHiddenComment(thing))
                continue;

            things.add(thing);

            if (child instanceof CommentThingWrapper) {
                final CommentThing ct = ((CommentThingWrapper) child).getData();

                ThreadThing thread = (ThreadThing) this.things.get(0);
                String opAuthor = thread.getAuthor();
                if (!TextUtils.isEmpty(opAuthor) && opAuthor.equalsIgnoreCase(ct.getSubject()) && !thread.isRemovedOrDeleted()) {
                    ct.setStickied(true);
                }

                ct.setIndentLevel(level);

                // A parent id is filled in only when the link id is empty: root comments get the
                // thread's name, and deeper ones get the last name stored at the level above.
                if (TextUtils.isEmpty(ct.getLinkId())) {
                    ct.setParentId(level > 0
                            ? lastCommentNames.get(level - 1)
                            : this.things.get(0).getName());
                }
                // Recorded before recursing so the replies find this comment as their parent.
                lastCommentNames.put(level, ct.getName());

                if (ct.getReplies() != null) {
                    addCommentTree(ct.getReplies().getData().getChildren(), things, level + 1);
                }
            }
        }
    }

    // The user's minimum comment score, or Integer.MIN_VALUE when that setting is off
    private static int getMinCommentScore(Context context) {
        if (AppSettings.getInstance().isMinCommentScoreEnabled()) {
            return PrefsV1Helper.getIntPref(context, "min_comment_score", Integer.MIN_VALUE);
        } else {
            return Integer.MIN_VALUE;
        }
    }

    /**
     * Returns the URI unchanged when it already has a depth parameter; otherwise it appends
     * depth=10.
     */
    private static Uri withDefaultDepth(Uri uri) {
        if (uri.getQueryParameter(PARAM_DEPTH) != null) {
            return uri;
        }
        return uri.buildUpon().appendQueryParameter(PARAM_DEPTH, String.valueOf(DEFAULT_DEPTH)).build();
    }

    /**
     * Acts only when the parent is locked. The parent is marked hidden, and every following deeper
     * row not already hidden is marked collapsed, stopping at the first indentable row at the
     * parent's level or above. Rows that are not indentable are passed over.
     */
    private static void collapseChildren(IndentableThing parent, int position, int size, List<Thing> things) {
        if (!parent.isLocked()) {
            return;
        }
        parent.setHidden(true);
        int level = parent.getIndentLevel();
        for (int n = position + 1; n < size; n++) {
            Object thing = things.get(n);
            if (thing instanceof IndentableThing) {
                IndentableThing indentableThing = (IndentableThing)thing;
                if (indentableThing.getIndentLevel() <= level) {
                    break;
                }
                if (!indentableThing.isHidden()) {
                    indentableThing.setCollapsed(true);
                }
            }
        }
    }

    /**
     * Only for comment URIs is the last path segment of the canonical URI taken as the focused id;
     * otherwise the id is null, which means no focus.
     */
    private void applyFocusedComment() {
        String focusedId = null;
        if (RedditUrls.isCommentUri(uri)) {
            focusedId = RedditUrls.canonicalize(uri).getLastPathSegment();
        }
        collapseLowScored((List<Thing>) things, focusedId, getContext());
    }

    /**
     * Comments with children, deep links and the user's own comments are never touched, and a
     * blocked author's subtree is collapsed anywhere in the list. The score rule applies only
     * after the focused comment, and not to that comment, since the pass that finds it only sets
     * the flag. Example: with a minimum of -5, 2 ups and 10 downs give -8, which collapses. With
     * the setting off the minimum is Integer.MIN_VALUE, and no score falls below it.
     */
    public static void collapseLowScored(List<Thing> things, String focusedCommentId, Context context) {
        int minScore = getMinCommentScore(context);
        boolean pastFocusedComment = TextUtils.isEmpty(focusedCommentId);
        final int size = things.size();
        for (int i = 0; i < size; i++) {
            if (!(things.get(i) instanceof CommentThing))
                continue;
            CommentThing t = (CommentThing) things.get(i);

            // Don't touch comment branches, deep links, or user's own comments
            if (t.hasChildren() || t.isDeepLink() || t.isOwnComment()) {
                continue;
            }

            boolean keep = false;
            if (t.isBlockedAuthor()) {
                collapseChildren(t, i, size, things);
                keep = true;
            }

            if (!pastFocusedComment) {
                pastFocusedComment = TextUtils.equals(focusedCommentId, t.getId());
            } else {
                int score = (int) (t.getUps() - t.getDowns());
                if (!keep && score < minScore) {
                    // Collapse the thread beginning with this low-scoring comment
                    collapseChildren(t, i, size, things);
                }
            }
		}
	}

    /**
     * Dropped only when the author is blocked, the comment is not distinguished, the page was not
     * opened at a comment URI, and the moderator cache does not list the author.
     */
    private boolean isHiddenComment(Thing thing)
    {
        return thing instanceof CommentThing
                && ((CommentThing) thing).isBlockedAuthor()
                && TextUtils.isEmpty(((CommentThing)thing).getDistinguished())
                && !RedditUrls.isCommentUri(uri)
                && !ModeratorCache.isModeratorOf(getContext(), ((CommentThing)thing).getAuthor());
    }

    /**
     * Expects a JSON array whose first listing has the thread as its first child and whose second
     * listing holds the comment tree; the modhash from the first listing is stored.
     */
    @Override
    protected List<Thing> parseResponse(InputStream in) throws IOException {
        List<ListingWrapper> listings = LoganSquare.parseList(in, ListingWrapper.class);
        ListingWrapper lw = listings.get(0);
        ListingWrapper lwComments = listings.get(1);

        Listing listing = lw.getData();
        ListingChild[] children = listing.getChildren();
        storeModhash(listing.getModhash());

        ThreadThing thread = (ThreadThing) children[0].getData();

        // Is this thread already in the History database?
        if (UriHistoryManager.isThreadInHistory(thread)) {
            thread.setClicked(true);
        }

        // Only link posts get a browser mode from the external browser rules, stored through
        // setDistinguishedKind.
        if (!thread.isSelf()) {
            thread.setDistinguishedKind(ExternalBrowserRules.getBrowserMode(thread.getPermalinkUri(), getContext()));
        }

        // Create a list to add the objects to
        things = new ArrayList<>();
        ((List<Thing>) things).add(thread);
        ((List<Thing>) things).add(new CommentSectionHeaderDummyThing(thread));

        ListingChild[] commentNodes = lwComments.getData().getChildren();
        // Cleared so parent ids left over from an earlier parse can't carry into this tree.
        lastCommentNames.clear();
        addCommentTree(commentNodes, (List<Thing>) things, 0);

        applyFocusedComment();

        return (List<Thing>) things;
    }

    /**
     * Key and default value that withDefaultDepth adds when the URI lacks a depth.
     */
    private static final String PARAM_DEPTH = "depth";
    private static final int DEFAULT_DEPTH = 10;
}
