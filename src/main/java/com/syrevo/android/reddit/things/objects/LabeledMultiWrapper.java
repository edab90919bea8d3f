/*
 * Wraps a LabeledMulti in an envelope with a kind tag and three error-detail properties:
 * explanation, fields and reason. Each error-detail setter logs its value under this class's tag
 * before storing it. The mapper fills the object through these setters, so each such value read
 * from JSON is logged.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import app.log.AppLog;

@JsonObject
public class LabeledMultiWrapper {
    /**
     * Tag shared by every log line these setters write.
     */
    private static final String TAG = LabeledMultiWrapper.class.getSimpleName();

    @JsonField
    private LabeledMulti data;
    @JsonField
    private String explanation;
    @JsonField
    private String[] fields;
    @JsonField
    private String kind;
    @JsonField
    private String reason;

    public LabeledMultiWrapper() { }

    public LabeledMulti getData() {
        return data;
    }

    public String getExplanation() {
        return explanation;
    }

    public String[] getFields() {
        return fields;
    }

    public String getKind() {
        return kind;
    }

    public String getReason() {
        return reason;
    }

    public void setData(LabeledMulti data) {
        this.data = data;
    }

    public void setExplanation(String explanation) {
        AppLog.tagged(TAG).info("Error explanation: %s", explanation);
        this.explanation = explanation;
    }

    public void setFields(String[] fields) {
        // The array is wrapped in Object[] so it reaches the formatter as one argument instead of
        // being spread across the varargs.
        AppLog.tagged(TAG).info("Error fields: %s", new Object[]{fields});
        this.fields = fields;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setReason(String reason) {
        AppLog.tagged(TAG).info("Error reason: %s", reason);
        this.reason = reason;
    }
}
