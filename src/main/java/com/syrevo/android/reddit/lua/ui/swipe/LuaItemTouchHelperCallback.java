/*
 * Supplies the swipe and drag rules for RecyclerView rows whose holders may run Lua scripts, and
 * passes finished swipes on to a listener. ItemTouchHelper calls getMovementFlags for a touched
 * row. That call looks up the row's script type once and caches it on the item view. It then asks
 * the theme manifest for drag directions (getScriptVersion) and swipe directions
 * (getScriptPriority). Dragging never reorders rows, because onMove always refuses.
 */
package com.syrevo.android.reddit.lua.ui.swipe;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.syrevo.android.reddit.lua.ui.LuaViewHolder;
import com.syrevo.android.reddit.theme.manifest.ThemeManifest;
import com.syrevo.android.redditdonation.R;

public class LuaItemTouchHelperCallback extends ItemTouchHelper.Callback {

	/**
	 * Must be non-null: onSwiped passes every completed swipe to it without a check.
	 */
	private final LuaRecyclerViewItemSwipeListener mSwipeListener;
	/**
	 * May be null; then getMovementFlags reports no drag or swipe directions at all.
	 */
	private final ThemeManifest mThemeManifest;

	public LuaItemTouchHelperCallback(LuaRecyclerViewItemSwipeListener swipeListener, ThemeManifest themeManifest) {
		super();
		mSwipeListener = swipeListener;
		mThemeManifest = themeManifest;
	}

	/**
	 * The manifest's getScriptVersion result is used as the drag-direction bit set. With no
	 * manifest it falls back to 0, which allows no direction.
	 */
	private int getDragDirs(RecyclerView.ViewHolder viewHolder) {
		return mThemeManifest != null ?
				mThemeManifest.getScriptVersion(getLuaScriptType(viewHolder)) :
				0;
	}

	// The script type is cached on the item view after the first lookup
	private String getLuaScriptType(RecyclerView.ViewHolder viewHolder) {
		// The cache only hits when a non-null type was stored earlier; a stored null leads to a
		// fresh lookup next time.
		String luaScriptType = (String) viewHolder.itemView.getTag(R.id.TAG_LUA_SCRIPT_TYPE);
		if (luaScriptType != null) {
			return luaScriptType;
		}
		// Holders that are not LuaViewHolder have no script type, so null is passed to the
		// manifest.
		if (viewHolder instanceof LuaViewHolder) {
			luaScriptType = ((LuaViewHolder) viewHolder).getScriptType();
		}
		viewHolder.itemView.setTag(R.id.TAG_LUA_SCRIPT_TYPE, luaScriptType);
		return luaScriptType;
	}

	/**
	 * The manifest's getScriptPriority result is used as the swipe-direction bit set; with no
	 * manifest it is 0, so rows cannot be swiped.
	 */
	private int getSwipeDirs(RecyclerView.ViewHolder viewHolder) {
		return mThemeManifest != null ?
				mThemeManifest.getScriptPriority(getLuaScriptType(viewHolder)) :
				0;
	}

	@Override
	public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
		// Returning false refuses every move, so any drag directions allowed above never reorder
		// rows.
		return false;
	}

	@Override
	public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
		// The direction is ItemTouchHelper's constant for the way the row left the screen, passed
		// on unchanged.
		mSwipeListener.onSwiped(viewHolder, direction);
	}

	@Override
	public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		// Called by ItemTouchHelper per holder. The drag bits go first and the swipe bits second,
		// as makeMovementFlags expects.
		return makeMovementFlags(getDragDirs(viewHolder), getSwipeDirs(viewHolder));
	}
}
