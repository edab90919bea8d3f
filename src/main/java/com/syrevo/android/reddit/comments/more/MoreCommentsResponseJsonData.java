/*
 * Payload of a more-comments reply, holding the comment wrappers returned under "things" as an
 * array that may be null.
 */
package com.syrevo.android.reddit.comments.more;

import com.syrevo.android.reddit.things.objects.CommentThingWrapper;
import com.syrevo.android.reddit.things.postresponse.PostResponseData;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class MoreCommentsResponseJsonData implements PostResponseData {

    /**
     * Null when the reply's "things" was missing or not an array.
     */
    @JsonField
    private CommentThingWrapper[] things;

    public CommentThingWrapper[] getThings() {
        return things;
    }

    public void setThings(CommentThingWrapper[] things) {
        this.things = things;
    }

}
