/*
 * Wraps a WikiPageList under a "data" key and returns it from DataWrapper.getData with the
 * narrower WikiPageList type.
 */
package com.syrevo.android.reddit.wiki.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import model.DataWrapper;
import model.WikiPageList;

@JsonObject
public class WikiPageListingWrapper implements DataWrapper {

    @JsonField
    private WikiPageList data;

    @Override
    public WikiPageList getData() {
        return data;
    }

    public void setData(WikiPageList data) {
        this.data = data;
    }

}
