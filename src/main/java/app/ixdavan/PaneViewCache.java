/*
 * Maps the five pane and divider views of the mail layout by view id, so PaneTransition2 can fetch
 * them without repeated lookups; it is filled once in the constructor.
 */
package app.ixdavan;

import android.view.View;

import androidx.annotation.NonNull;

import app.binding.ActivityRaldevanBinding;

import java.util.HashMap;

class PaneViewCache {
	@NonNull
	private final HashMap<Integer, View> viewsById = new HashMap<>();

	PaneViewCache(@NonNull ActivityRaldevanBinding mainBinding) {
		cacheView(mainBinding.raldevanNavFrame);
		cacheView(mainBinding.raldevanThreadsFrame);
		cacheView(mainBinding.raldevanSingleThreadFrame);
		cacheView(mainBinding.frameDivider1);
		cacheView(mainBinding.frameDivider2);
	}

	private void cacheView(View view) {
		viewsById.put(view.getId(), view);
	}

	View findView(int id) {
		// Returns null for any id other than the five cached views.
		return viewsById.get(id);
	}
}
