/*
 * Reads and writes an ImgurV3Album as a JSON object with the Jackson streaming parser and
 * generator, following LoganSquare's JsonMapper contract. parse walks the object's keys and passes
 * each value to parseField, which sets the matching property and ignores unknown keys. Each
 * element of the images array is passed to the mapper for ImgurV3ImageItem. serialize writes
 * strings and nsfw only when non-null, but always writes the three numeric fields.
 */
package com.syrevo.android.reddit.imgur;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class ImgurV3Album$$JsonObjectMapper extends JsonMapper<ImgurV3Album> {
  /**
   * Looked up once when the class loads and shared by every parse and serialize call for the
   * images array.
   */
  private static final JsonMapper<ImgurV3ImageItem> COM_SYREVO_ANDROID_REDDIT_IMGUR_IMGURV3IMAGEITEM__JSONOBJECTMAPPER = LoganSquare.mapperFor(ImgurV3ImageItem.class);
  
  @Override
  public ImgurV3Album parse(JsonParser jsonParser) throws IOException {
    ImgurV3Album instance = new ImgurV3Album();
    // A fresh parser has no current token, so it is moved forward once; a nested call already sits
    // on the value's first token.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any value that is not an object, such as JSON null or a number, is skipped whole and gives
    // null rather than an empty album.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // For an unknown key holding an object or array, this jumps to its closing token so its
      // inner keys are not read as album keys; after images or a scalar nothing moves.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(ImgurV3Album instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("account_url".equals(fieldName)) {
      instance.setAccountUrl(jsonParser.getValueAsString(null));
    } else if ("cover".equals(fieldName)) {
      instance.setCover(jsonParser.getValueAsString(null));
    } else if ("cover_height".equals(fieldName)) {
      instance.setCoverHeight(jsonParser.getValueAsInt());
    } else if ("cover_width".equals(fieldName)) {
      instance.setCoverWidth(jsonParser.getValueAsInt());
    } else if ("datetime".equals(fieldName)) {
      instance.setDatetime(jsonParser.getValueAsLong());
    } else if ("description".equals(fieldName)) {
      instance.setDescription(jsonParser.getValueAsString(null));
    } else if ("id".equals(fieldName)) {
      instance.setId(jsonParser.getValueAsString(null));
    } else if ("images".equals(fieldName)) {
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<ImgurV3ImageItem> list = new ArrayList<ImgurV3ImageItem>();
        // Each element goes to the item mapper, and a null element comes back as null and is still
        // added, so [{...}, null] gives a two-slot array whose second slot is null.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          ImgurV3ImageItem basic = (ImgurV3ImageItem)COM_SYREVO_ANDROID_REDDIT_IMGUR_IMGURV3IMAGEITEM__JSONOBJECTMAPPER.parse(jsonParser);
          list.add(basic);
        }
        instance.setImages(list.toArray(new ImgurV3ImageItem[list.size()]));
      } else {
        // Any non-array value, including JSON null, stores null rather than an empty array.
        instance.setImages(null);
      }
    } else if ("nsfw".equals(fieldName)) {
      // Keeps three states: JSON null stores null, other values go through getValueAsBoolean, and
      // an absent key leaves the field null.
      instance.setNsfw(jsonParser.getCurrentToken() == JsonToken.VALUE_NULL ? null : jsonParser.getValueAsBoolean());
    } else if ("title".equals(fieldName)) {
      instance.setTitle(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(ImgurV3Album object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    if (object.getAccountUrl() != null) {
      jsonGenerator.writeStringField("account_url", object.getAccountUrl());
    }
    if (object.getCover() != null) {
      jsonGenerator.writeStringField("cover", object.getCover());
    }
    // Primitives are written even when the key was missing on input, so an album parsed without
    // cover_height serializes it as 0.
    jsonGenerator.writeNumberField("cover_height", object.getCoverHeight());
    jsonGenerator.writeNumberField("cover_width", object.getCoverWidth());
    jsonGenerator.writeNumberField("datetime", object.getDatetime());
    if (object.getDescription() != null) {
      jsonGenerator.writeStringField("description", object.getDescription());
    }
    if (object.getId() != null) {
      jsonGenerator.writeStringField("id", object.getId());
    }
    ImgurV3ImageItem[] lists = object.getImages();
    if (lists != null) {
      jsonGenerator.writeFieldName("images");
      jsonGenerator.writeStartArray();
      // Null slots are dropped, so the two-slot array from the example above serializes as a
      // one-element JSON array.
      for (ImgurV3ImageItem basic : lists) {
        if (basic != null) {
          COM_SYREVO_ANDROID_REDDIT_IMGUR_IMGURV3IMAGEITEM__JSONOBJECTMAPPER.serialize(basic, jsonGenerator, true);
        }
      }
      jsonGenerator.writeEndArray();
    }
    if (object.getNsfw() != null) {
      jsonGenerator.writeBooleanField("nsfw", object.getNsfw());
    }
    if (object.getTitle() != null) {
      jsonGenerator.writeStringField("title", object.getTitle());
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
