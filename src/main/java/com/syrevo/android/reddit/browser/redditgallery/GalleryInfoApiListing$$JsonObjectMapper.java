/*
 * Reads and writes a GalleryInfoApiListing whose one JSON field, children, is an array of
 * GalleryThreadThingWrapper objects. parse loops over the top-level fields and passes each to
 * parseField, which collects the array by delegating every element to the wrapper's own mapper;
 * serialize writes the array back element by element through that mapper.
 */
package com.syrevo.android.reddit.browser.redditgallery;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class GalleryInfoApiListing$$JsonObjectMapper extends JsonMapper<GalleryInfoApiListing> {

  /**
   * Fetched once from LoganSquare when the class loads and reused by both directions.
   */
  private static final JsonMapper<GalleryThreadThingWrapper> COM_SYREVO_ANDROID_REDDIT_BROWSER_REDDITGALLERY_GALLERYTHREADTHINGWRAPPER__JSONOBJECTMAPPER = LoganSquare.mapperFor(GalleryThreadThingWrapper.class);

  @Override
  public GalleryInfoApiListing parse(JsonParser jsonParser) throws IOException {
    GalleryInfoApiListing instance = new GalleryInfoApiListing();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A top-level value that is not an object is skipped and the whole listing comes back as null.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(GalleryInfoApiListing instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("children".equals(fieldName)) {
      // Any value other than an array, a JSON null included, leaves children set to null.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<GalleryThreadThingWrapper> collection1 = new ArrayList<GalleryThreadThingWrapper>();
        // The loop ends on END_ARRAY, so an empty array [] yields a zero-length array rather than
        // null.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          GalleryThreadThingWrapper item1 = COM_SYREVO_ANDROID_REDDIT_BROWSER_REDDITGALLERY_GALLERYTHREADTHINGWRAPPER__JSONOBJECTMAPPER.parse(jsonParser);
          // Whatever the element mapper returns, null included, is appended, so the array length
          // always equals the number of JSON elements.
          collection1.add(item1);
        }
        instance.setChildren(collection1.toArray(new GalleryThreadThingWrapper[collection1.size()]));
      } else {
        instance.setChildren(null);
      }
    }
  }

  @Override
  public void serialize(GalleryInfoApiListing object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    GalleryThreadThingWrapper[] lista = object.getChildren();
    // When children is null the key is left out of the output altogether.
    if (lista != null) {
      jsonGenerator.writeFieldName("children");
      jsonGenerator.writeStartArray();
      for (GalleryThreadThingWrapper object1 : lista) {
        // Null elements are skipped, so a held array with null slots serializes to a shorter JSON
        // array.
        if (object1 != null) {
          COM_SYREVO_ANDROID_REDDIT_BROWSER_REDDITGALLERY_GALLERYTHREADTHINGWRAPPER__JSONOBJECTMAPPER.serialize(object1, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
