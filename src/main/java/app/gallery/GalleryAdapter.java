/*
 * Lists a loaded gallery below the base adapter's header rows. Positions below getHeaderCount are
 * headers (view type 3), the next position is the info row (type 0), and every later position is
 * an image row (type 1). setGallery swaps in the data and refreshes the whole list. Until a
 * non-empty gallery is set, getItemCount counts only the headers, so bindInfo and bindImage, which
 * read gallery without a null check, get no rows to bind.
 */
package app.gallery;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.syrevo.android.reddit.browser.redditgallery.GalleryThreadThing;
import com.syrevo.android.redditdonation.R;

import app.browser.BaseBrowserFragment;
import app.imagealbum.AlbumInfoViewHolder;
import app.imagealbum.AlbumItem;
import app.image.ProgressImageTarget;
import app.imagealbum.ImageAlbumAdapter;
import app.imagealbum.ImageAlbumViewHolder;
import app.util.RelativeTimeFormat;

/**
 * Rows as in album2's AlbumAdapter: the header rows, one info row once a gallery is set, then one
 * row per gallery item.
 */
public class GalleryAdapter extends ImageAlbumAdapter {
    /**
     * Null until setGallery is called; isEmpty2 treats null the same as an empty gallery.
     */
    private GalleryThreadThing gallery;

    public GalleryAdapter(BaseBrowserFragment context) {
        super(context);
    }

    /**
     * Maps an adapter position to an index into the gallery by skipping the headers and the one
     * info row: with 2 headers, position 3 is item 0.
     */
    private int toItemIndex(int position) {
        return position - 1 - getHeaderCount();
    }

    public void setGallery(GalleryThreadThing gallery) {
        this.gallery = gallery;
        notifyDataSetChanged();
    }

    @Override
    protected void bindInfo(AlbumInfoViewHolder holder) {
        holder.binding.title.setText(gallery.getTitle());
        holder.binding.nsfw.setVisibility(gallery.getOver18() ? View.VISIBLE : View.GONE);
        holder.binding.subtitle.setText(holder.itemView.getContext().getString(R.string.by_imgur_user_time_ago,
                gallery.getAuthor(), RelativeTimeFormat.formatTimeAgo(gallery.getCreatedUtc())));
        int count = gallery.getItemCount();
        holder.binding.imageCount.setText(holder.itemView.getContext().getResources()
                .getQuantityString(R.plurals.image_count, count, count));
    }

    @Override
    protected void bindImage(ImageAlbumViewHolder holder, int position) {
        AlbumItem item = gallery.getItem(toItemIndex(position));
        // The item's subtitle serves as the image URL. The same string is stored as a tag on the
        // image view under TAG_IMAGE_URL, so later code can read which URL the view shows.
        String imageUrl = item.getSubtitle();
        Glide.with(context).load(imageUrl)
                .into(new ProgressImageTarget<>(imageUrl, holder.imageTarget, holder.binding.imageProgress));
        holder.binding.image.setTag(R.id.TAG_IMAGE_URL, imageUrl);

        // An item with a null or empty title has its title view hidden, so a recycled row does not
        // keep the previous item's title.
        if (!TextUtils.isEmpty(item.getTitle())) {
            holder.binding.title.setVisibility(View.VISIBLE);
            holder.binding.title.setText(item.getTitle());
        } else {
            holder.binding.title.setVisibility(View.GONE);
        }
        // Gallery items never show a description, whatever the recycled row showed before.
        holder.binding.description.setVisibility(View.GONE);
    }

    @Override
    public boolean isEmpty2() {
        return gallery == null || gallery.isEmpty();
    }

    @Override
    public int getItemCount() {
        // With 2 headers and 5 items this gives 2 + 1 + 5 = 8; an unset or empty gallery gives
        // only the headers, with no info row.
        return getHeaderCount() + (isEmpty2() ? 0 : 1 + gallery.getItemCount());
    }

    @Override
    public long getItemId(int position) {
        // Header rows report no stable id; every other row uses its position as its id.
        return getItemViewType(position) == 3 ? RecyclerView.NO_ID : position;
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderCount()) {
            return 3;
        } else if (position == getHeaderCount()) {
            return 0;
        }
        return 1;
    }
}
