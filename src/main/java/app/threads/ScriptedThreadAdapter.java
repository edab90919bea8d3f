/*
 * Lets theme-supplied Lua scripts render thread and comment grid cards in place of the built-in
 * binders. Scripts are created lazily on the first create or bind call, only when the package
 * check or the native-ads setting allows it and a theme and theme directory exist. getItemViewType
 * swaps the plain card types for their Lua variants while the matching script exists, and create
 * and bind then hand those cards to the script. Any RuntimeException from a script destroys and
 * drops it, so later items use the default path. resetSections destroys both scripts and re-arms
 * lazy creation, and a swipe helper attached with the RecyclerView forwards swipes to the script
 * that owns the card.
 */
package app.threads;

import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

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

public class ScriptedThreadAdapter extends ThreadCardAdapter implements LuaRecyclerViewItemSwipeListener {
    private static final String TAG3 = "e";

    /**
     * Attached in onAttachedToRecyclerView and detached again in onDetachedFromRecyclerView.
     */
    private final androidx.recyclerview.widget.ItemTouchHelper swipeHelper;
    private final ThemeManifest theme;
    private LuaRecyclerViewUiScript threadScript;
    private LuaRecyclerViewUiScript commentScript;
    /**
     * True until initScripts runs; resetSections sets it again so the next create or bind reloads
     * the scripts from current settings.
     */
    private boolean pendingInit = true;

    public ScriptedThreadAdapter(ListFragment fragment, ThreadVisibilityViewModel visibilityViewModel, ThemeManifest theme) {
        super(fragment, visibilityViewModel);
        this.theme = theme;
        this.swipeHelper = new androidx.recyclerview.widget.ItemTouchHelper(new LuaItemTouchHelperCallback(
                this, theme));
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        swipeHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Unknown script types return null, which makes onSwiped do nothing.
     */
    private LuaRecyclerViewUiScript getScriptForType(String scriptType) {
        if ("posts_thread".equals(scriptType)) {
            return threadScript;
        } else if ("posts_comment".equals(scriptType)) {
            return commentScript;
        } else {
            return null;
        }
    }

    private void initScripts() {
        // Cleared first, so an early return below still stops initScripts from running again on
        // every bind.
        pendingInit = false;

        boolean allowed = "com.example.android.redditdonation".equals(fragment.getActivity().getPackageName())
                || settings.isNativeAdsEnabled();
        if (!allowed || theme == null) {
            return;
        }

        File scriptFile = null;
        // A local theme with a path wins over a theme id; with neither, no script is created and
        // all cards use the default path.
        if (settings.isLocalThemeEnabled() && settings.getLocalThemePath() != null) {
            scriptFile = settings.getLocalThemeDir();
        } else if (settings.getThemeId() != null) {
            scriptFile = settings.getThemeDir();
        }

        if (scriptFile != null) {
            threadScript = LuaRecyclerViewUiScript.createUiScript(
                    "posts_thread", theme, fragment, scriptFile, this);
            commentScript = LuaRecyclerViewUiScript.createUiScript(
                    "posts_comment", theme, fragment, scriptFile, this);
        }
    }

    /**
     * On a failed script bind this only reports the position through sendPosition; the built-in
     * binders are not run for that item.
     */
    private void fallbackToDefaultBind(int position) {
        sendPosition(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding can come before any view creation, so scripts may be loaded here as well.
        if (pendingInit) {
            initScripts();
        }

        if (isHeaderPosition(position) || isFooterPosition(position)) {
            super.onBindViewHolder(holder, position);
            return;
        }

        // The holder's view type is a ThingViewType ordinal; the Lua types only appear when
        // getItemViewType saw a live script.
        ThingViewType viewType = ThingViewType.values()[holder.getItemViewType()];
        if (threadScript != null && viewType == ThingViewType.THREAD_GRID_CARD_LUA) {
            ThreadThing thread = ((ThreadThing) getThingAt(position));
            thread.setMediaKind("threads");
            try {
                threadScript.bindView(holder.itemView, thread, position, null);
            } catch (RuntimeException e) {
                AppLogger.log(Log.WARN, TAG3,
                        "disabling ThreadItemScript due to posts_thread:bindView Exception");
                AppLogger.logException(e);
                // Destroying and nulling the script also makes getItemViewType return the plain
                // card type for items bound later.
                threadScript.onDestroy();
                threadScript = null;
                // Fall back to default bind
                fallbackToDefaultBind(position);
                return;
            }

        } else if (commentScript != null && viewType == ThingViewType.COMMENT_GRID_CARD_LUA) {
            CommentThing comment = ((CommentThing) getThingAt(position));
            try {
                commentScript.bindView(holder.itemView, comment, position, null);
            } catch (RuntimeException e) {
                AppLogger.log(Log.WARN, TAG3,
                        "disabling ProfileCommentItemScript due to posts_comment:bindView Exception");
                AppLogger.logException(e);
                commentScript.onDestroy();
                commentScript = null;
                // Fall back to default bind
                fallbackToDefaultBind(position);
                return;
            }
        } else {
            // Fall through
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        swipeHelper.attachToRecyclerView(null);
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public int getItemViewType(int position) {
        int type = super.getItemViewType(position);
        // For example, a plain comment card with a live comment script is reported as
        // COMMENT_GRID_CARD_LUA.
        if (type == ThingViewType.COMMENT_GRID_CARD.ordinal() && commentScript != null) {
            return ThingViewType.COMMENT_GRID_CARD_LUA.ordinal();
        } else if (type == ThingViewType.THREAD_GRID_CARD.ordinal() && threadScript != null) {
            return ThingViewType.THREAD_GRID_CARD_LUA.ordinal();
        } else {
            return type;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (pendingInit) {
            initScripts();
        }

        // Header and footer types are passed on before viewType is used as an index into
        // ThingViewType.values().
        if (isHeaderOrFooterType(viewType)) {
            return super.onCreateViewHolder(parent, viewType);
        }

        ThingViewType type = ThingViewType.values()[viewType];
        if (threadScript != null && type == ThingViewType.THREAD_GRID_CARD_LUA) {
            try {
                return new LuaViewHolder(threadScript);
            } catch (RuntimeException e) {
                AppLogger.log(Log.WARN, TAG3,
                        "disabling ThreadItemScript due to posts_thread:newView Exception");
                AppLogger.logException(e);
                threadScript.onDestroy();
                threadScript = null;
                // The replacement holder is built for the plain thread card type, since the script
                // that the Lua type relied on is gone.
                return super.onCreateViewHolder(parent, ThingViewType.THREAD_GRID_CARD.ordinal());
            }
        } else if (commentScript != null && type == ThingViewType.COMMENT_GRID_CARD_LUA) {
            try {
                return new LuaViewHolder(commentScript);
            } catch (RuntimeException e) {
                AppLogger.log(Log.WARN, TAG3,
                        "disabling ProfileCommentItemScript due to posts_comment:newView Exception");
                AppLogger.logException(e);
                commentScript.onDestroy();
                commentScript = null;
                return super.onCreateViewHolder(parent, ThingViewType.COMMENT_GRID_CARD.ordinal());
            }
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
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
        // Re-arms lazy init after both scripts are destroyed.
        pendingInit = true;
        super.resetSections();
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The cast requires every swiped holder to be a LuaViewHolder.
        LuaViewHolder luaViewHolder = (LuaViewHolder) viewHolder;
        LuaRecyclerViewUiScript script = getScriptForType(luaViewHolder.getScriptType());
        if (script != null) {
            // The script gets the holder's Lua object stored in the view tag, the item converted
            // with an empty bundle, and the swipe direction.
            ViewHolderLua holderLua = (ViewHolderLua) viewHolder.itemView.getTag(R.id.TAG_HOLDER_LUA);
            script.onSwipedRecyclerViewItem(holderLua,
                    getThingAt(viewHolder.getBindingAdapterPosition()).toLua(Bundle.EMPTY), direction);
        }
    }

}
