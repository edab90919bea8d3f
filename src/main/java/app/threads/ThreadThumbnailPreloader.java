/*
 * Feeds Glide's list preloader with thumbnail requests for thread rows. For each adapter position
 * it offers at most one ThreadThing, and only when that thing has an https thumbnail URL. It loads
 * every thumbnail at one fixed square size taken from a dimension resource.
 */
package app.threads;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.zalmevex.ThingAdapter;

import com.syrevo.android.reddit.things.objects.Thing;
import com.syrevo.android.reddit.things.objects.ThreadThing;
import com.syrevo.android.redditdonation.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.ListPreloader;
import com.bumptech.glide.RequestBuilder;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

import app.util.NetworkStatus;
import org.apache.commons.lang3.StringUtils;

class ThreadThumbnailPreloader
        implements ListPreloader.PreloadModelProvider<ThreadThing>, ListPreloader.PreloadSizeProvider<ThreadThing> {

    /**
     * Held weakly so the preloader does not keep the fragment alive. Each callback checks for a
     * cleared reference before using it.
     */
    private final WeakReference<ThreadsFragment> fragmentRef;
    private final int[] thumbnailSize;

    public ThreadThumbnailPreloader(ThreadsFragment fragment) {
        fragmentRef = new WeakReference<>(fragment);
        int size = fragment.getResources().getDimensionPixelSize(R.dimen.threads_list_thumbnail_size);
        thumbnailSize = new int[] { size, size };
    }

    @NonNull
    @Override
    public List<ThreadThing> getPreloadItems(int position) {
        ThreadsFragment fragment = fragmentRef.get();
        // Preloading is skipped in multi-column mode, when the adapter is absent, and when the
        // network status disallows thumbnails. In each of these cases the position yields an empty
        // list.
        if (fragment == null || fragment.isMultiColumn()) {
            return Collections.emptyList();
        }
        ThingAdapter adapter = fragment.getThreadAdapter();
        if (adapter == null) {
            return Collections.emptyList();
        }
        if (!NetworkStatus.isThumbnailAllowed(fragment.requireContext())) {
            return Collections.emptyList();
        }
        Thing thing = adapter.getThingAt(position);
        if (!(thing instanceof ThreadThing)) {
            return Collections.emptyList();
        }
        ThreadThing threadThing = (ThreadThing) thing;
        // StringUtils.startsWith is null-safe, so a thing with no thumbnail URL is skipped rather
        // than throwing.
        if (!StringUtils.startsWith(ThreadBinder.getHttpsUrl(threadThing), "https:")) {
            return Collections.emptyList();
        }
        return Collections.singletonList(threadThing);
    }

    @Override
    public RequestBuilder<?> getPreloadRequestBuilder(ThreadThing item) {
        ThreadsFragment fragment = fragmentRef.get();
        if (fragment == null) {
            return null;
        }
        String url = ThreadBinder.getHttpsUrl(item);
        return Glide.with(fragment).load(url);
    }

    @Nullable
    @Override
    public int[] getPreloadSize(ThreadThing item, int adapterPosition, int perItemPosition) {
        // Returns the same array on every call. It holds the dimension's pixel size for both width
        // and height.
        return thumbnailSize;
    }
}
