/*
 * Renders thread and comment rows through theme-supplied Lua scripts when a script file is
 * configured, and falls back to the inherited native binding otherwise. The scripts are built
 * lazily on the first onCreateViewHolder or onBindViewHolder call. resetSections tears them down
 * and marks them pending again. getItemViewType swaps the plain thread and comment view types for
 * their Lua variants only while the matching script exists, and onCreateViewHolder and
 * onBindViewHolder route those variants to the script. A RuntimeException from a script destroys
 * and nulls it until the next reset, so later rows get the plain types again.
 */
package app.threads;

import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.zalmevex.ThingViewType;
import app.zalmevex.ListFragment;
import app.util.AppLogger;

import com.syrevo.android.reddit.lua.ui.LuaRecyclerViewUiScript;
import com.syrevo.android.reddit.lua.ui.LuaViewHolder;
import com.syrevo.android.reddit.lua.ui.ViewHolderLua;
import com.syrevo.android.reddit.lua.ui.swipe.LuaItemTouchHelperCallback;
import com.syrevo.android.reddit.lua.ui.swipe.LuaRecyclerViewItemSwipeListener;
import com.syrevo.android.reddit.theme.manifest.ThemeManifest;
import com.syrevo.android.reddit.things.objects.CommentThing;
import com.syrevo.android.reddit.things.objects.ThreadThing;
import com.syrevo.android.redditdonation.R;

import java.io.File;

public class LuaThreadListAdapter extends ThreadListAdapter
        implements LuaRecyclerViewItemSwipeListener {

    private static final String logTag = "f";

    private LuaRecyclerViewUiScript threadScript;
    private LuaRecyclerViewUiScript commentScript;

    /**
     * Starts true so the first create or bind call builds the scripts; resetSections sets it back
     * to true after destroying them.
     */
    private boolean scriptsPending = true;

    private final ThemeManifest manifest;
    private final ItemTouchHelper itemTouchHelper;

    public LuaThreadListAdapter(ListFragment fragment, ThreadVisibilityViewModel pageState, ThemeManifest manifest) {
        super(fragment, pageState);
        this.manifest = manifest;
        // The callback gets this adapter as its swipe listener, so swipes on attached lists end in
        // onSwiped.
        itemTouchHelper = new ItemTouchHelper(new LuaItemTouchHelperCallback(this, manifest));
    }

    private void initScripts() {
        // Cleared before any check, so a run that creates no script is not retried on every bind;
        // only resetSections re-arms it.
        scriptsPending = false;
        // Scripts need either the matching package name or the scripting setting, and in both
        // cases a non-null manifest.
        if (("com.example.android.redditdonation".equals(fragment.requireContext().getPackageName())
                || settings.isScriptingEnabled()) && manifest != null) {
            File script = null;
            // The debug script file wins when debug scripts are on and a debug path is set;
            // otherwise the regular scripts file is used if its path is set, and with neither path
            // both scripts stay null.
            if (settings.isDebugScriptsEnabled() && settings.getDebugScriptsPath() != null) {
                script = settings.getDebugScriptsFile();
            } else if (settings.getScriptsPath() != null) {
                script = settings.getScriptsFile();
            }
            if (script != null) {
                // Both scripts load from the same file and differ only in the type string, which
                // scriptFor maps back to the field.
                threadScript = LuaRecyclerViewUiScript.createUiScript("posts_thread", manifest, fragment, script, this);
                commentScript = LuaRecyclerViewUiScript.createUiScript("posts_comment", manifest, fragment, script, this);
            }
        }
    }

    private void fallbackBind(int position) {
        // Hands the position to sendPosition instead of rebinding, since the holder passed to the
        // failed bind was created for the Lua view type.
        sendPosition(position);
    }

    /**
     * Returns null for an unknown type, and also for a known type whose script was never built or
     * was disabled after an exception.
     */
    private LuaRecyclerViewUiScript scriptFor(String scriptType) {
        if ("posts_thread".equals(scriptType)) {
            return threadScript;
        } else if ("posts_comment".equals(scriptType)) {
            return commentScript;
        } else {
            return null;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Attaching the helper here lets swipes on this list reach onSwiped.
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Creation usually runs first, but either entry point may be the first call after a
        // resetSections, so both check the flag.
        if (scriptsPending) {
            initScripts();
        }

        // Header and footer rows never go through a script.
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            super.onBindViewHolder(holder, position);
            return;
        }
        // View type ints are ThingViewType ordinals, as produced by getItemViewType below.
        ThingViewType itemType = ThingViewType.values()[holder.getItemViewType()];

        // Both the script and the Lua view type are required; a Lua holder whose script was
        // disabled after the holder was created falls through to the inherited bind.
        if (threadScript != null && itemType == ThingViewType.THREAD_LIST_ITEM_LUA) {
            ThreadThing thread = (ThreadThing) getThingAt(position);
            // Same media kind the native thread bind sets, so the script sees the thing in the
            // same state.
            thread.setMediaKind("threads");
            try {
                threadScript.bindView(holder.itemView, thread, position, null);
            } catch (RuntimeException e) {
                AppLogger.log(Log.WARN, logTag, "disabling ThreadItemScript due to posts_thread:bindView Exception");
                AppLogger.logException(e);
                // Destroying and nulling the script makes getItemViewType return plain types from
                // now on, so rows created later use native holders.
                threadScript.onDestroy();
                threadScript = null;
                fallbackBind(position);
            }
        } else if (commentScript != null && itemType == ThingViewType.COMMENT_LIST_ITEM_LUA) {
            CommentThing comment = (CommentThing) getThingAt(position);
            comment.setExtraData("threads");
            try {
                commentScript.bindView(holder.itemView, comment, position, null);
            } catch (RuntimeException e) {
                AppLogger.log(Log.WARN, logTag, "disabling ProfileCommentItemScript due to posts_comment:bindView Exception");
                AppLogger.logException(e);
                commentScript.onDestroy();
                commentScript = null;
                fallbackBind(position);
            }
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (scriptsPending) {
            initScripts();
        }

        // Header and footer types are checked before the ordinal lookup below and go straight to
        // super.
        if (isHeaderOrFooterType(viewType)) {
            return super.onCreateViewHolder(parent, viewType);
        }

        // Assigned only on paths that fall through; a successful LuaViewHolder construction
        // returns directly.
        final boolean fallback;
        ThingViewType fallbackType;
        ThingViewType itemType = ThingViewType.values()[viewType];
        if (threadScript != null && itemType == ThingViewType.THREAD_LIST_ITEM_LUA) {
            try {
                return new LuaViewHolder(threadScript);
            } catch (RuntimeException e) {
                AppLogger.log(Log.WARN, logTag, "disabling ThreadItemScript due to posts_thread:newView Exception");
                AppLogger.logException(e);
                threadScript.onDestroy();
                threadScript = null;
                // The failing type is replaced by its plain counterpart so super builds a native
                // holder for this row.
                fallbackType = ThingViewType.THREAD_LIST_ITEM;
                fallback = true;
            }
        } else if (commentScript != null && itemType == ThingViewType.COMMENT_LIST_ITEM_LUA) {
            try {
                return new LuaViewHolder(commentScript);
            } catch (RuntimeException e) {
                AppLogger.log(Log.WARN, logTag, "disabling ProfileCommentItemScript due to posts_comment:newView Exception");
                AppLogger.logException(e);
                commentScript.onDestroy();
                commentScript = null;
                fallbackType = ThingViewType.COMMENT_LIST_ITEM;
                fallback = true;
            }
        } else {
            fallback = false;
            fallbackType = null;
        }
        if (fallback) {
            return super.onCreateViewHolder(parent, fallbackType.ordinal());
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Passing null detaches the helper from the RecyclerView it was attached to, before the
        // inherited detach runs.
        itemTouchHelper.attachToRecyclerView(null);
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void resetSections() {
        if (threadScript != null) {
            threadScript.onDestroy();
            threadScript = null;
        }
        if (commentScript != null) {
            commentScript.onDestroy();
            commentScript = null;
        }
        // Scripts are rebuilt on the next create or bind, so a changed script setting or file
        // takes effect from the next section.
        scriptsPending = true;
        super.resetSections();
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
        // The holder must be a LuaViewHolder; the cast fails for any other holder.
        String scriptType = ((LuaViewHolder) viewHolder).getScriptType();
        LuaRecyclerViewUiScript script = scriptFor(scriptType);
        if (script != null) {
            // The script receives the ViewHolderLua stored in the row's view tag, the thing at the
            // holder's current adapter position converted with toLua, and the swipe direction; if
            // that script was disabled the swipe is ignored.
            script.onSwipedRecyclerViewItem(
                    (ViewHolderLua) viewHolder.itemView.getTag(R.id.TAG_HOLDER_LUA),
                    getThingAt(viewHolder.getBindingAdapterPosition()).toLua(Bundle.EMPTY),
                    swipeDir
            );
        }
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = super.getItemViewType(position);

        // Example: super yields COMMENT_LIST_ITEM's ordinal while commentScript exists, so this
        // returns COMMENT_LIST_ITEM_LUA's ordinal; once the script is disabled, the plain ordinal
        // passes through.
        if (viewType == ThingViewType.COMMENT_LIST_ITEM.ordinal() && commentScript != null) {
            return ThingViewType.COMMENT_LIST_ITEM_LUA.ordinal();
        } else if (viewType == ThingViewType.THREAD_LIST_ITEM.ordinal() && threadScript != null) {
            return ThingViewType.THREAD_LIST_ITEM_LUA.ordinal();
        }
        return viewType;
    }
}
