/*
 * Turns a JSON object into a GalleryInfoApiListingWrapper and back. Its single listing is read
 * from and written under the key "data". That nested object goes to the GalleryInfoApiListing
 * mapper, which is looked up once through LoganSquare and kept in a static field. Parsing walks
 * the fields in order and ignores any other key.
 */
package com.syrevo.android.reddit.browser.redditgallery;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class GalleryInfoApiListingWrapper$$JsonObjectMapper extends JsonMapper<GalleryInfoApiListingWrapper> {
  private static final JsonMapper<GalleryInfoApiListing> COM_SYREVO_ANDROID_REDDIT_BROWSER_REDDITGALLERY_GALLERYINFOAPILISTING__JSONOBJECTMAPPER = LoganSquare.mapperFor(GalleryInfoApiListing.class);

  @Override
  public GalleryInfoApiListingWrapper parse(JsonParser jsonParser) throws IOException {
    GalleryInfoApiListingWrapper instance = new GalleryInfoApiListingWrapper();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any value that is not an object, including JSON null, yields null rather than an empty
    // wrapper; skipChildren first passes over an array so the parser stays in step.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Moves past any value that parseField did not read, such as an unknown nested object; after
      // a nested parse the parser already sits on the end token, so this does nothing.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(GalleryInfoApiListingWrapper instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("data".equals(fieldName)) {
      instance.setListing(COM_SYREVO_ANDROID_REDDIT_BROWSER_REDDITGALLERY_GALLERYINFOAPILISTING__JSONOBJECTMAPPER.parse(jsonParser));
    }
  }

  @Override
  public void serialize(GalleryInfoApiListingWrapper object, JsonGenerator jsonWriter, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonWriter.writeStartObject();
    }

    // A null listing is left out rather than written as "data": null.
    if (object.getListing() != null) {
      jsonWriter.writeFieldName("data");
      COM_SYREVO_ANDROID_REDDIT_BROWSER_REDDITGALLERY_GALLERYINFOAPILISTING__JSONOBJECTMAPPER.serialize(object.getListing(), jsonWriter, true);
    }

    if (writeStartAndEnd) {
      jsonWriter.writeEndObject();
    }
  }
}
