package com.syrevo.android.reddit.things;

/**
 * The comment screen's offset below its header: set when the header's height changes, cleared when
 * the view goes.
 */
public class ImageAlbumStore {

    private int topOffset;

    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
    }

    public int getTopOffset() {
        return topOffset;
    }

    public void release() {
        topOffset = 0;
    }
}
