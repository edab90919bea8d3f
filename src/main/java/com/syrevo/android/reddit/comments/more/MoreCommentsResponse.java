/*
 * Top-level model of a more-comments reply, holding the inner "json" body and exposing it through
 * PostResponseEnvelope typed to MoreCommentsResponseJsonData.
 */
package com.syrevo.android.reddit.comments.more;

import com.syrevo.android.reddit.things.postresponse.PostResponseEnvelope;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class MoreCommentsResponse implements PostResponseEnvelope<MoreCommentsResponseJsonData> {

    @JsonField
    private MoreCommentsResponseJson json;

    @Override
    public MoreCommentsResponseJson getJson() {
        return json;
    }

    public void setJson(MoreCommentsResponseJson json) {
        this.json = json;
    }

}
