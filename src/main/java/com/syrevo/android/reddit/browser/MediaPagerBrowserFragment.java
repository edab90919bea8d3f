/*
 * Hosts a ViewPager of media pages built from the URIs and titles passed to newInstance, and
 * stands in for whichever page is current. Title, subtitle, menu handling, refresh and the
 * user-visible hint are each forwarded to the fragment the adapter returns for the current index.
 * When a page is selected, the action bar text is rewritten from that page, an
 * ImagePageSelectedEvent with the index is posted on the default EventBus, and the pager's display
 * state is applied to the new page.
 */
package com.syrevo.android.reddit.browser;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syrevo.android.reddit.BrowserHost;
import com.syrevo.android.reddit.browser.imgur.ImagePageSelectedEvent;
import com.syrevo.android.reddit.util.ViewUtils;
import com.syrevo.android.redditdonation.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class MediaPagerBrowserFragment extends BaseBrowserFragment implements ViewPager.OnPageChangeListener {

	@BindView(R.id.pager)
	ViewPager mViewPager;
	private Unbinder unbinder;

	/**
	 * The task runs from the view's queue, so the fragment may have been detached by then; the
	 * isAdded check skips updateActionBar, which needs the host activity.
	 */
	private final Runnable updateActionBarTask = () -> {
		if(isAdded())
			updateActionBar();
	};

	/**
	 * The lists and the start index go into the arguments Bundle, so a fragment re-created by the
	 * system rebuilds the same pager; uris and titles are handed together to MediaPagerAdapter.
	 */
	public static MediaPagerBrowserFragment newInstance(ArrayList<Uri> uris, ArrayList<String> titles, int initialIndex) {
		MediaPagerBrowserFragment fragment = new MediaPagerBrowserFragment();
		Bundle args = new Bundle();
		args.putParcelableArrayList("com.syrevo.android.reddit.KEY_MEDIA_URIS", uris);
		args.putStringArrayList("com.syrevo.android.reddit.KEY_TITLES", titles);
		args.putInt("com.syrevo.android.reddit.KEY_INITIAL_INDEX", initialIndex);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_media_pager_browser, container, false);
		unbinder = ButterKnife.bind(this, view);

		ArrayList<Uri> uris = getArguments().getParcelableArrayList("com.syrevo.android.reddit.KEY_MEDIA_URIS");
		ArrayList<String> titles = getArguments().getStringArrayList("com.syrevo.android.reddit.KEY_TITLES");

		mViewPager.setAdapter(new MediaPagerAdapter(getChildFragmentManager(), uris, titles));
		mViewPager.setCurrentItem(getArguments().getInt("com.syrevo.android.reddit.KEY_INITIAL_INDEX"));
		// The listener is added after setCurrentItem, so moving to the initial page does not fire
		// onPageSelected or post an event.
		mViewPager.addOnPageChangeListener(this);

		return view;
	}

	@Override
	public void onDestroyView() {
		// This runs before unbind, which sets mViewPager to null.
		mViewPager.removeOnPageChangeListener(this);
		unbinder.unbind();
		super.onDestroyView();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Fragment fragment = getCurrentPageFragment();
		if(fragment != null)
			return fragment.onOptionsItemSelected(item);
		return super.onOptionsItemSelected(item);
	}

	private Fragment getCurrentPageFragment() {
		// Returns null when no view is bound, that is before onCreateView or after unbind; every
		// caller checks for it.
		if(mViewPager != null) {
			return (Fragment) mViewPager.getAdapter().instantiateItem(mViewPager, mViewPager.getCurrentItem());
		} else {
			return null;
		}
	}

	@Override
	public String getTitle() {
		// Assumes every page the adapter makes extends BaseBrowserFragment; getSubtitle,
		// setUserVisibleHint, onPageSelected and refresh rely on the same cast.
		BaseBrowserFragment fragment = (BaseBrowserFragment) getCurrentPageFragment();
		return fragment != null ? fragment.getTitle() : null;
	}

	@Override
	public CharSequence getSubtitle() {
		BaseBrowserFragment fragment = (BaseBrowserFragment) getCurrentPageFragment();
		return fragment != null ? fragment.getSubtitle() : null;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		Fragment fragment = getCurrentPageFragment();
		// A page that is not yet attached cannot prepare the menu, so the pager fills it with its
		// own items instead.
		if (fragment != null && fragment.isAdded()) {
			fragment.onPrepareOptionsMenu(menu);
		} else {
			prepareMenuItems(menu);
		}
	}

	@Override
	protected void onBrowserAttached(BrowserHost.BrowserHostState state) {
		super.onBrowserAttached(state);
		ViewUtils.showView(getMainActivity().getToolbarContainer());
		// The update is deferred to the view's queue; nothing is scheduled if the view does not
		// exist yet.
		scheduleActionBarUpdate();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Only the current page receives the hint; other pages already created keep their previous
		// one.
		BaseBrowserFragment fragment = (BaseBrowserFragment) getCurrentPageFragment();
		if (fragment != null) {
			fragment.setUserVisibleHint(isVisibleToUser);
		}
	}

	private void scheduleActionBarUpdate() {
		View view = getView();
		if (view != null) {
			// Removing first means several calls made before the queue runs still produce a single
			// update.
			view.removeCallbacks(updateActionBarTask);
			view.post(updateActionBarTask);
		}
	}


	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// The title is set first, then the event goes out (ImgurAlbumBrowserFragment uses it to
		// scroll its list to the same image), then the pager's display state is pushed to the
		// newly shown page.
		updateActionBar();
		EventBus.getDefault().post(new ImagePageSelectedEvent(mViewPager.getCurrentItem()));

		BaseBrowserFragment fragment = (BaseBrowserFragment) getCurrentPageFragment();
		if (fragment != null) {
			fragment.applyDisplayState(getDisplayState());
		}
	}

	private void updateActionBar() {
		ActionBar actionBar = getMainActivity().getSupportActionBar();
		if(actionBar != null) {
			actionBar.setTitle(getTitle());
			actionBar.setSubtitle(getSubtitle());
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void refresh() {
		BaseBrowserFragment fragment = (BaseBrowserFragment) getCurrentPageFragment();
		if (fragment != null) {
			fragment.refresh();
		}
	}
}
