/*
 * Holds one gallery entry read from JSON (caption, id, media id and outbound URL) and also acts as
 * a SpanRenderTask.Renderable, so a span renderer can hand back formatted text. The rendered
 * result arrives through onRendered and is kept in text, apart from the JSON fields, and
 * isCollapsed2 reports whether that has happened.
 */
package com.syrevo.android.reddit.browser.redditgallery;

import android.text.SpannableStringBuilder;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.ArrayList;
import java.util.Collections;

import app.comments.SpanRenderTask;

@JsonObject
public class GalleryDataItem implements SpanRenderTask.Renderable {
    @JsonField
    private String caption;
    @JsonField
    private String id;
    @JsonField(name = "media_id")
    private String mediaId;
    @JsonField(name = "outbound_url")
    private String outboundUrl;

    /**
     * Not annotated, so it is neither parsed nor serialized; it stays null until onRendered or
     * setText stores a value.
     */
    private CharSequence text;

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    @Override
    public boolean isRichText() {
        return false;
    }

    /**
     * Returns null, so the renderable offers no source text of its own; the rendered value is read
     * back through getText2.
     */
    @Override
    public String getText() {
        return null;
    }

    @Override
    public boolean isCollapsed2() {
        return getText2() != null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public void onRendered(SpannableStringBuilder spannableStringBuilder) {
        setText(spannableStringBuilder);
    }

    @Override
    public ArrayList<String> getLinkUrls() {
        // Always a one-element list, even when outboundUrl is null, in which case that single
        // element is null.
        return new ArrayList<>(Collections.singletonList(this.outboundUrl));
    }

    public CharSequence getText2() {
        return this.text;
    }

    public void setText(CharSequence text) {
        this.text = text;
    }

    @Override
    public ArrayList<String> getLinkTexts() {
        // The URL doubles as its own link text, so this list lines up index for index with
        // getLinkUrls.
        return new ArrayList<>(Collections.singletonList(this.outboundUrl));
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getOutboundUrl() {
        return outboundUrl;
    }

    public void setOutboundUrl(String outboundUrl) {
        this.outboundUrl = outboundUrl;
    }
}
