/*
 * Lets Lua UI scripts draw the five item kinds of a comment list: thread header, comment, hidden
 * comment, load-more and deep link. Any kind without a working script falls back to the
 * superclass's built-in views. initScripts builds the scripts lazily on the first
 * onCreateViewHolder or onBindViewHolder. From then on, getItemViewType swaps each built-in type
 * for its _LUA twin while that script exists, onCreateViewHolder makes a LuaViewHolder for it, and
 * onBindViewHolder hands the item to the script. A RuntimeException while a script creates or
 * binds a holder destroys and nulls that script, so later items use built-in views. resetSections
 * destroys all scripts and rearms lazy creation, and an ItemTouchHelper forwards swipes to the
 * matching script.
 */
package app.comments;

import com.syrevo.android.reddit.comments.CommentItemFragment;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.account.AppSettings;
import app.zalmevex.ThingViewType;
import app.util.AppLogger;

import com.syrevo.android.reddit.lua.ui.LuaRecyclerViewUiScript;
import com.syrevo.android.reddit.lua.ui.LuaViewHolder;
import com.syrevo.android.reddit.lua.ui.ViewHolderLua;
import com.syrevo.android.reddit.lua.ui.swipe.LuaItemTouchHelperCallback;
import com.syrevo.android.reddit.lua.ui.swipe.LuaRecyclerViewItemSwipeListener;
import com.syrevo.android.reddit.theme.manifest.ThemeManifest;
import com.syrevo.android.reddit.things.objects.CommentThing;
import com.syrevo.android.reddit.things.objects.Thing;
import com.syrevo.android.reddit.things.objects.ThreadThing;
import com.syrevo.android.redditdonation.R;

import java.io.File;

public class LuaCommentsAdapter extends CommentListAdapter implements LuaRecyclerViewItemSwipeListener {
    private static final String TAG6 = "g0";

    /**
     * Each script field stays null while its kind has no usable script, and that null check is
     * what getItemViewType tests.
     */
    private LuaRecyclerViewUiScript commentScript;
    private LuaRecyclerViewUiScript threadScript;
    private LuaRecyclerViewUiScript hiddenCommentScript;
    private LuaRecyclerViewUiScript moreCommentsScript;
    private LuaRecyclerViewUiScript deepCommentsScript;
    private final ThemeManifest themeManifest;
    /**
     * True until initScripts runs. resetSections sets it again so the next create or bind rebuilds
     * the scripts.
     */
    private boolean scriptsPending = true;

    private final ItemTouchHelper itemTouchHelper;

    public LuaCommentsAdapter(CommentItemFragment host, CommentItemViewModel itemViewModel, ThemeManifest tm, String accountName) {
        super(host, itemViewModel, accountName);
        themeManifest = tm;
        // The callback receives this adapter as its swipe listener, so swipes arrive at onSwiped.
        itemTouchHelper = new ItemTouchHelper(new LuaItemTouchHelperCallback(this, tm));
    }

    private Bundle getExtrasBundle(View itemView) {
        // One Bundle per item view is kept as a view tag and reused across binds, so keys written
        // by an earlier bind stay until they are overwritten.
        Bundle extras = (Bundle) itemView.getTag(R.id.TAG_BUNDLE_EXTRAS);
        if (extras == null) {
            extras = new Bundle();
            itemView.setTag(R.id.TAG_BUNDLE_EXTRAS, extras);
        }
        return extras;
    }

    /**
     * These strings match the ones passed to createUiScript in initScripts. Any other value, or a
     * script that has been disabled, yields null.
     */
    private LuaRecyclerViewUiScript getScriptForType(String scriptType) {
        if ("comments_thread".equals(scriptType)) {
            return threadScript;
        }
        else if ("comments_comment".equals(scriptType)) {
            return commentScript;
        }
        else if ("comments_hidden_comment".equals(scriptType)) {
            return hiddenCommentScript;
        }
        else if ("comments_more".equals(scriptType)) {
            return moreCommentsScript;
        }
        else if ("comments_deep".equals(scriptType)) {
            return deepCommentsScript;
        }
        return null;
    }

    private void initScripts() {
        // Cleared before anything else, so an early return such as a missing theme manifest still
        // stops every later create or bind from retrying.
        scriptsPending = false;
        File scriptFile = null;
        // Scripts are considered only when the app runs under this one fixed package name or Lua
        // scripting is enabled in settings. Otherwise scriptFile stays null and all five scripts
        // stay null.
        if ("com.syrevo.android.redditdonation".equals(
                host.getHostContext().getPackageName())
                || AppSettings.getInstance().isLuaScriptingEnabled())
        {
            if (themeManifest == null) {
                return;
            }

            // The debug scripts file wins when debug scripts are enabled and their path is set.
            // Otherwise the regular scripts file is used if its path is set.
            if (AppSettings.getInstance().isDebugScriptsEnabled() && AppSettings.getInstance().getDebugScriptsPath() != null) {
                scriptFile = AppSettings.getInstance().getDebugScriptsFile();
            }
            else if (AppSettings.getInstance().getScriptsPath() != null) {
                scriptFile = AppSettings.getInstance().getScriptsFile();
            }
        }
        if (scriptFile != null) {
            // All five scripts load from the same file, each selected by its type string, and each
            // gets this adapter as its swipe listener.
            threadScript = LuaRecyclerViewUiScript.createUiScript("comments_thread", themeManifest, host, scriptFile, this);
            commentScript = LuaRecyclerViewUiScript.createUiScript("comments_comment", themeManifest, host, scriptFile, this);
            hiddenCommentScript = LuaRecyclerViewUiScript.createUiScript("comments_hidden_comment", themeManifest, host, scriptFile, this);
            moreCommentsScript = LuaRecyclerViewUiScript.createUiScript("comments_more", themeManifest, host, scriptFile, this);
            deepCommentsScript = LuaRecyclerViewUiScript.createUiScript("comments_deep", themeManifest, host, scriptFile, this);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Attached here and detached again, by passing null, in onDetachedFromRecyclerView before
        // the superclass runs, so swipes are only handled while the adapter is attached.
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Either entry point may run first, so both build the scripts while they are pending.
        if (scriptsPending) {
            initScripts();
        }

        // Header and footer rows never go to a script.
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            super.onBindViewHolder(holder, position);
            return;
        }

        // The holder's own view type picks the branch. A holder built by the fallback in
        // onCreateViewHolder therefore still carries its Lua type here.
        switch (ThingViewType.values()[holder.getItemViewType()]) {
            case THREAD_LIST_ITEM_LUA:
                // The script can be null here after a failure in onCreateViewHolder or an earlier
                // bind. The superclass's binding then handles the row.
                if (threadScript == null) {
                    super.onBindViewHolder(holder, position);
                    return;
                }
                ThreadThing tt = (ThreadThing) getThingAt(position);
                // The thread item gets the "comments" media kind and its thumbnail is preloaded
                // before the script sees it.
                tt.setMediaKind("comments");
                preloadThumbnail(tt);
                Bundle extras = getExtrasBundle(holder.itemView);
                // True whenever a single comment is focused.
                extras.putBoolean("linkToFullComments", this.hasFocusedComment());
                try {
                    threadScript.bindView(holder.itemView, tt, position, extras);
                }
                catch (RuntimeException ex) {
                    AppLogger.log(Log.WARN, TAG6, "disabling ThreadOpScript due to comments_thread:bindView Exception");
                    AppLogger.logException(ex);
                    threadScript.onDestroy();
                    threadScript = null;
                    bindDefaultItem(position);
                }
                break;

            case COMMENT_LIST_ITEM_LUA:
                if (commentScript == null) {
                    super.onBindViewHolder(holder, position);
                    return;
                }
                CommentThing ct = (CommentThing) getThingAt(position);
                ct.setExtraData("comments");
                extras = getExtrasBundle(holder.itemView);
                // Only the item at adapter position 1 gets true, and only while a comment is
                // focused.
                extras.putBoolean("linkToFullComments", this.hasFocusedComment() && position == 1);
                try {
                    commentScript.bindView(holder.itemView, ct, position, extras);
                }
                catch (RuntimeException ex) {
                    AppLogger.log(Log.WARN, TAG6, "disabling CommentItemScript due to comments_comment:bindView Exception");
                    AppLogger.logException(ex);
                    commentScript.onDestroy();
                    commentScript = null;
                    bindDefaultItem(position);
                }
                break;

            case HIDDEN_COMMENT_HEAD_LUA:
                if (hiddenCommentScript == null) {
                    super.onBindViewHolder(holder, position);
                    return;
                }
                ct = (CommentThing) getThingAt(position);
                ct.setExtraData("comments");
                try {
                    // The hidden-comment, load-more and deep-link scripts get no extras bundle;
                    // they receive null.
                    hiddenCommentScript.bindView(holder.itemView, ct, position, null);
                }
                catch (RuntimeException ex) {
                    AppLogger.log(Log.WARN, TAG6, "disabling HiddenCommentItemScript due to comments_hidden_comment:bindView Exception");
                    AppLogger.logException(ex);
                    hiddenCommentScript.onDestroy();
                    hiddenCommentScript = null;
                    bindDefaultItem(position);
                }
                break;

            case LOAD_MORE_COMMENTS_LUA:
                if (moreCommentsScript == null) {
                    super.onBindViewHolder(holder, position);
                    return;
                }
                ct = (CommentThing) getThingAt(position);
                ct.setExtraData("comments");
                try {
                    moreCommentsScript.bindView(holder.itemView, ct, position, null);
                }
                catch (RuntimeException ex) {
                    AppLogger.log(Log.WARN, TAG6, "disabling MoreCommentsScript due to comments_more:bindView Exception");
                    AppLogger.logException(ex);
                    moreCommentsScript.onDestroy();
                    moreCommentsScript = null;
                    bindDefaultItem(position);
                }
                break;

            case DEEP_COMMENT_LINK_LUA:
                if (deepCommentsScript == null) {
                    super.onBindViewHolder(holder, position);
                    return;
                }
                ct = (CommentThing) getThingAt(position);
                ct.setExtraData("comments");
                try {
                    deepCommentsScript.bindView(holder.itemView, ct, position, null);
                }
                catch (RuntimeException ex) {
                    AppLogger.log(Log.WARN, TAG6, "disabling DeepCommentsScript due to comments_deep:bindView Exception");
                    AppLogger.logException(ex);
                    deepCommentsScript.onDestroy();
                    deepCommentsScript = null;
                    bindDefaultItem(position);
                }
                break;

            default:
                super.onBindViewHolder(holder, position);
                break;
        }
    }

    private void bindDefaultItem(int position) {
        // Only forwards the position to sendPosition; the holder itself is not rebound here.
        sendPosition(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (scriptsPending) {
            initScripts();
        }

        if (isHeaderOrFooterType(viewType)) {
            return super.onCreateViewHolder(parent, viewType);
        }

        // Each Lua type gets a LuaViewHolder from its script. If the script is null or holder
        // creation throws, a holder for the matching built-in type is created instead.
        switch (ThingViewType.values()[viewType]) {
            case THREAD_LIST_ITEM_LUA:
                if (threadScript != null) {
                    try {
                        // Building the holder goes through the script, so it sits inside the try.
                        return new LuaViewHolder(threadScript);
                    }
                    catch (RuntimeException ex) {
                        AppLogger.log(Log.WARN, TAG6, "disabling ThreadOpScript due to comments_thread:newView Exception");
                        AppLogger.logException(ex);
                        threadScript.onDestroy();
                        threadScript = null;
                    }
                }
                return super.onCreateViewHolder(parent, ThingViewType.THREAD_LIST_ITEM.ordinal());
            case COMMENT_LIST_ITEM_LUA:
                if (commentScript != null) {
                    try {
                        return new LuaViewHolder(commentScript);
                    }
                    catch (RuntimeException ex) {
                        AppLogger.log(Log.WARN, TAG6, "disabling CommentItemScript due to comments_comment:newView Exception");
                        AppLogger.logException(ex);
                        commentScript.onDestroy();
                        commentScript = null;
                    }
                }
                return super.onCreateViewHolder(parent, ThingViewType.COMMENT_LIST_ITEM.ordinal());
            case HIDDEN_COMMENT_HEAD_LUA:
                if (hiddenCommentScript != null) {
                    try {
                        return new LuaViewHolder(hiddenCommentScript);
                    }
                    catch (RuntimeException ex) {
                        AppLogger.log(Log.WARN, TAG6, "disabling HiddenCommentItemScript due to comments_hidden_comment:newView Exception");
                        AppLogger.logException(ex);
                        hiddenCommentScript.onDestroy();
                        hiddenCommentScript = null;
                    }
                }
                return super.onCreateViewHolder(parent, ThingViewType.HIDDEN_COMMENT_HEAD.ordinal());
            case LOAD_MORE_COMMENTS_LUA:
                if (moreCommentsScript != null) {
                    try {
                        return new LuaViewHolder(moreCommentsScript);
                    }
                    catch (RuntimeException ex) {
                        AppLogger.log(Log.WARN, TAG6, "disabling MoreCommentsScript due to comments_more:newView Exception");
                        AppLogger.logException(ex);
                        moreCommentsScript.onDestroy();
                        moreCommentsScript = null;
                    }
                }
                return super.onCreateViewHolder(parent, ThingViewType.LOAD_MORE_COMMENTS.ordinal());
            case DEEP_COMMENT_LINK_LUA:
                if (deepCommentsScript != null) {
                    try {
                        return new LuaViewHolder(deepCommentsScript);
                    }
                    catch (RuntimeException ex) {
                        AppLogger.log(Log.WARN, TAG6, "disabling DeepCommentsScript due to comments_deep:newView Exception");
                        AppLogger.logException(ex);
                        deepCommentsScript.onDestroy();
                        deepCommentsScript = null;
                    }
                }
                return super.onCreateViewHolder(parent, ThingViewType.DEEP_COMMENT_LINK.ordinal());
        }

        // Any other view type is passed through unchanged.
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        itemTouchHelper.attachToRecyclerView(null);
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void resetSections() {
        // Calls onDestroy on every live script and nulls it. Until a later create or bind runs
        // initScripts, getItemViewType returns only built-in types.
        if (commentScript != null) {
            commentScript.onDestroy();
            commentScript = null;
        }

        if (threadScript != null) {
            threadScript.onDestroy();
            threadScript = null;
        }

        if (hiddenCommentScript != null) {
            hiddenCommentScript.onDestroy();
            hiddenCommentScript = null;
        }

        if (moreCommentsScript != null) {
            moreCommentsScript.onDestroy();
            moreCommentsScript = null;
        }

        if (deepCommentsScript != null) {
            deepCommentsScript.onDestroy();
            deepCommentsScript = null;
        }

        scriptsPending = true;
        super.resetSections();
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        LuaViewHolder holder = ((LuaViewHolder) viewHolder);
        // The script is looked up by the holder's script type. If that script has since been
        // disabled, the swipe is dropped.
        LuaRecyclerViewUiScript script = getScriptForType(holder.getScriptType());
        if (script != null) {
            ViewHolderLua viewHolderLua = (ViewHolderLua) holder.itemView.getTag(R.id.TAG_HOLDER_LUA);
            // The thing at the holder's current binding position is converted with an empty bundle
            // and passed to the script with the view's ViewHolderLua tag and the swipe direction.
            Thing thing = getThingAt(viewHolder.getBindingAdapterPosition());
            script.onSwipedRecyclerViewItem(viewHolderLua, thing.toLua(Bundle.EMPTY), direction);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: a comment row gets COMMENT_LIST_ITEM from the superclass and becomes
        // COMMENT_LIST_ITEM_LUA while commentScript exists. After that script fails, the same row
        // maps back to COMMENT_LIST_ITEM. Before initScripts first runs, all scripts are null, so
        // only built-in types come back.
        int viewType = super.getItemViewType(position);
        if (viewType == ThingViewType.COMMENT_LIST_ITEM.ordinal()) {
            return commentScript != null
                    ? ThingViewType.COMMENT_LIST_ITEM_LUA.ordinal()
                    : ThingViewType.COMMENT_LIST_ITEM.ordinal();
        }
        else if (viewType == ThingViewType.THREAD_LIST_ITEM.ordinal()) {
            return threadScript != null
                    ? ThingViewType.THREAD_LIST_ITEM_LUA.ordinal()
                    : ThingViewType.THREAD_LIST_ITEM.ordinal();
        }
        else if (viewType == ThingViewType.LOAD_MORE_COMMENTS.ordinal()) {
            return moreCommentsScript != null
                    ? ThingViewType.LOAD_MORE_COMMENTS_LUA.ordinal()
                    : ThingViewType.LOAD_MORE_COMMENTS.ordinal();
        }
        else if (viewType == ThingViewType.DEEP_COMMENT_LINK.ordinal()) {
            return deepCommentsScript != null
                    ? ThingViewType.DEEP_COMMENT_LINK_LUA.ordinal()
                    : ThingViewType.DEEP_COMMENT_LINK.ordinal();
        }
        else if (viewType == ThingViewType.HIDDEN_COMMENT_HEAD.ordinal()) {
            return hiddenCommentScript != null
                    ? ThingViewType.HIDDEN_COMMENT_HEAD_LUA.ordinal()
                    : ThingViewType.HIDDEN_COMMENT_HEAD.ordinal();
        }
        return viewType;
    }
}
