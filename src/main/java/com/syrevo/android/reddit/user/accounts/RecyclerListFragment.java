package com.syrevo.android.reddit.user.accounts;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.syrevo.android.reddit.BaseFragment;

/**
 * A fragment with a list in its container, a view shown while the list has nothing, and a progress view.
 */
public abstract class RecyclerListFragment extends BaseFragment {

	/** The view shown instead of the list. */
	protected abstract View getHeaderView();

	/** The list's container. */
	protected abstract View getEmptyView();

	/** The progress view. */
	protected abstract View getFooterView();

	protected abstract RecyclerView getRecyclerView();

	protected void setListShown(boolean shown) {
		getEmptyView().setVisibility(shown ? View.VISIBLE : View.GONE);
		getHeaderView().setVisibility(shown ? View.GONE : View.VISIBLE);
	}

	/** Hides the progress view once the list has its adapters. */
	protected void onListReady() {
		getFooterView().setVisibility(View.GONE);
	}
}
