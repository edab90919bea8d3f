/*
 * Maps ThreadMediaPreviewImageVariants, the container of the gif and mp4 variants, to and from
 * JSON. Both keys are parsed and written through the single shared ThreadMediaPreviewImageVariant
 * mapper. parse loops over the keys and passes each one to parseField; serialize writes gif and
 * then mp4, skipping whichever is null.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class ThreadMediaPreviewImageVariants$$JsonObjectMapper extends JsonMapper<ThreadMediaPreviewImageVariants> {
  /**
   * Used for both the gif and the mp4 keys, since the two share one type.
   */
  private static final JsonMapper<ThreadMediaPreviewImageVariant> COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIAPREVIEWIMAGEVARIANT__JSONOBJECTMAPPER = LoganSquare.mapperFor(ThreadMediaPreviewImageVariant.class);

  @Override
  public ThreadMediaPreviewImageVariants parse(JsonParser jsonParser) throws IOException {
    ThreadMediaPreviewImageVariants instance = new ThreadMediaPreviewImageVariants();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Input that is not an object returns null, which ThreadMediaPreviewImage then stores as its
    // variants.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips the whole subtree under any other key, such as a format without a case here, so the
      // loop moves on to the next key.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ThreadMediaPreviewImageVariants instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("gif".equals(fieldName)) {
      // Replaces the default instance with the parsed one; a JSON null here sets the field to
      // null.
      instance.setGif(COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIAPREVIEWIMAGEVARIANT__JSONOBJECTMAPPER.parse(jsonParser));
    } else if ("mp4".equals(fieldName)) {
      // Handled the same way as gif; keys other than these two are ignored.
      instance.setMp4(COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIAPREVIEWIMAGEVARIANT__JSONOBJECTMAPPER.parse(jsonParser));
    }
  }

  @Override
  public void serialize(ThreadMediaPreviewImageVariants object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    // Null variants are left out, so a round trip through JSON restores the default instances
    // rather than null.
    if (object.getGif() != null) {
      jsonGenerator.writeFieldName("gif");
      COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIAPREVIEWIMAGEVARIANT__JSONOBJECTMAPPER.serialize(object.getGif(), jsonGenerator, true);
    }

    if (object.getMp4() != null) {
      jsonGenerator.writeFieldName("mp4");
      COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_THREADMEDIAPREVIEWIMAGEVARIANT__JSONOBJECTMAPPER.serialize(object.getMp4(), jsonGenerator, true);
    }

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
