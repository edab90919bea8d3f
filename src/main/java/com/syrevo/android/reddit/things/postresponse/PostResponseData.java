package com.syrevo.android.reddit.things.postresponse;

/**
 * The "data" part of a posting call's reply.
 */
public interface PostResponseData {
}
