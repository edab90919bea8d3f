/*
 * Body of a reply under its "json" key, exposed through PostResponseBody. It pairs the parsed
 * "data" payload with the list of errors, and either may be null when absent.
 */
package com.syrevo.android.reddit.comments.more;

import com.syrevo.android.reddit.things.postresponse.PostResponseBody;
import com.syrevo.android.reddit.things.postresponse.RedditPostResponseError;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject
public class MoreCommentsResponseJson implements PostResponseBody<MoreCommentsResponseJsonData> {

    @JsonField
    private MoreCommentsResponseJsonData data;
    @JsonField
    private List<RedditPostResponseError> errors;

    /**
     * Returns null when the reply had no array-valued "errors" key, and an empty list for [].
     */
    @Override
    public List<RedditPostResponseError> getErrors() {
        return errors;
    }

    @Override
    public MoreCommentsResponseJsonData getData() {
        return data;
    }

    public void setData(MoreCommentsResponseJsonData data) {
        this.data = data;
    }

    public void setErrors(List<RedditPostResponseError> errors) {
        this.errors = errors;
    }

}
