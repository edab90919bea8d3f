/*
 * Plain holder for one announcement. The mapper in the same package fills the package-private
 * fields straight from the JSON keys, and the getters only read them. Numeric fields stay 0 and
 * text fields stay null when their keys are absent.
 */
package com.syrevo.android.reddit.firebase;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * The announcement held in the remote config value "rif_announcement".
 */
@JsonObject
public class RifRemoteAnnouncementJson {
    @JsonField
    long id;
    @JsonField
    int minAppVersionCode;
    @JsonField
    int maxAppVersionCode;
    @JsonField
    String title;
    @JsonField
    String message;
    @JsonField
    String url;

    public long getId() {
        return id;
    }

    public int getMinAppVersionCode() {
        return minAppVersionCode;
    }

    public int getMaxAppVersionCode() {
        return maxAppVersionCode;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getUrl() {
        return url;
    }
}
