/*
 * Shows an album as a horizontal pager with one page fragment per album item. The album data comes
 * from a view model held by a headless fragment on the activity. Each load refreshes the pager
 * adapter, and the first non-empty load also jumps to the start page. Title, subtitle, menu,
 * reload, visibility and fullscreen calls go to the page currently shown, which is found in the
 * child fragment manager by tag.
 */
package app.album;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;
import androidx.viewpager2.widget.ViewPager2Fixes;

import com.syrevo.android.redditdonation.R;

import app.binding.MediaPagerBrowserBinding;
import app.browser.BaseBrowserFragment;
import app.imagealbum.AlbumDataSource;
import app.imagealbum.ImageAlbumHeadlessFragment;
import app.util.AppBarAnimations;
import app.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class AlbumFragment extends BaseBrowserFragment {
	private MediaPagerBrowserBinding binding;

	private final AlbumPageChangeListener pageChangeListener = new AlbumPageChangeListener();

	/**
	 * The tag is "f" plus the adapter's item id for the current position, so item id 3 gives "f3".
	 * It is null without a binding or adapter, and getCurrentChild then finds nothing.
	 */
	@Nullable
	private String getCurrentChildTag() {
		if (binding == null || binding.pager.getAdapter() == null) {
			return null;
		}
		return "f" + binding.pager.getAdapter().getItemId(binding.pager.getCurrentItem());
	}

	@Nullable
	private Fragment getCurrentChild() {
		return getChildFragmentManager().findFragmentByTag(getCurrentChildTag());
	}

	/**
	 * Posted after the first jump to the start page, and skipped when the fragment is not resumed.
	 */
	private void applyPagerWorkaround() {
		if (isResumed()) {
			ViewPager2Fixes.syncCurrentItem(binding.pager);
		}
	}

	/**
	 * Empty data only shows an error toast. needsPageInit is true only when the adapter had no
	 * items before this update, so later updates keep the user's page. For example, an adapter
	 * with 0 items that receives 5 items with pageIndex 3 jumps straight to page 3 without
	 * animation.
	 */
	private void onAlbumLoaded(int pageIndex, @NonNull AlbumDataSource albumData) {
		if (albumData.isEmpty()) {
			ToastUtils.showToast(getContext(), R.string.error_loading_media, Toast.LENGTH_LONG);
		} else if (binding.pager.getAdapter() != null) {
			AlbumPagerAdapter adapter = (AlbumPagerAdapter)binding.pager.getAdapter();
			boolean needsPageInit = adapter.getItemCount() == 0;
			adapter.updateAlbumData(albumData);
			if (needsPageInit) {
				binding.pager.setCurrentItem(pageIndex, false);
				handler.post(this::applyPagerWorkaround);
			}
		}
	}

	@NonNull
	public static AlbumFragment newInstance(int sourceSite, @Nullable Bundle sourceArgs, int initialIndex) {
		AlbumFragment f = new AlbumFragment();
		Bundle args = new Bundle();
		args.putInt("com.example.android.reddit.KEY_ALBUM_SOURCE_SITE", sourceSite);
		args.putBundle("com.example.android.reddit.KEY_ALBUM_VM_ARGS", sourceArgs);
		args.putInt("com.example.android.reddit.KEY_INITIAL_INDEX", initialIndex);
		f.setArguments(args);
		return f;
	}

	private void updateActionBar() {
		ActionBar ab = getAppCompatActivity().getSupportActionBar();
		if (ab != null) {
			ab.setTitle(getTitle());
			ab.setSubtitle(getSubtitle());
		}
	}

	@Override
	protected void updateMenuVisibility(Menu menu) {
		Fragment child = getCurrentChild();
		if (child == null || !child.isAdded()) {
			hideOverflowItems(menu);
		}
	}

	@NonNull
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		binding = MediaPagerBrowserBinding.inflate(inflater, parent, false);

		final int sourceSite = requireArguments().getInt("com.example.android.reddit.KEY_ALBUM_SOURCE_SITE");
		final Bundle sourceArgs = requireArguments().getBundle("com.example.android.reddit.KEY_ALBUM_VM_ARGS");
		final int initialIndex = requireArguments().getInt("com.example.android.reddit.KEY_INITIAL_INDEX");
		// A saved position wins over the initial index, so a recreated view returns to the last
		// page shown.
		final int startPage = savedInstanceState != null ? savedInstanceState.getInt("com.example.android.reddit.KEY_INITIAL_INDEX", initialIndex) : initialIndex;

		binding.pager.setOffscreenPageLimit(1);
		AlbumPagerAdapter albumPagerAdapter = new AlbumPagerAdapter(getChildFragmentManager(), getViewLifecycleOwner().getLifecycle());
		binding.pager.setAdapter(albumPagerAdapter);

		// The listener removes itself before jumping, so the jump to the start page happens only
		// on the first attach to a window.
		binding.pager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(@NonNull View v) {
				v.removeOnAttachStateChangeListener(this);
				((ViewPager2)v).setCurrentItem(startPage, false);
			}

			@Override
			public void onViewDetachedFromWindow(@NonNull View v) {}
		});

		binding.pager.registerOnPageChangeCallback(pageChangeListener);

		// The same headless fragment serves the page fragments, so the album load is shared, and
		// updates are tied to the view's lifecycle owner.
		ImageAlbumHeadlessFragment.getOrCreate(requireActivity())
				.getViewModel(sourceSite, sourceArgs)
				.getAlbumData(sourceSite, sourceArgs)
				.observe(getViewLifecycleOwner(), (albumData) -> onAlbumLoaded(startPage, albumData));

		return binding.getRoot();
	}

	@Override
	public void reloadContent() {
		BaseBrowserFragment child = (BaseBrowserFragment) getCurrentChild();
		if (child != null) {
			child.reloadContent();
		}
	}

	@Override
	public void onDestroyView() {
		// The pager is unhooked before the base class runs, and binding is cleared last, so
		// onSaveInstanceState then skips saving the position.
		binding.pager.unregisterOnPageChangeCallback(pageChangeListener);
		binding.pager.setAdapter(null);
		super.onDestroyView();
		this.binding = null;
	}

	/**
	 * A page fragment calls this with itself. The action bar changes only when that page's tag
	 * equals the current page's tag, so a neighbour kept alive off screen cannot overwrite the
	 * title. A null or empty tag skips the update.
	 */
	@Override
	public void setParentBrowser(BaseBrowserFragment parentBrowser) {
		String tag = getCurrentChildTag();
		if (!TextUtils.isEmpty(tag) && tag.equals(parentBrowser.getTag())) {
			updateActionBar();
		}
	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		if (binding != null) {
			// Stored under the key that onCreateView reads back as the start page.
			outState.putInt("com.example.android.reddit.KEY_INITIAL_INDEX", binding.pager.getCurrentItem());
		}
	}

	@Override
	protected void onBrowserPause() {
		super.onBrowserPause();
		AppBarAnimations.showAppBar(getMainActivity().getAppBarLayout());
	}

	@Override
	public String getTitle() {
		BaseBrowserFragment current = (BaseBrowserFragment)getCurrentChild();
		return current != null ? current.getTitle() : null;
	}

	/**
	 * Reacts only to selections that follow a SETTLING scroll state, and each selection consumes
	 * the flag. For a swipe that settles on page 2, onPageSelected(2) updates the action bar,
	 * posts PageSelectedEvent(2) and passes the current fullscreen flag to the newly shown page.
	 */
	private class AlbumPageChangeListener extends ViewPager2.OnPageChangeCallback {
		private boolean settling;

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager2.SCROLL_STATE_SETTLING) {
				settling = true;
			}
		}

		@Override
		public void onPageSelected(int position) {
			if (!settling) {
				return;
			}
			settling = false;
			updateActionBar();
			EventBus.getDefault().post(new PageSelectedEvent(position));
			BaseBrowserFragment fragment = (BaseBrowserFragment) getCurrentChild();
			if (fragment != null) {
				fragment.setFullscreenFlag(isFullscreenFlag());
			}
		}
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		super.onVisibilityChanged(visible);

		BaseBrowserFragment fragment = (BaseBrowserFragment) getCurrentChild();
		if (fragment != null) {
			fragment.onVisibilityChanged(visible);
		}
	}

	/**
	 * Pages selected later get the flag from the page change listener instead.
	 */
	@Override
	public void setFullscreenFlag(boolean fullscreenFlag) {
		super.setFullscreenFlag(fullscreenFlag);

		BaseBrowserFragment fragment = (BaseBrowserFragment) getCurrentChild();
		if (fragment != null) {
			fragment.setFullscreenFlag(fullscreenFlag);
		}
	}

	@Override
	public boolean onBrowserMenuItem(MenuItem item) {
		Fragment fragment = getCurrentChild();
		if (fragment instanceof BaseBrowserFragment) {
			return ((BaseBrowserFragment) fragment).onBrowserMenuItem(item);
		} else {
			return super.onBrowserMenuItem(item);
		}
	}

	@Nullable
	@Override
	public CharSequence getSubtitle() {
		BaseBrowserFragment current = (BaseBrowserFragment) getCurrentChild();
		return current != null ? current.getSubtitle() : null;
	}
}
