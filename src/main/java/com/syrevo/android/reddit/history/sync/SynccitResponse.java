package com.syrevo.android.reddit.history.sync;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * The Synccit API's plain reply: {"success": "..."} or {"error": "..."}.
 */
@JsonObject
public class SynccitResponse {
    @JsonField(name = "success")
    String success;
    @JsonField(name = "error")
    String error;
}
