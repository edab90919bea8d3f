/*
 * Reads and writes the envelope around a gallery post: a string under "kind" and the post itself
 * under "data". The post is handed to the GalleryThreadThing mapper, so its item filtering runs as
 * part of this parse. Keys other than these two are skipped.
 */
package com.syrevo.android.reddit.browser.redditgallery;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class GalleryThreadThingWrapper$$JsonObjectMapper extends JsonMapper<GalleryThreadThingWrapper> {
  private static final JsonMapper<GalleryThreadThing> COM_SYREVO_ANDROID_REDDIT_BROWSER_REDDITGALLERY_GALLERYTHREADTHING__JSONOBJECTMAPPER = LoganSquare.mapperFor(GalleryThreadThing.class);

  @Override
  public GalleryThreadThingWrapper parse(JsonParser jsonParser) throws IOException {
    GalleryThreadThingWrapper instance = new GalleryThreadThingWrapper();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any value that is not an object, including JSON null, gives null rather than an empty
    // wrapper.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      // Steps from the key onto its value so that parseField starts on the value's first token.
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips the rest of any object or array value that parseField did not consume; a consumed
      // data object leaves the parser on its end token, where this has no effect.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(GalleryThreadThingWrapper instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("data".equals(fieldName)) {
      instance.setData(COM_SYREVO_ANDROID_REDDIT_BROWSER_REDDITGALLERY_GALLERYTHREADTHING__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("kind".equals(fieldName)) {
      instance.setKind(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(GalleryThreadThingWrapper object, JsonGenerator jsonWriter, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonWriter.writeStartObject();
    }

    // A null data or kind is left out of the output rather than written as JSON null.
    if (object.getData() != null) {
      jsonWriter.writeFieldName("data");
      COM_SYREVO_ANDROID_REDDIT_BROWSER_REDDITGALLERY_GALLERYTHREADTHING__JSONOBJECTMAPPER.serialize(object.getData(), jsonWriter, true);
    }

    if (object.getKind() != null) {
      jsonWriter.writeStringField("kind", object.getKind());
    }

    if (writeStartAndEnd) {
      jsonWriter.writeEndObject();
    }
  }
}
