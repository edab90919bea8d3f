/*
 * Holds a parsed gallery post and serves it as an AlbumDataSource. The item count and the items
 * come from the gallery_data array, and each item is paired with its metadata entry, looked up by
 * media id. After parsing, filterItemsWithMetadata trims the array to items that have metadata, so
 * getItem then finds an entry for every position.
 */
package com.syrevo.android.reddit.browser.redditgallery;

import galleryalbum.GalleryAlbumItem;
import app.imagealbum.AlbumDataSource;
import app.imagealbum.AlbumItem;

import com.syrevo.android.reddit.things.objects.ThreadMediaMetadataEntry;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.bluelinelabs.logansquare.annotation.OnJsonParseComplete;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@JsonObject
public class GalleryThreadThing implements AlbumDataSource {
    @JsonField
    private String author;
    @JsonField
    private long createdUtc;
    @JsonField
    private GalleryDataWrapper galleryData;
    @JsonField
    private String id;
    @JsonField
    private Map<String, ThreadMediaMetadataEntry> mediaMetadata;
    @JsonField
    private boolean over18;
    @JsonField
    private String title;
    @JsonField
    private String whitelistStatus;

    @Override
    public boolean isEmpty() {
        // Checks only for null parts; a gallery whose items were all filtered out reports false
        // here yet 0 from getItemCount.
        return galleryData == null || mediaMetadata == null;
    }

    @Override
    public int getItemCount() {
        if (galleryData == null || galleryData.getItems() == null) {
            return 0;
        }
        return galleryData.getItems().length;
    }

    public String getAuthor() {
        return author;
    }

    public long getCreatedUtc() {
        return createdUtc;
    }

    public GalleryDataWrapper getGalleryData() {
        return galleryData;
    }

    public String getId() {
        return id;
    }

    public Map<String, ThreadMediaMetadataEntry> getMediaMetadata() {
        return mediaMetadata;
    }

    @Override
    public AlbumItem getItem(int position) {
        // position must lie from 0 to getItemCount() minus 1, and galleryData and its items must
        // be non-null here, unlike in getItemCount.
        GalleryDataItem dataItem = galleryData.getItems()[position];
        // media can be null when the items were not filtered, as when the fields are filled
        // through setters.
        ThreadMediaMetadataEntry media = mediaMetadata.get(dataItem.getMediaId());
        return new GalleryAlbumItem(dataItem, media);
    }

    public String getTitle() {
        return title;
    }

    public String getWhitelistStatus() {
        return whitelistStatus;
    }

    public boolean getOver18() {
        return over18;
    }

    // Keeps only the gallery items that have media metadata.
    @OnJsonParseComplete
    void filterItemsWithMetadata() {
        // Does nothing unless the items and the metadata are both present; with no metadata map,
        // every item is kept.
        if (galleryData == null || galleryData.getItems() == null
                || mediaMetadata == null) {
            return;
        }

        // Indexes are gathered first because the output array needs its exact size up front.
        // Example: items with media ids a, b, c, where metadata holds a and c and b maps to null,
        // keep indexes 0 and 2, giving the two-item array [a, c] in the original order.
        List<Integer> keepList = new ArrayList<>();
        for (int i = 0; i < galleryData.getItems().length; i++) {
            String mediaId = galleryData.getItems()[i].getMediaId();
            if (mediaId != null && mediaMetadata.get(mediaId) != null) {
                keepList.add(i);
            }
        }

        GalleryDataItem[] galleryItems = new GalleryDataItem[keepList.size()];
        for (int i = 0; i < galleryItems.length; i++) {
            int keepListIndex = keepList.get(i);
            galleryItems[i] = galleryData.getItems()[keepListIndex];
        }

        // Replaces the array inside the GalleryDataWrapper, so getItemCount and getItem see only
        // the kept items.
        galleryData.setItems(galleryItems);
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCreatedUtc(long createdUtc) {
        this.createdUtc = createdUtc;
    }

    public void setGalleryData(GalleryDataWrapper galleryData) {
        this.galleryData = galleryData;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMediaMetadata(Map<String, ThreadMediaMetadataEntry> mediaMetadata) {
        this.mediaMetadata = mediaMetadata;
    }

    public void setOver18(boolean over18) {
        this.over18 = over18;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWhitelistStatus(String whitelistStatus) {
        this.whitelistStatus = whitelistStatus;
    }
}
