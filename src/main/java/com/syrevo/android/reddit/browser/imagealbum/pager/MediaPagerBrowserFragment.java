/*
 * Shows an album's media items as pages in a ViewPager of child browser fragments, and passes
 * title, subtitle, menu, full-screen and refresh calls on to whichever child is current.
 * newInstance stores the source site, view-model arguments and starting index as fragment
 * arguments. onCreateView reads them, installs a MediaPagerAdapter, and fills it from the
 * activity-scoped AlbumViewModel's media id list as that list is emitted. Each page change updates
 * the action bar, posts a PageSelectedEvent on the default EventBus and pushes the full-screen
 * state to the new child. The current index is saved under the same key as the initial index, so a
 * recreated view reopens on the same page.
 */
package com.syrevo.android.reddit.browser.imagealbum.pager;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syrevo.android.reddit.FragmentState;
import com.syrevo.android.reddit.browser.BaseBrowserFragment;
import com.syrevo.android.reddit.browser.imagealbum.AlbumViewModel;
import com.syrevo.android.reddit.browser.imagealbum.AlbumViewModelFactory;
import com.syrevo.android.reddit.window.ActivityWindowHelper;
import com.syrevo.android.redditdonation.R;

import org.greenrobot.eventbus.EventBus;

import java.util.Objects;

public class MediaPagerBrowserFragment extends BaseBrowserFragment implements ViewPager.OnPageChangeListener {

	@BindView(R.id.pager)
	ViewPager mViewPager;

	/**
	 * Set by ButterKnife.bind in onCreateView and released in onDestroyView; the binding throws
	 * IllegalStateException if it is unbound a second time.
	 */
	private Unbinder unbinder;
	/**
	 * A single instance lets postTitleUpdate remove a pending copy before posting again, so at
	 * most one title refresh is queued at a time.
	 */
	private final Runnable titleUpdater = new TitleUpdater();

	private class TitleUpdater implements Runnable {
		@Override
		public void run() {
			// The runnable runs later from the view's queue, and the fragment may have been
			// detached by then; updateActionBar needs the main activity.
			if (isAdded())
				updateActionBar();
		}
	}

	/**
	 * Asks the adapter for the item at the current position and casts it to Fragment. Returns null
	 * when there is no pager or no adapter, for example after unbinding has set mViewPager to
	 * null.
	 */
	@Nullable
	private Fragment getCurrentFragment() {
		Fragment currentFragment = null;
		if (mViewPager != null && mViewPager.getAdapter() != null) {
			PagerAdapter adapter = mViewPager.getAdapter();
			currentFragment = (Fragment) adapter.instantiateItem(mViewPager, mViewPager.getCurrentItem());
		}
		return currentFragment;
	}

	/**
	 * All three values go into the arguments bundle, so they are still available when the fragment
	 * is recreated. vmArgs both feeds the adapter and helps build the view-model key.
	 */
	public static MediaPagerBrowserFragment newInstance(int sourceSite, @NonNull Bundle vmArgs, int initialIndex) {
		MediaPagerBrowserFragment result = new MediaPagerBrowserFragment();
		Bundle args = new Bundle();
		args.putInt("com.example.android.reddit.KEY_ALBUM_SOURCE_SITE", sourceSite);
		args.putBundle("com.example.android.reddit.KEY_ALBUM_VM_ARGS", vmArgs);
		args.putInt("com.example.android.reddit.KEY_INITIAL_INDEX", initialIndex);
		result.setArguments(args);
		return result;
	}

	/**
	 * Defers the update to the view's message queue and does nothing when there is no view.
	 */
	private void postTitleUpdate() {
		View v = getView();
		if (v != null) {
			v.removeCallbacks(titleUpdater);
			v.post(titleUpdater);
		}
	}

	/**
	 * Both texts come from the current child, so they are null while the pager has no current
	 * fragment.
	 */
	private void updateActionBar() {
		ActionBar actionBar = getMainActivity().getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle(getTitle());
			actionBar.setSubtitle(getSubtitle());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container,
							 Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_media_pager_browser, container, false);
		unbinder = ButterKnife.bind(this, v);

		int sourceSite = requireArguments().getInt("com.example.android.reddit.KEY_ALBUM_SOURCE_SITE");
		Bundle vmArgs = requireArguments().getBundle("com.example.android.reddit.KEY_ALBUM_VM_ARGS");
		int initialIndex = requireArguments().getInt("com.example.android.reddit.KEY_INITIAL_INDEX");

		// A saved index overrides the argument; if the key is absent, the argument value is kept
		// as the default.
		if (savedInstanceState != null)
			initialIndex = savedInstanceState.getInt("com.example.android.reddit.KEY_INITIAL_INDEX", initialIndex);

		// The adapter may still be empty here, so the observer below repeats setCurrentItem once
		// the first list arrives.
		mViewPager.setAdapter(new MediaPagerAdapter(getChildFragmentManager(), sourceSite, vmArgs));
		mViewPager.setCurrentItem(initialIndex);
		mViewPager.addOnPageChangeListener(this);

		// The provider is scoped to the activity and uses the key from buildKey(sourceSite,
		// vmArgs), so fragments with the same source and arguments get the same AlbumViewModel,
		// and its list outlives this fragment's view.
		AlbumViewModel viewModel = new ViewModelProvider(requireActivity(), new AlbumViewModelFactory(
				requireActivity().getApplication(),
				sourceSite,
				vmArgs
		)).get(AlbumViewModel.buildKey(sourceSite, vmArgs), AlbumViewModel.class);

		// The lambda needs an effectively final copy because initialIndex may be reassigned above.
		int finalInitialIndex = initialIndex;
		viewModel
				.getMediaIds()
				.observe(this, MediaIds -> {
					if (mViewPager.getAdapter() != null) {
						MediaPagerAdapter adapter = (MediaPagerAdapter) mViewPager.getAdapter();
						// Example: the saved index is 3 and the first list of 10 ids arrives. The
						// count was 0, so the pager jumps to page 3; later emissions leave the
						// user's position alone.
						boolean wasEmpty = adapter.getCount() == 0;
						adapter.setMediaIds(MediaIds);
						adapter.notifyDataSetChanged();
						// The first time, scroll to the originally selected item.
						if (wasEmpty)
							mViewPager.setCurrentItem(finalInitialIndex);
					}
				});

		return v;
	}

	@Override
	public void onDestroyView() {
		// The listener is removed before unbind, because unbind sets mViewPager to null.
		mViewPager.removeOnPageChangeListener(this);
		unbinder.unbind();
		super.onDestroyView();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Delegate to the current fragment when there is one
		Fragment currentFragment = getCurrentFragment();
		if (currentFragment != null) {
			return currentFragment.onOptionsItemSelected(item);
		}

		// Reached only when there is no current child fragment.
		return super.onOptionsItemSelected(item);
	}

	/* *************************** SUBTITLE ***************************
	 */
	@Override
	public CharSequence getSubtitle() {
		// Subtitle of the current child, or null when there is none.
		BaseBrowserFragment currentFragment = (BaseBrowserFragment) getCurrentFragment();
		return currentFragment != null ? currentFragment.getSubtitle() : null;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		Fragment currentFragment = getCurrentFragment();
		// With no current child, or one not yet added, the browser items are hidden instead of
		// being left in a stale state.
		if (currentFragment == null || !currentFragment.isAdded()) {
			hideBrowserMenuItems(menu);
			return;
		}
		currentFragment.onPrepareOptionsMenu(menu);
	}

	/**
	 * Required by OnPageChangeListener; scroll progress is not used.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int i) {
		// The action bar is refreshed from the newly current child first. Then the new index is
		// broadcast, and the child receives this fragment's full-screen state so it matches the
		// mode already in effect.
		updateActionBar();
		EventBus.getDefault().post(new PageSelectedEvent(mViewPager.getCurrentItem()));
		BaseBrowserFragment currentFragment = (BaseBrowserFragment) getCurrentFragment();
		if (currentFragment != null)
			currentFragment.setFullScreenState(isFullScreen());
	}

	@Override
	public void onPageScrollStateChanged(int i) {
	}

	/* *********************** SAVE INSTANCE STATE *********************
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only possible while the view is bound; the value is read back in onCreateView under the
		// same key.
		if (mViewPager != null)
			outState.putInt("com.example.android.reddit.KEY_INITIAL_INDEX", mViewPager.getCurrentItem());
	}

	@Override
	public void setFullScreen(boolean fullScreen) {
		super.setFullScreen(fullScreen);
		// Only the current child is told. Other pages pick up the state through setFullScreenState
		// in onPageSelected when they are selected.
		BaseBrowserFragment currentFragment = (BaseBrowserFragment) getCurrentFragment();
		if (currentFragment != null)
			currentFragment.setFullScreen(fullScreen);
	}

	/* ****************************** TITLE **************************
	 */
	@Override
	public String getTitle() {
		BaseBrowserFragment currentFragment = (BaseBrowserFragment) getCurrentFragment();
		return currentFragment != null ? currentFragment.getTitle() : null;
	}

	@Override
	public void setFullScreenState(boolean fullscreen) {
		super.setFullScreenState(fullscreen);
		// Same forwarding as setFullScreen, applied to the state only.
		BaseBrowserFragment currentFragment = (BaseBrowserFragment) getCurrentFragment();
		if (currentFragment != null)
			currentFragment.setFullScreenState(fullscreen);
	}

	@Override
	protected void onFragmentStopped(@Nullable FragmentState.BrowserArgs browserArgs) {
		super.onFragmentStopped(browserArgs);
		// requireNonNull throws NullPointerException if the activity has no toolbar. The title
		// refresh is queued rather than run immediately.
		ActivityWindowHelper.update(Objects.requireNonNull(getMainActivity().getToolbar()));
		postTitleUpdate();
	}

	@Override
	public void refreshContent() {
		// Only the visible child reloads; other pages are untouched.
		BaseBrowserFragment currentFragment = (BaseBrowserFragment) getCurrentFragment();
		if (currentFragment != null)
			currentFragment.refreshContent();
	}

}
