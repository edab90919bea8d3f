/*
 * Holds one link flair template with a CSS class, position, template id and text, filled from JSON
 * through the generated mapper. Besides the single cssClass, every non-empty value passed to
 * setCssClass is also collected in cssClasses.
 */
package com.syrevo.android.reddit.threads.flair;

import android.text.TextUtils;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.ArrayList;

@JsonObject
public class LinkFlairTemplate {

    @JsonField
    private String cssClass;

    @JsonField
    private String position;

    @JsonField
    private String templateId;

    @JsonField
    private String text;

    /**
     * Only grows. Duplicates are kept, and nothing clears it.
     */
    private final ArrayList<String> cssClasses = new ArrayList<String>();

    public void addCssClass(String cssClass) {
        cssClasses.add(cssClass);
    }

    public ArrayList<String> getCssClasses() {
        return cssClasses;
    }

    public String getCssClass() { return cssClass; }

    public String getPosition() { return position; }

    public String getTemplateId() { return templateId; }

    public String getText() { return text; }

    /**
     * Example: setCssClass("a") then setCssClass("b") leaves cssClass as "b" and cssClasses as
     * ["a", "b"]. An empty or null value updates cssClass but is not added.
     */
    public void setCssClass(String cssClass) {
        this.cssClass = cssClass;
        if (! TextUtils.isEmpty(cssClass)) {
            addCssClass(cssClass);
        }
    }

    public void setPosition(String position) { this.position = position; }

    public void setTemplateId(String templateId) { this.templateId = templateId; }

    public void setText(String text) { this.text = text; }

}
