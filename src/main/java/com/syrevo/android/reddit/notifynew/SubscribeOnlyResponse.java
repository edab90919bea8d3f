/*
 * Holds the push service's subscribe reply, a list of per-subreddit results and an overall success
 * flag, filled through its setters by SubscribeOnlyResponse$$JsonObjectMapper.
 */
package com.syrevo.android.reddit.notifynew;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject
public class SubscribeOnlyResponse {

    @JsonField
    private List<SubscribeEachResponse> results;
    @JsonField
    private boolean success;

    public List<SubscribeEachResponse> getResults() {
        return results;
    }

    public boolean getSuccess() {
        return success;
    }

    public void setResults(List<SubscribeEachResponse> results) {
        this.results = results;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
