/*
 * Extends the profile adapter so thread and comment rows can be drawn by Lua UI scripts, and falls
 * back to the built-in binding when scripts are absent or fail. Scripts load lazily on the first
 * bind or create after construction or resetSections. While a script is loaded, getItemViewType
 * maps the plain thread or comment type to its Lua variant, onCreateViewHolder builds
 * LuaViewHolders for it, and onBindViewHolder hands the row to the script. A script that throws is
 * destroyed and nulled, which routes later rows back to the base adapter, and swipes are forwarded
 * to the script that owns the holder.
 */
package app.profile;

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
import com.syrevo.android.reddit.things.objects.Thing;
import com.syrevo.android.reddit.things.objects.ThreadThing;
import com.syrevo.android.redditdonation.R;

import java.io.File;

public class ScriptedProfileAdapter extends ProfileBaseAdapter
        implements LuaRecyclerViewItemSwipeListener {

    private static final String TAG = "a";

    /**
     * Its callback is given this adapter as the swipe listener; it is attached and detached along
     * with the RecyclerView.
     */
    private final ItemTouchHelper itemTouchHelper;
    private final ThemeManifest themeManifest;
    private LuaRecyclerViewUiScript threadScript;
    private LuaRecyclerViewUiScript commentScript;
    /**
     * True until loadScripts runs; resetSections sets it again so the next bind or create reloads
     * the scripts.
     */
    private boolean needsScriptLoad = true;

    public ScriptedProfileAdapter(ListFragment fragment,
                                  ProfileViewModel zalmeVex,
                                  String startedFromSubreddit,
                                  ThemeManifest themeManifest) {
        super(fragment, zalmeVex, startedFromSubreddit);
        this.themeManifest = themeManifest;
        itemTouchHelper = new ItemTouchHelper(
                new LuaItemTouchHelperCallback(this, themeManifest)
        );
    }

    /**
     * Returns null for an unknown type or for a script that has been disabled.
     */
    private LuaRecyclerViewUiScript scriptForType(String scriptType) {
        if ("profile_thread".equals(scriptType)) {
            return threadScript;
        } else if ("profile_comment".equals(scriptType)) {
            return commentScript;
        }
        return null;
    }

    private void loadScripts() {
        // Cleared first so a skipped or partial load is not retried on every bind before the next
        // resetSections.
        needsScriptLoad = false;
        // Scripts load only when the package name equals this fixed value or Lua is enabled in
        // settings, and a theme manifest is present.
        if (!("com.syrevo.android.redditdonation".equals(fragment.requireContext().getPackageName())
                || settings.isLuaEnabled()) || themeManifest == null) {
            return;
        }

        File scriptFile = null;
        // The debug scripts file wins when debug scripts are enabled and a debug path is set;
        // otherwise the regular file is used if its path is set, and with neither the adapter
        // keeps the built-in rows.
        if (settings.isDebugScriptsEnabled() && settings.getDebugScriptsPath() != null) {
            scriptFile = settings.getDebugScriptsFile();
        } else if (settings.getScriptsPath() != null) {
            scriptFile = settings.getScriptsFile();
        }

        if (scriptFile == null) {
            return;
        }

        threadScript = LuaRecyclerViewUiScript.createUiScript(
                "profile_thread",
                themeManifest,
                fragment,
                scriptFile,
                this
        );
        commentScript = LuaRecyclerViewUiScript.createUiScript(
                "profile_comment",
                themeManifest,
                fragment,
                scriptFile,
                this
        );
    }

    /**
     * Passes the position to sendPosition after a script is disabled; from then on getItemViewType
     * reports the plain type for it.
     */
    private void refreshItem(int position) {
        sendPosition(position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (needsScriptLoad) {
            loadScripts();
        }
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            super.onBindViewHolder(holder, position);
            return;
        }

        // View types are ThingViewType ordinals, so the ThingViewType enum order must not change.
        ThingViewType itemViewType = ThingViewType.values()[holder.getItemViewType()];

        // The null check on the script comes first, so once a script is disabled its Lua type
        // falls through to the base binding.
        if (threadScript != null && itemViewType == ThingViewType.THREAD_LIST_ITEM_LUA) {
            ThreadThing threadThing = (ThreadThing) getThingAt(position);
            threadThing.setMediaKind("profile");
            try {
                threadScript.bindView(holder.itemView, threadThing, position, null);
            } catch (RuntimeException e) {
                AppLogger.log(Log.WARN, TAG, "disabling ProfileThreadItemScript due to profile_thread:bindView Exception");
                AppLogger.logException(e);
                threadScript.onDestroy();
                threadScript = null;
                refreshItem(position);
            }
        } else if (commentScript != null && itemViewType == ThingViewType.COMMENT_LIST_ITEM_LUA) {
            CommentThing commentThing = (CommentThing) getThingAt(position);
            commentThing.setExtraData("profile");
            try {
                commentScript.bindView(holder.itemView, commentThing, position, null);
            } catch (RuntimeException e) {
                AppLogger.log(Log.WARN, TAG, "disabling ProfileCommentItemScript due to profile_comment:bindView Exception");
                AppLogger.logException(e);
                commentScript.onDestroy();
                commentScript = null;
                refreshItem(position);
            }
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (needsScriptLoad) {
            loadScripts();
        }
        if (isHeaderOrFooterType(viewType)) {
            return super.onCreateViewHolder(parent, viewType);
        }

        ThingViewType viewTypeEnum = ThingViewType.values()[viewType];

        if (threadScript != null && viewTypeEnum == ThingViewType.THREAD_LIST_ITEM_LUA) {
            try {
                return new LuaViewHolder(threadScript);
            } catch (RuntimeException e) {
                AppLogger.log(Log.WARN, TAG, "disabling ProfileThreadItemScript due to profile_thread:newView Exception");
                AppLogger.logException(e);
                threadScript.onDestroy();
                threadScript = null;
                return super.onCreateViewHolder(parent, ThingViewType.THREAD_LIST_ITEM.ordinal());
            }
        } else if (commentScript != null && viewTypeEnum == ThingViewType.COMMENT_LIST_ITEM_LUA) {
            try {
                return new LuaViewHolder(commentScript);
            } catch (RuntimeException e) {
                AppLogger.log(Log.WARN, TAG, "disabling ProfileCommentItemScript due to profile_comment:newView Exception");
                AppLogger.logException(e);
                commentScript.onDestroy();
                commentScript = null;
                return super.onCreateViewHolder(parent, ThingViewType.COMMENT_LIST_ITEM.ordinal());
            }
        }

        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Passing null detaches the touch helper before the base class detaches.
        itemTouchHelper.attachToRecyclerView(null);
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void resetSections() {
        // Destroys both scripts and flags a reload, so the next bind rereads settings and the
        // script file.
        if (threadScript != null) {
            threadScript.onDestroy();
            threadScript = null;
        }
        if (commentScript != null) {
            commentScript.onDestroy();
            commentScript = null;
        }
        needsScriptLoad = true;
        super.resetSections();
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Assumes the swiped holder is a LuaViewHolder; a swipe whose script has since been
        // disabled is ignored.
        LuaViewHolder linearLuaViewHolder = (LuaViewHolder) viewHolder;
        LuaRecyclerViewUiScript script = scriptForType(linearLuaViewHolder.getScriptType());
        if (script != null) {
            // The script receives the Lua holder stored in the view's tag and the thing converted
            // to a Lua value with an empty Bundle.
            Thing thing = getThingAt(viewHolder.getBindingAdapterPosition());
            script.onSwipedRecyclerViewItem(
                    (ViewHolderLua) viewHolder.itemView.getTag(R.id.TAG_HOLDER_LUA),
                    thing.toLua(Bundle.EMPTY),
                    direction);
        }
    }

    @Override
    public int getItemViewType(int position) {
        int i = super.getItemViewType(position);
        // Example: a comment row whose base type is COMMENT_LIST_ITEM becomes
        // COMMENT_LIST_ITEM_LUA while commentScript is loaded and stays plain once it is null;
        // header and footer types pass through unchanged.
        if (i == ThingViewType.COMMENT_LIST_ITEM.ordinal() && commentScript != null) {
            return ThingViewType.COMMENT_LIST_ITEM_LUA.ordinal();
        } else if (i == ThingViewType.THREAD_LIST_ITEM.ordinal() && threadScript != null) {
            return ThingViewType.THREAD_LIST_ITEM_LUA.ordinal();
        }
        return i;
    }
}
