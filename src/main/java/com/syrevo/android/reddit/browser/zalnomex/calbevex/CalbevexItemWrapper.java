package com.syrevo.android.reddit.browser.zalnomex.calbevex;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * Holds a single CalbevexItem under the JSON key "gif".
 */
@JsonObject
public class CalbevexItemWrapper {
    @JsonField
    private CalbevexItem gif;

    public CalbevexItem getGif() {
        return gif;
    }

    public void setGif(CalbevexItem gif) {
        this.gif = gif;
    }
}
