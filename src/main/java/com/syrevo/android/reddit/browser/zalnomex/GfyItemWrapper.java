/*
 * Carries a single GfyItem that its JSON mapper reads from and writes to the gfyItem key; it stays
 * null when that key is absent.
 */
package com.syrevo.android.reddit.browser.zalnomex;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class GfyItemWrapper {

    @JsonField
    private GfyItem gfyItem;

    public GfyItem getGfyItem() {
        return gfyItem;
    }

    public void setGfyItem(GfyItem gfyItem) {
        this.gfyItem = gfyItem;
    }
}
