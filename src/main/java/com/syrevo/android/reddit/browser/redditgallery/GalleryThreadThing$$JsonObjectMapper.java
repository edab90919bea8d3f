/*
 * Reads one gallery post object into a GalleryThreadThing and writes it back out. Scalar keys go
 * straight to setters and gallery_data goes to the GalleryDataWrapper mapper. media_metadata
 * becomes a HashMap from media id to ThreadMediaMetadataEntry, with each value parsed by that
 * entry's mapper. Once every key has been read, parse calls filterItemsWithMetadata so the item
 * array keeps only items whose metadata is present. Unknown keys are skipped, and a repeated key
 * overwrites the earlier value through its setter.
 */
package com.syrevo.android.reddit.browser.redditgallery;

import com.syrevo.android.reddit.things.objects.ThreadMediaMetadataEntry;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class GalleryThreadThing$$JsonObjectMapper extends JsonMapper<GalleryThreadThing> {
  private static final JsonMapper<ThreadMediaMetadataEntry> COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIAMETADATAENTRY__JSONOBJECTMAPPER = LoganSquare.mapperFor(ThreadMediaMetadataEntry.class);
  private static final JsonMapper<GalleryDataWrapper> COM_SYREVO_ANDROID_REDDIT_BROWSER_REDDITGALLERY_GALLERYDATAWRAPPER__JSONOBJECTMAPPER = LoganSquare.mapperFor(GalleryDataWrapper.class);

  @Override
  public GalleryThreadThing parse(JsonParser jsonParser) throws IOException {
    GalleryThreadThing instance = new GalleryThreadThing();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Input that is not an object, such as JSON null or an array, returns null.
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
    // Runs only after the whole object has been read, because gallery_data and media_metadata can
    // arrive in either order and the filter needs both.
    instance.filterItemsWithMetadata();
    return instance;
  }

  @Override
  public void parseField(GalleryThreadThing instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("author".equals(fieldName)) {
      instance.setAuthor(jsonParser.getValueAsString(null));
    } else if ("created_utc".equals(fieldName)) {
      // getValueAsLong gives 0 when the value cannot be read as a number, so an unreadable
      // timestamp becomes 0.
      instance.setCreatedUtc(jsonParser.getValueAsLong());
    } else if ("gallery_data".equals(fieldName)) {
      instance.setGalleryData(COM_SYREVO_ANDROID_REDDIT_BROWSER_REDDITGALLERY_GALLERYDATAWRAPPER__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("id".equals(fieldName)) {
      instance.setId(jsonParser.getValueAsString(null));
    } else if ("media_metadata".equals(fieldName)) {
      // Only an object builds a map; any other value, JSON null included, leaves mediaMetadata
      // null, and the later skipChildren passes over an array.
      if (jsonParser.getCurrentToken() == JsonToken.START_OBJECT) {
        HashMap<String, ThreadMediaMetadataEntry> map1 = new HashMap<>();
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
          // Here the token is the field name, so getText returns the media id that keys this
          // entry.
          String string = jsonParser.getText();
          jsonParser.nextToken();

          // A JSON null entry is stored as a null value under its key, and filterItemsWithMetadata
          // then treats that id as having no metadata.
          if (jsonParser.getCurrentToken() == JsonToken.VALUE_NULL) {
            map1.put(string, null);
          } else {
            ThreadMediaMetadataEntry mapValue = COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIAMETADATAENTRY__JSONOBJECTMAPPER.parse(jsonParser);
            map1.put(string, mapValue);
          }
        }
        instance.setMediaMetadata(map1);
      } else {
        instance.setMediaMetadata(null);
      }
    } else if ("over_18".equals(fieldName)) {
      // getValueAsBoolean yields false for a value it cannot read as a boolean.
      instance.setOver18(jsonParser.getValueAsBoolean());
    } else if ("title".equals(fieldName)) {
      instance.setTitle(jsonParser.getValueAsString(null));
    } else if ("whitelist_status".equals(fieldName)) {
      instance.setWhitelistStatus(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(GalleryThreadThing object, JsonGenerator jsonWriter, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonWriter.writeStartObject();
    }

    if (object.getAuthor() != null) {
      jsonWriter.writeStringField("author", object.getAuthor());
    }
    // created_utc and over_18 are primitives, so they are always written, as 0 and false if they
    // were absent from the parsed input.
    jsonWriter.writeNumberField("created_utc", object.getCreatedUtc());

    if (object.getGalleryData() != null) {
      jsonWriter.writeFieldName("gallery_data");
      COM_SYREVO_ANDROID_REDDIT_BROWSER_REDDITGALLERY_GALLERYDATAWRAPPER__JSONOBJECTMAPPER.serialize(object.getGalleryData(), jsonWriter, true);
    }

    if (object.getId() != null) {
      jsonWriter.writeStringField("id", object.getId());
    }

    Map<String, ThreadMediaMetadataEntry> lmap = object.getMediaMetadata();
    // A null map writes no key, while null entries inside the map are written as JSON null, so
    // they read back as null values.
    if (lmap != null) {
      jsonWriter.writeFieldName("media_metadata");
      jsonWriter.writeStartObject();
      for (Map.Entry<String, ThreadMediaMetadataEntry> entry : lmap.entrySet()) {
        jsonWriter.writeFieldName(entry.getKey().toString());
        if (entry.getValue() != null) {
          COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIAMETADATAENTRY__JSONOBJECTMAPPER.serialize(entry.getValue(), jsonWriter, true);
        } else {
          jsonWriter.writeNull();
        }
      }
      jsonWriter.writeEndObject();
    }
    jsonWriter.writeBooleanField("over_18", object.getOver18());

    if (object.getTitle() != null) {
      jsonWriter.writeStringField("title", object.getTitle());
    }

    if (object.getWhitelistStatus() != null) {
      jsonWriter.writeStringField("whitelist_status", object.getWhitelistStatus());
    }

    if (writeStartAndEnd) {
      jsonWriter.writeEndObject();
    }
  }
}
