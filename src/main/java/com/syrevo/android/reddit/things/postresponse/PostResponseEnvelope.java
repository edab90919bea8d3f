package com.syrevo.android.reddit.things.postresponse;

/**
 * A posting call's reply: {"json": {"errors": [...], "data": {...}}}.
 */
public interface PostResponseEnvelope<T extends PostResponseData> {
    PostResponseBody<T> getJson();
}
