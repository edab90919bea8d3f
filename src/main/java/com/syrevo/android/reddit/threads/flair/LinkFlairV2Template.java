/*
 * Holds one flair template: an id, text and type strings, the allowed content, an emoji limit, two
 * flags and a list of rich text spans. LinkFlairV2Template$$JsonObjectMapper fills it through the
 * setters and reads it back through the getters, mapping each field to a snake_case key such as
 * max_emojis.
 */
package com.syrevo.android.reddit.threads.flair;

import com.syrevo.android.reddit.things.objects.RichTextSpanData;
import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.ArrayList;

@JsonObject
public class LinkFlairV2Template {

    @JsonField
    private String allowableContent;
    @JsonField
    private String id;
    @JsonField
    private int maxEmojis;
    @JsonField
    private boolean modOnly;
    @JsonField
    private ArrayList<RichTextSpanData> richText = new ArrayList<>();
    @JsonField
    private String text;
    @JsonField
    private boolean textEditable;
    @JsonField
    private String type;

    public String getAllowableContent() {
        return allowableContent;
    }

    public String getId() {
        return id;
    }

    public int getMaxEmojis() {
        return maxEmojis;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes this template.
     */
    public ArrayList<RichTextSpanData> getRichText() {
        return richText;
    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    public boolean isModOnly() {
        return modOnly;
    }

    public boolean isTextEditable() {
        return textEditable;
    }

    public void setAllowableContent(String allowableContent) {
        this.allowableContent = allowableContent;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMaxEmojis(int maxEmojis) {
        this.maxEmojis = maxEmojis;
    }

    public void setModOnly(boolean modOnly) {
        this.modOnly = modOnly;
    }

    /**
     * Accepts null, which the mapper passes when richtext is not an array.
     */
    public void setRichText(ArrayList<RichTextSpanData> richText) {
        this.richText = richText;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextEditable(boolean textEditable) {
        this.textEditable = textEditable;
    }

    public void setType(String type) {
        this.type = type;
    }
}
