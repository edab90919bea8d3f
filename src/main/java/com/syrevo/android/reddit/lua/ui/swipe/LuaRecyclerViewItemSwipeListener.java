/*
 * Receives each row that the touch helper callback reports as fully swiped, with its direction.
 */
package com.syrevo.android.reddit.lua.ui.swipe;

import androidx.recyclerview.widget.RecyclerView;

public interface LuaRecyclerViewItemSwipeListener {
	void onSwiped(RecyclerView.ViewHolder viewHolder, int direction);
}
