/*
 * Attaches a UI-less fragment to the activity under a fixed tag and uses it as the parent of one
 * child fragment per album key. Each child is a ViewModelStoreOwner for an ImageAlbumViewModel. An
 * LRU cache of the five most recently requested keys removes the child fragment of any evicted
 * key.
 */
package app.imagealbum;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import androidx.collection.LruCache;

public class ImageAlbumHeadlessFragment extends Fragment {

    private static final String _TAG = "StandardImageAlbumHeadlessFragment";

    private final FragmentCache viewModelCache = new FragmentCache(5);

    public static ImageAlbumHeadlessFragment getOrCreate(final FragmentActivity context) {
        final FragmentManager fm = context.getSupportFragmentManager();
        ImageAlbumHeadlessFragment headlessFragment = (ImageAlbumHeadlessFragment) fm
                .findFragmentByTag(_TAG);

        if (headlessFragment == null) {
            headlessFragment = newInstance();
            // Committing immediately lets a second call in the same frame find the fragment by tag
            // instead of adding a duplicate.
            fm.beginTransaction().add(headlessFragment, _TAG).commitNowAllowingStateLoss();
        }
        return headlessFragment;
    }

    private static ImageAlbumHeadlessFragment newInstance() {
        final ImageAlbumHeadlessFragment f = new ImageAlbumHeadlessFragment();
        return f;
    }

    public ImageAlbumViewModel getViewModel(int albumType, Bundle args) {
        final String key = ImageAlbumViewModel.buildKey(albumType, args);
        // Reuses a child fragment that is already attached, including one restored by the
        // FragmentManager after recreation.
        ViewModelHostFragment frag = ((ViewModelHostFragment) getChildFragmentManager().findFragmentByTag(key));
        if (frag == null) {
            frag = new ViewModelHostFragment();
            getChildFragmentManager().beginTransaction().add(frag, key).commitNowAllowingStateLoss();
        }
        // Putting an existing key replaces its entry with evicted set to false, so the fragment is
        // kept and becomes the most recently used.
        viewModelCache.put(key, frag);
        return frag.getViewModel();
    }

    private class FragmentCache extends LruCache<String, Fragment> {

        public FragmentCache(int maxSize) {
            super(maxSize);
        }

        @Override
        protected void entryRemoved(boolean evicted, final String key, final Fragment oldValue, final Fragment newValue) {
            super.entryRemoved(evicted, key, oldValue, newValue);
            // Only true evictions remove the fragment; explicit replacement or removal of an entry
            // leaves it attached.
            if (evicted) {
                getChildFragmentManager().beginTransaction().remove(oldValue).commitNowAllowingStateLoss();
            }
        }
    }

    public static class ViewModelHostFragment extends Fragment {
        ImageAlbumViewModel getViewModel() {
            // Scoped to this child fragment, so each key gets its own ViewModel instance.
            return new ViewModelProvider(this).get(ImageAlbumViewModel.class);
        }
    }
}
