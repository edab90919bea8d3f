/*
 * Extends InboxAdapter so comment and message rows can be built, bound and swiped by Lua UI
 * scripts from the current theme. Scripts are loaded lazily on the first create or bind call, and
 * again after resetSections. While a script is loaded, getItemViewType reports the _LUA variant of
 * the matching type, onCreateViewHolder returns a LuaViewHolder, and onBindViewHolder hands the
 * item to the script. A RuntimeException from a script destroys it and sets it to null, which
 * sends that row type back through the InboxAdapter path.
 */
package com.syrevo.android.reddit.mail;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.zalmevex.ThingViewType;
import app.util.AppLogger;

import com.syrevo.android.reddit.lua.ui.LuaRecyclerViewUiScript;
import com.syrevo.android.reddit.lua.ui.LuaViewHolder;
import com.syrevo.android.reddit.lua.ui.ViewHolderLua;
import com.syrevo.android.reddit.lua.ui.swipe.LuaItemTouchHelperCallback;
import com.syrevo.android.reddit.lua.ui.swipe.LuaRecyclerViewItemSwipeListener;
import com.syrevo.android.reddit.theme.manifest.ThemeManifest;
import com.syrevo.android.reddit.things.objects.CommentThing;
import com.syrevo.android.reddit.things.objects.MessageThing;
import com.syrevo.android.redditdonation.R;

import java.io.File;

/**
 * Inbox-specific adapter that overrides some ThingAdapter view functions to permit per-item scripting
 */
public class LuaInboxAdapter extends InboxAdapter implements LuaRecyclerViewItemSwipeListener {
    private static final String TAG = "x";

    /**
     * Built once with a callback that routes swipes to onSwiped, and attached or detached together
     * with the RecyclerView.
     */
    private final ItemTouchHelper swipeHelper;
    private final ThemeManifest themeManifest;
    private LuaRecyclerViewUiScript inboxMessageScript;
    private LuaRecyclerViewUiScript inboxCommentScript;
    /**
     * True until loadScripts runs; resetSections sets it again.
     */
    private boolean needsScriptLoad = true;

    public LuaInboxAdapter(InboxItemFragment activity, MessageListViewModel callback, ThemeManifest themeManifest) {
        super(activity, callback);
        this.themeManifest = themeManifest;
        swipeHelper = new ItemTouchHelper(new LuaItemTouchHelperCallback(this, themeManifest));
    }

    /**
     * Maps a script type string to its loaded script; an unknown type or an unloaded script gives
     * null.
     */
    @Nullable
    private LuaRecyclerViewUiScript getScriptForType(String type) {
        LuaRecyclerViewUiScript script;
        if ("inbox_message".equals(type)) {
            script = inboxMessageScript;
        } else if ("inbox_comment".equals(type)) {
            script = inboxCommentScript;
        } else {
            script = null;
        }
        return script;
    }

    private void loadScripts() {
        // Cleared before any early return, so a disabled or incomplete setup is not retried on
        // every create or bind.
        needsScriptLoad = false;

        String pkgName = activity2.requireContext().getPackageName();
        // Scripts load only in the package named here or when Lua scripting is enabled in
        // settings, and a null manifest also stops loading.
        if (!"com.syrevo.android.redditdonation".equals(pkgName) && !settings.isLuaScriptingEnabled()) {
            return;
        }
        if (themeManifest == null)
            return;

        // A local theme directory takes priority over an installed theme's directory; with
        // neither, both scripts stay null and every row uses the default path.
        File scriptFile = null;
        if (settings.isLocalThemeEnabled() && settings.getLocalThemePath() != null) {
            scriptFile = settings.getLocalThemeDir();
        } else if (settings.getThemeId() != null) {
            scriptFile = settings.getThemeDir();
        }
        if (scriptFile != null) {
            inboxMessageScript = LuaRecyclerViewUiScript.createUiScript("inbox_message", themeManifest, activity2, scriptFile, this);
            inboxCommentScript = LuaRecyclerViewUiScript.createUiScript("inbox_comment", themeManifest, activity2, scriptFile, this);
        }
    }

    /**
     * Runs after the failing script has been set to null, so getItemViewType now returns the plain
     * type for this position.
     */
    private void rebindAsDefault(int position) {
        sendPosition(position);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        swipeHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (needsScriptLoad) {
            loadScripts();
        }
        // Header and footer are checked before the view type is read as a ThingViewType ordinal.
        if (isHeaderPosition(position) || isFooterPosition(position)) {
            super.onBindViewHolder(holder, position);
            return;
        }

        final ThingViewType type = ThingViewType.values()[holder.getItemViewType()];
        // A row is scripted only when its type is the _LUA variant and the script is still loaded;
        // a holder created before its script was disabled falls through to the parent.
        if (inboxCommentScript != null && type == ThingViewType.COMMENT_LIST_ITEM_LUA) {
            CommentThing thing = (CommentThing) getThingAt(position);
            thing.setExtraData("inbox");
            try {
                inboxCommentScript.bindView(holder.itemView, thing, position, null);
            } catch (RuntimeException e) {
                AppLogger.log(5, TAG, "disabling CommentItemScript due to inbox_comment:bindView Exception");
                AppLogger.logException(e);
                inboxCommentScript.onDestroy();
                inboxCommentScript = null;
                rebindAsDefault(position);
            }
        } else if (inboxMessageScript != null && type == ThingViewType.MESSAGE_LUA) {
            MessageThing thing = (MessageThing) getThingAt(position);
            try {
                inboxMessageScript.bindView(holder.itemView, thing, position, null);
            } catch (RuntimeException e) {
                AppLogger.log(5, TAG, "disabling MessageItemScript due to inbox_message:bindView Exception");
                AppLogger.logException(e);
                inboxMessageScript.onDestroy();
                inboxMessageScript = null;
                rebindAsDefault(position);
            }
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (needsScriptLoad) {
            loadScripts();
        }

        // Header and footer types are not ThingViewType ordinals, so they must be handled before
        // the values() lookup.
        if (isHeaderOrFooterType(viewType)) {
            return super.onCreateViewHolder(parent, viewType);
        }

        ThingViewType type = ThingViewType.values()[viewType];
        if (inboxCommentScript != null && type == ThingViewType.COMMENT_LIST_ITEM_LUA) {
            try {
                return new LuaViewHolder(inboxCommentScript);
            } catch (RuntimeException e) {
                AppLogger.log(5, TAG, "disabling CommentItemScript due to inbox_comment:newView Exception");
                AppLogger.logException(e);
                inboxCommentScript.onDestroy();
                inboxCommentScript = null;
                viewType = ThingViewType.COMMENT_LIST_ITEM.ordinal();
            }
        } else if (inboxMessageScript != null && type == ThingViewType.MESSAGE_LUA) {
            try {
                return new LuaViewHolder(inboxMessageScript);
            } catch (RuntimeException e) {
                AppLogger.log(5, TAG, "disabling MessageItemScript due to inbox_message:newView Exception");
                AppLogger.logException(e);
                inboxMessageScript.onDestroy();
                inboxMessageScript = null;
                viewType = ThingViewType.MESSAGE.ordinal();
            }
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        // Passing null undoes the attach made in onAttachedToRecyclerView.
        swipeHelper.attachToRecyclerView(null);
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void resetSections() {
        if (inboxMessageScript != null) {
            inboxMessageScript.onDestroy();
            inboxMessageScript = null;
        }
        if (inboxCommentScript != null) {
            inboxCommentScript.onDestroy();
            inboxCommentScript = null;
        }
        needsScriptLoad = true;
        super.resetSections();
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
        // The cast requires the swiped holder to be a LuaViewHolder. The script is chosen by the
        // holder's script type, and the item at the holder's current binding position is converted
        // with toLua and passed along with the ViewHolderLua stored in the view tag.
        LuaViewHolder luaViewHolder = (LuaViewHolder) holder;
        LuaRecyclerViewUiScript script = getScriptForType(luaViewHolder.getScriptType());
        if (script != null) {
            ViewHolderLua vh = (ViewHolderLua) holder.itemView.getTag(R.id.TAG_HOLDER_LUA);
            script.onSwipedRecyclerViewItem(vh,
                    getThingAt(holder.getBindingAdapterPosition()).toLua(Bundle.EMPTY), direction);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Plain comment and message types become their _LUA variants only while the matching
        // script is loaded, so disabling a script changes the type reported for later rows.
        final int parentType = super.getItemViewType(position);
        if (parentType == ThingViewType.COMMENT_LIST_ITEM.ordinal() && inboxCommentScript != null) {
            return ThingViewType.COMMENT_LIST_ITEM_LUA.ordinal();
        } else if (parentType == ThingViewType.MESSAGE.ordinal() && inboxMessageScript != null) {
            return ThingViewType.MESSAGE_LUA.ordinal();
        }
        return parentType;
    }
}
