/*
 * Wraps a single WikiPage under a "data" key and returns it from DataWrapper.getData with the
 * narrower WikiPage type.
 */
package com.syrevo.android.reddit.wiki.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import model.DataWrapper;

@JsonObject
public class WikiPageWrapper implements DataWrapper {

    @JsonField
    private WikiPage data;

    @Override
    public WikiPage getData() {
        return data;
    }

    public void setData(WikiPage data) {
        this.data = data;
    }

}
