/*
 * Holds the fields of one uploaded image, which its generated JSON mapper fills from the
 * @JsonField properties, and also serves as a SpanRenderTask renderable. As a renderable it offers
 * no text, says it is not rich text, exposes two lists for link URLs and link texts, and keeps the
 * SpannableStringBuilder handed to onRendered.
 */
package com.syrevo.android.reddit.imgur;

import android.text.Spannable;
import android.text.SpannableStringBuilder;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.ArrayList;

import app.comments.SpanRenderTask;

@JsonObject
public class ImgurV3ImageItem implements SpanRenderTask.Renderable {
  @JsonField private String id;
  @JsonField private String title;
  @JsonField private String description;
  @JsonField private String type;
  @JsonField private boolean animated;
  @JsonField private int width;
  @JsonField private int height;
  @JsonField private long size;
  @JsonField private String link;
  @JsonField private String deletehash;
  /**
   * Boxed so that a missing or null nsfw value stays distinct from false; the mapper writes it
   * only when it is non-null.
   */
  @JsonField private Boolean nsfw;

  /**
   * Not a JSON field; it is assigned only through setSpannable, which onRendered also uses.
   */
  private Spannable spannable;
  /**
   * getLinkUrls and getStringList return this same list, so additions through one are seen through
   * the other. It starts empty, is never replaced and is not serialised.
   */
  private final ArrayList<String> strings = new ArrayList<>();
  /**
   * getLinkTexts and getMoreStrings share this list in the same way.
   */
  private final ArrayList<String> moreStrings = new ArrayList<>();

  public ImgurV3ImageItem() {}

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public boolean isAnimated() {
    return animated;
  }

  public void setAnimated(boolean animated) {
    this.animated = animated;
  }

  public int getWidth() {
    return width;
  }

  public void setWidth(int width) {
    this.width = width;
  }

  public int getHeight() {
    return height;
  }

  public void setHeight(int height) {
    this.height = height;
  }

  public long getSize() {
    return size;
  }

  public void setSize(long size) {
    this.size = size;
  }

  public String getLink() {
    return link;
  }

  public void setLink(String link) {
    this.link = link;
  }

  public String getDeletehash() {
    return deletehash;
  }

  public void setDeletehash(String deletehash) {
    this.deletehash = deletehash;
  }

  public Spannable getSpannable() {
    return spannable;
  }

  public void setSpannable(final Spannable spannable) {
    this.spannable = spannable;
  }

  public Boolean getNsfw() {
    return nsfw;
  }

  public void setNsfw(Boolean nsfw) {
    this.nsfw = nsfw;
  }

  @Override
  public boolean isRichText() {
    return false;
  }

  @Override
  public boolean isCollapsed2() {
    // False until onRendered or setSpannable stores a non-null spannable, then true.
    return getSpannable() != null;
  }

  @Override
  public String getText() {
    return null;
  }

  @Override
  public ArrayList<String> getLinkUrls() {
    return strings;
  }

  @Override
  public void onRendered(final SpannableStringBuilder spannableStringBuilder) {
    // Stores the rendered builder itself as the spannable, which turns isCollapsed2 true.
    this.setSpannable(spannableStringBuilder);
  }

  public ArrayList<String> getStringList() {
    return strings;
  }

  @Override
  public ArrayList<String> getLinkTexts() {
    return moreStrings;
  }

  public ArrayList<String> getMoreStrings() {
    return moreStrings;
  }
}
