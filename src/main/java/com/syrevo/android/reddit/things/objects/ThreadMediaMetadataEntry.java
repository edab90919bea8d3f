/*
 * Holds metadata for one media item: a mime type, a status, a type string, a source image and an
 * array of previews, all filled through setters by the JSON mapper. getBestImage and isAnimated
 * derive display choices from these fields.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class ThreadMediaMetadataEntry {

    @JsonField(name = "m")
    private String mimeType;

    @JsonField
    private String status;

    @JsonField(name = "e")
    private String type;

    @JsonField(name = "p")
    private ThreadMediaMetadataPreviewImage[] previews;

    @JsonField(name = "s")
    private ThreadMediaMetadataPreviewImage source;

    public String getMimeType() {
        return this.mimeType;
    }

    public ThreadMediaMetadataPreviewImage[] getPreviews() {
        return this.previews;
    }

    public ThreadMediaMetadataPreviewImage getSource() {
        return this.source;
    }

    // Largest preview by area, falling back to the source image.
    public ThreadMediaMetadataPreviewImage getBestImage() {
        ThreadMediaMetadataPreviewImage bestPreview = null;
        long bestArea = 0;
        if (this.previews != null) {
            for (ThreadMediaMetadataPreviewImage preview : this.previews) {
                // Areas are compared strictly, so among equal areas the first preview wins. For
                // example, with previews of 640x480 (area 307200) and 320x240 (area 76800), the
                // first is chosen.
                long area = preview.getWidth() * preview.getHeight();
                if (area > bestArea) {
                    bestArea = area;
                    bestPreview = preview;
                }
            }
        }
        // With no previews, or only zero-area ones, the result falls back to source, which may
        // itself be null.
        if (bestPreview == null) bestPreview = this.source;
        return bestPreview;
    }

    public String getType() {
        return this.type;
    }

    /**
     * Compares against the type read from JSON key e; a null type gives false.
     */
    public boolean isAnimated() {
        return "AnimatedImage".equals(this.type);
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setPreviews(ThreadMediaMetadataPreviewImage[] previews) {
        this.previews = previews;
    }

    public void setSource(ThreadMediaMetadataPreviewImage source) {
        this.source = source;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }
}
