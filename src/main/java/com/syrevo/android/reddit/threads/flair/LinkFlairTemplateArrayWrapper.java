/*
 * Holds the array of flair templates that the generated mapper reads from and writes to the JSON
 * key "choices".
 */
package com.syrevo.android.reddit.threads.flair;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class LinkFlairTemplateArrayWrapper {

    @JsonField
    private LinkFlairTemplate[] templates;

    public LinkFlairTemplate[] getTemplates() {
        return templates;
    }

    public void setTemplates(LinkFlairTemplate[] templates) {
        this.templates = templates;
    }

}
