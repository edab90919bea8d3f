/*
 * Reads and writes a GalleryDataWrapper whose only JSON field, items, is an array of gallery
 * entries. parse walks the top-level object field by field, and parseField builds the array by
 * handing each element to the GalleryDataItem mapper; serialize mirrors this, writing each element
 * through the same mapper.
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

public final class GalleryDataWrapper$$JsonObjectMapper extends JsonMapper<GalleryDataWrapper> {

  /**
   * Looked up once when the class loads and shared by every parse and serialize call.
   */
  private static final JsonMapper<GalleryDataItem> COM_SYREVO_ANDROID_REDDIT_BROWSER_REDDITGALLERY_GALLERYDATAITEM__JSONOBJECTMAPPER = LoganSquare.mapperFor(GalleryDataItem.class);

  @Override
  public GalleryDataWrapper parse(JsonParser jsonParser) throws IOException {
    GalleryDataWrapper instance = new GalleryDataWrapper();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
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
  public void parseField(GalleryDataWrapper instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("items".equals(fieldName)) {
      // A JSON null or any non-array value for items sets the field to null instead of leaving an
      // earlier value.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<GalleryDataItem> collection1 = new ArrayList<GalleryDataItem>();
        // Each nextToken lands on an element's START_OBJECT, which the item mapper takes as
        // already positioned, and its field loop stops on that element's END_OBJECT.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          GalleryDataItem item1 = COM_SYREVO_ANDROID_REDDIT_BROWSER_REDDITGALLERY_GALLERYDATAITEM__JSONOBJECTMAPPER.parse(jsonParser);
          // A non-object element makes the item mapper return null, and that null is kept, so for
          // [{}, 5] the array has two slots and the second is null.
          collection1.add(item1);
        }
        instance.setItems(collection1.toArray(new GalleryDataItem[collection1.size()]));
      } else {
        instance.setItems(null);
      }
    }
  }

  @Override
  public void serialize(GalleryDataWrapper object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    GalleryDataItem[] lista = object.getItems();
    // A null array omits the items key entirely, while an empty array writes items as [].
    if (lista != null) {
      jsonGenerator.writeFieldName("items");
      jsonGenerator.writeStartArray();
      for (GalleryDataItem object1 : lista) {
        // Null slots are dropped on output, so the array written can be shorter than the one held.
        if (object1 != null) {
          COM_SYREVO_ANDROID_REDDIT_BROWSER_REDDITGALLERY_GALLERYDATAITEM__JSONOBJECTMAPPER.serialize(object1, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
