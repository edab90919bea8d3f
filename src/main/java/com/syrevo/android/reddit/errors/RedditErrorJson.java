/*
 * Holds the string fields of a Reddit error response; the generated mapper fills and reads them
 * through the setters and getters.
 */
package com.syrevo.android.reddit.errors;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class RedditErrorJson {

    /**
     * Each field stays null when it is absent from the JSON, and null fields are left out when
     * serialized.
     */
    @JsonField
    private String error;

    @JsonField
    private String reason;

    @JsonField
    private String explanation;

    @JsonField
    private String message;

    public String getError() {
        return error;
    }

    public String getExplanation() {
        return explanation;
    }

    public String getMessage() {
        return message;
    }

    public String getReason() {
        return reason;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
