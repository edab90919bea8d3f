package com.syrevo.android.reddit.things.postresponse;

import java.util.List;

/**
 * The "json" object of a posting call's reply: its errors and its data.
 */
public interface PostResponseBody<T extends PostResponseData> {
    List<RedditPostResponseError> getErrors();

    T getData();
}
