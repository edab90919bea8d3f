/*
 * Feeds an Imgur album into a RecyclerView, laid out as header rows, then one album info row, then
 * one row per image. getItemViewType, getItemId and the bind methods all map positions through the
 * same offset. setAlbum swaps the album and lets DiffUtil report which rows changed. Each image
 * row loads a size-picked JPEG through Glide, fits the image view to the fragment's view, and
 * shows a title, a linked description and an animation marker.
 */
package app.album2;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.syrevo.android.reddit.imgur.ImgurV3Album;
import com.syrevo.android.reddit.imgur.ImgurV3ImageItem;
import com.syrevo.android.redditdonation.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import app.browser.BaseBrowserFragment;
import app.image.ProgressImageTarget;
import app.imagealbum.AlbumInfoViewHolder;
import app.imagealbum.ImageAlbumAdapter;
import app.imagealbum.ImageAlbumViewHolder;
import app.util.ActivityContentViews;
import app.util.RelativeTimeFormat;
import app.util.ThingIds;

public class AlbumAdapter extends ImageAlbumAdapter {
    /**
     * Null until setAlbum is called. With a null album only header rows exist, because countItems
     * then counts the headers alone, so bindInfo and bindImage can read this field without a
     * check.
     */
    private ImgurV3Album album;
    public AlbumAdapter(final BaseBrowserFragment context) {
        super(context);
    }

    /**
     * Maps an adapter position to an index into album.getImages(), skipping the headers and the
     * info row; with two headers, position 3 gives image 0.
     */
    private int toAlbumIndex(final int itemPosition) {
        return itemPosition - 1 - getHeaderCount();
    }

    /**
     * Two headers and five images give 1 + 5 + 2 = 8 rows; a null album gives just the headers.
     */
    private int countItems(final ImgurV3Album album) {
        return (album != null ? 1 : 0)
                + (album != null && album.getImages() != null ? album.getImages().length : 0)
                + getHeaderCount();
    }

    /**
     * Uses the display's smaller side, so a 720x1280 display has 720, which is above 480 and at
     * most 832, and gets "l"; bindImage appends the suffix to the image id in the load URL.
     */
    private String pickImageSize() {
        final Size displaySize = ActivityContentViews.getDisplaySize(context.requireActivity());
        final int minorDimen = Math.min(displaySize.getWidth(), displaySize.getHeight());
        if (minorDimen <= 480) {
            return "m";
        } else if (minorDimen <= 832) {
            return "l";
        } else {
            return "h";
        }
    }

    private static String getQuantityText(final RecyclerView.ViewHolder holder, final int resId, final int quantity, final Object... formatArgs) {
        return holder.itemView.getContext().getResources().getQuantityString(resId, quantity, formatArgs);
    }

    private static String getText(final RecyclerView.ViewHolder holder, final int resId, final Object... formatArgs) {
        return holder.itemView.getContext().getString(resId, formatArgs);
    }

    /**
     * True only when both sizes are known and one side is at least four times the other, as in
     * 400x1600; bindImage then loads such images without Glide's transformation.
     */
    private boolean isExtremeAspect(final ImgurV3ImageItem imageInfo) {
        return imageInfo.getWidth() > 0 && imageInfo.getHeight() > 0 && (imageInfo.getWidth() >= imageInfo.getHeight() * 4 || imageInfo.getHeight() >= imageInfo.getWidth() * 4);
    }

    @Override
    protected void bindInfo(final AlbumInfoViewHolder holder) {
        holder.binding.title.setText(album.getTitle());
        // The badge shows only when the flag is exactly TRUE, so a null flag hides it.
        holder.binding.nsfw.setVisibility(Boolean.TRUE.equals(album.getNsfw()) ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(album.getAccountUrl())) {
            holder.binding.subtitle.setText(getText(holder, R.string.by_imgur_user_time_ago,album.getAccountUrl(), RelativeTimeFormat.formatTimeAgo(album.getDatetime())));
        } else {
            holder.binding.subtitle.setText(RelativeTimeFormat.formatTimeAgo(album.getDatetime()));
        }
        // A missing image array counts as zero images.
        final int imageCount = album.getImages() != null ? album.getImages().length : 0;
        holder.binding.imageCount.setText(getQuantityText(holder, R.plurals.image_count, imageCount, imageCount));
    }

    @Override
    protected void bindImage(final ImageAlbumViewHolder holder, final int itemIndex) {
        final int imageIndex = toAlbumIndex(itemIndex);
        final ImgurV3ImageItem imageInfo = album.getImages()[imageIndex];
        final String quality = pickImageSize();
        // The loaded URL always ends in .jpg, even for animated images; browserUrl keeps the
        // animated form.
        final String imageUrl = "https://i.imgur.com/" + imageInfo.getId() + quality + ".jpg";

        RequestBuilder<Drawable> r = Glide.with(context).load(imageUrl);
        if (isExtremeAspect(imageInfo)) {
            r = r.dontTransform();
        }
        r.into(new ProgressImageTarget<>(imageUrl, holder.imageTarget, holder.binding.imageProgress));
        // Animated images open as .gifv and others as .jpg; the URL is stored on the image view
        // under TAG_IMAGE_URL so it can be read back from the view.
        final String browserUrl = "https://i.imgur.com/" + imageInfo.getId() + (imageInfo.isAnimated() ? ".gifv" : ".jpg");

        holder.binding.image.setTag(R.id.TAG_IMAGE_URL, browserUrl);

        final View recyclerView = context.getView();
        // The view is resized only when the fragment's view and the image both report positive
        // sizes; otherwise the holder keeps the layout params it already had.
        if (recyclerView != null && recyclerView.getWidth() > 0 && recyclerView.getHeight() > 0
                && imageInfo.getWidth() > 0 && imageInfo.getHeight() > 0) {

            holder.binding.image.setMaxHeight(recyclerView.getHeight());

            final int availableWidth = recyclerView.getWidth();
            final int width = availableWidth;
            // The width fills the view, and the height follows the image's aspect but is capped at
            // the view's height: an 800x600 image in a 1080x1920 view gets 600*1080/800 = 810.
            final int height = Math.min(imageInfo.getHeight() * width / imageInfo.getWidth(), recyclerView.getHeight());
            ViewGroup.LayoutParams params = holder.binding.image.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(width, height);
            } else {
                params.width = width;
                params.height = height;
            }
            holder.binding.image.setLayoutParams(params);
        }

        // Set title, if any
        if (!TextUtils.isEmpty(imageInfo.getTitle())) {
            holder.binding.title.setVisibility(View.VISIBLE);
            holder.binding.title.setText(imageInfo.getTitle());
        } else {
            holder.binding.title.setVisibility(View.GONE);
        }

        // Set description, if any
        if (!TextUtils.isEmpty(imageInfo.getDescription())) {
            holder.binding.description.setVisibility(View.VISIBLE);
            // Prefers the prepared spannable over the raw text; LinkMovementMethod makes links in
            // it respond to taps, and the tag attaches the image item to the view.
            holder.binding.description.setText(imageInfo.getSpannable() != null ? imageInfo.getSpannable() : imageInfo.getDescription());
            holder.binding.description.setMovementMethod(LinkMovementMethod.getInstance());
            holder.binding.description.setTag(R.id.TAG_VIEW_CLICK, imageInfo);
        } else {
            holder.binding.description.setVisibility(View.GONE);
        }

        // Show video icon for animated images
        holder.binding.playAnimation.setVisibility(imageInfo.isAnimated() ? View.VISIBLE : View.GONE);
    }

    public void setAlbum(final ImgurV3Album newAlbum) {
        // The diff compares oldAlbum with newAlbum before the field changes, and it is dispatched
        // only after album holds the new value, so RecyclerView reads the new counts and view
        // types while it applies the changes.
        final ImgurV3Album oldAlbum = album;
        final DiffUtil.DiffResult result = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public boolean areContentsTheSame(final int oldItemPosition, final int newItemPosition) {
                // Contents count as unchanged whenever the item is the same, so matched rows are
                // moved but not rebound.
                return areItemsTheSame(oldItemPosition, newItemPosition);
            }

            @Override
            public boolean areItemsTheSame(final int oldItemPosition, final int newItemPosition) {
                // Header rows match by position, the info row matches when both albums share an
                // id, and image rows match by image id; any other pair, such as a header against
                // an image, counts as different.
                final int headerCount = getHeaderCount();
                if (oldItemPosition < headerCount && newItemPosition < headerCount) {
                    return oldItemPosition == newItemPosition;
                } else if (oldItemPosition == headerCount && newItemPosition == headerCount
                        && oldAlbum != null && newAlbum != null) {
                    return TextUtils.equals(oldAlbum.getId(), newAlbum.getId());
                } else {
                    final int oldIndex = toAlbumIndex(oldItemPosition);
                    final int newIndex = toAlbumIndex(newItemPosition);
                    final int oldImageCount = oldAlbum == null || oldAlbum.getImages() == null ? 0 : oldAlbum.getImages().length;
                    final int newImageCount = newAlbum == null || newAlbum.getImages() == null ? 0 : newAlbum.getImages().length;
                    if (oldIndex >= 0 && newIndex >= 0 && oldIndex < oldImageCount && newIndex < newImageCount) {
                        return oldAlbum != null && newAlbum != null
                                && TextUtils.equals(oldAlbum.getImages()[oldIndex].getId(), newAlbum.getImages()[newIndex].getId());
                    } else {
                        return false;
                    }
                }
            }

            @Override
            public int getNewListSize() {
                return countItems(newAlbum);
            }

            @Override
            public int getOldListSize() {
                return countItems(oldAlbum);
            }
        });

        album = newAlbum;
        result.dispatchUpdatesTo(this);
    }

    @Override
    public boolean isEmpty2() {
        return album == null;
    }

    @Override
    public int getItemCount() {
        return countItems(album);
    }

    @Override
    public long getItemId(int position) {
        // The ids come from decoding the album's or the image's base62 id into a long, so these
        // rows keep the same id across updates. Headers have no id, and any other row gets -2.
        final int type = getItemViewType(position);
        if (type == 3) {
            return RecyclerView.NO_ID;
        }

        final String id;
        if (type == 0) {
            id = album.getId();
        } else if (type == 1) {
            final int imageIndex = toAlbumIndex(position);
            id = album.getImages()[imageIndex].getId();
        } else {
            return -2L;
        }
        return ThingIds.base62Decode(id);
    }

    @Override
    public int getItemViewType(final int position) {
        // Type 3 marks headers, 0 the info row, 1 an image row and 2 anything else; getItemId
        // relies on this numbering.
        if (position < getHeaderCount()) {
            return 3;
        } else if (album != null && position == getHeaderCount()) {
            return 0;
        } else if (album != null && album.getImages() != null && toAlbumIndex(position) < album.getImages().length) {
            return 1;
        } else {
            return 2;
        }
    }
}
