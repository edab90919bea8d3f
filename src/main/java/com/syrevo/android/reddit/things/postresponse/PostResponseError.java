package com.syrevo.android.reddit.things.postresponse;

/**
 * One entry of a posting call's "errors" array.
 */
public interface PostResponseError {
    String getMessage();

    String getField();
}
