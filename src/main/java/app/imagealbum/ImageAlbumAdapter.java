/*
 * RecyclerView adapter base that maps three view types to holders: 0 is the album info row, 1 is
 * an image row and 3 is the first registered delegate. Subclasses provide the binding for info and
 * image rows. Delegates are added through addDelegate, and their count is reported as the header
 * count used by the fragment's page-to-position mapping.
 */
package app.imagealbum;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.browser.BaseBrowserFragment;

import com.syrevo.android.reddit.layout.recyclerview.Emptyable;
import com.syrevo.android.reddit.layout.recyclerview.ViewHolderAdapter;
import com.syrevo.android.redditdonation.R;
import com.futuremind.recyclerviewfastscroll.SectionTitleProvider;

import java.util.ArrayList;

/**
 * Base adapter for image albums.
 */
public abstract class ImageAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements SectionTitleProvider, Emptyable {

    protected final BaseBrowserFragment context;
    /**
     * Delegates in the order they were added; only the one at index 0 ever creates or binds a
     * holder.
     */
    private final ArrayList<ViewHolderAdapter<? extends RecyclerView.ViewHolder>> items = new ArrayList<>();

    public ImageAlbumAdapter(BaseBrowserFragment context) {
        this.context = context;
        // With stable ids on, RecyclerView relies on getItemId returning unique and unchanging ids
        // for its item animations and rebinding.
        setHasStableIds(true);
    }

    @Override
    public String getSectionTitle(int position) {
        // Returning null gives fast-scroll sections no title.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int type = getItemViewType(position);
        // View types other than 0, 1 and 3 are bound to nothing.
        if (type == 3) {
            // Delegate holder
            items.get(0).setCurrentHolder(holder, position);
        } else if (type == 0) {
            bindInfo((AlbumInfoViewHolder) holder);
        } else if (type == 1) {
            bindImage((ImageAlbumViewHolder) holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 3) {
            // HeaderPadding delegate
            return items.get(0).onCreateViewHolder(parent, viewType);
        } else if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.image_album_info_item, parent, false);
            return new AlbumInfoViewHolder(v);
        } else if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.image_album_image_item, parent, false);
            return new ImageAlbumViewHolder(v, context);
        }
        // Any view type other than 0, 1 or 3 is rejected here.
        throw new IllegalArgumentException("Invalid view type: " + viewType);
    }

    protected abstract void bindInfo(AlbumInfoViewHolder holder);

    protected abstract void bindImage(ImageAlbumViewHolder holder, int position);

    public void addDelegate(ViewHolderAdapter<? extends RecyclerView.ViewHolder> adapter) {
        items.add(adapter);
    }

    /**
     * Get the number of header items.
     */
    public int getHeaderCount() {
        // Counts every added delegate, not only those that produce rows.
        return items.size();
    }
}
