/*
 * Converts between JSON objects and GfyItem instances using a streaming Jackson parser and
 * generator. parse positions the parser on the opening brace, then walks each field name and hands
 * its value token to parseField. parseField matches the name against a fixed set of keys and calls
 * the matching setter, ignoring unknown keys. serialize reads the properties back through the
 * getters and writes the known keys in alphabetical order. The caller owns the parser and
 * generator, and the mapper keeps no state between calls.
 */
package com.syrevo.android.reddit.browser.zalnomex;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class GfyItem$$JsonObjectMapper extends JsonMapper<GfyItem> {
  @Override
  public GfyItem parse(JsonParser jsonParser) throws IOException {
    GfyItem object = new GfyItem();
    // A fresh parser has no current token yet, so it is advanced once; a parser already positioned
    // by an enclosing mapper is left where it is.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any value other than an object, such as JSON null or an array, yields null; skipChildren
    // consumes an array's contents so the caller's parser ends past it.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    // Each pass starts on a field name token, and the loop stops on this object's closing brace,
    // leaving the parser there for the caller.
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(object, fieldName, jsonParser);
      // Moves past an object or array value that parseField did not consume, such as one under an
      // unknown key, so the next nextToken lands on the following field name; on a scalar value it
      // does nothing.
      jsonParser.skipChildren();
    }
    return object;
  }

  /**
   * Expects the parser on the value token. String properties take null for a JSON null, while
   * numbers arrive as their text. Numeric properties use getValueAsLong, which gives 0 for null or
   * non-numeric text, so "frameRate": null sets 0. A key that appears twice overwrites the earlier
   * value.
   */
  @Override
  public void parseField(GfyItem object, String fieldName, JsonParser jsonParser) throws IOException {
    if ("createDate".equals(fieldName)) {
      object.setCreateDate(jsonParser.getValueAsString(null));
    } else if ("frameRate".equals(fieldName)) {
      object.setFrameRate(jsonParser.getValueAsLong());
    } else if ("gfyId".equals(fieldName)) {
      object.setGfyId(jsonParser.getValueAsString(null));
    } else if ("gfyName".equals(fieldName)) {
      object.setGfyName(jsonParser.getValueAsString(null));
    } else if ("gfyNumber".equals(fieldName)) {
      object.setGfyNumber(jsonParser.getValueAsString(null));
    } else if ("gifSize".equals(fieldName)) {
      object.setGifSize(jsonParser.getValueAsLong());
    } else if ("gifUrl".equals(fieldName)) {
      object.setGifUrl(jsonParser.getValueAsString(null));
    } else if ("height".equals(fieldName)) {
      object.setHeight(jsonParser.getValueAsLong());
    } else if ("mobileUrl".equals(fieldName)) {
      object.setMobileUrl(jsonParser.getValueAsString(null));
    } else if ("mp4Size".equals(fieldName)) {
      object.setMp4Size(jsonParser.getValueAsLong());
    } else if ("mp4Url".equals(fieldName)) {
      object.setMp4Url(jsonParser.getValueAsString(null));
    } else if ("numFrames".equals(fieldName)) {
      object.setNumFrames(jsonParser.getValueAsLong());
    } else if ("userName".equals(fieldName)) {
      object.setUserName(jsonParser.getValueAsString(null));
    } else if ("views".equals(fieldName)) {
      object.setViews(jsonParser.getValueAsString(null));
    } else if ("webmSize".equals(fieldName)) {
      object.setWebmSize(jsonParser.getValueAsLong());
    } else if ("webmUrl".equals(fieldName)) {
      object.setWebmUrl(jsonParser.getValueAsString(null));
    } else if ("width".equals(fieldName)) {
      object.setWidth(jsonParser.getValueAsLong());
    }
  }

  /**
   * Passing writeStartAndEnd as false lets a caller that has already opened an object merge these
   * fields into it. Null strings are left out, but every long is written, so a numeric key missing
   * from parsed input comes back as 0.
   */
  @Override
  public void serialize(GfyItem object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    if (object.getCreateDate() != null) {
      jsonGenerator.writeStringField("createDate", object.getCreateDate());
    }
    jsonGenerator.writeNumberField("frameRate", object.getFrameRate());
    if (object.getGfyId() != null) {
      jsonGenerator.writeStringField("gfyId", object.getGfyId());
    }
    if (object.getGfyName() != null) {
      jsonGenerator.writeStringField("gfyName", object.getGfyName());
    }
    if (object.getGfyNumber() != null) {
      jsonGenerator.writeStringField("gfyNumber", object.getGfyNumber());
    }
    jsonGenerator.writeNumberField("gifSize", object.getGifSize());
    if (object.getGifUrl() != null) {
      jsonGenerator.writeStringField("gifUrl", object.getGifUrl());
    }
    jsonGenerator.writeNumberField("height", object.getHeight());
    if (object.getMobileUrl() != null) {
      jsonGenerator.writeStringField("mobileUrl", object.getMobileUrl());
    }
    jsonGenerator.writeNumberField("mp4Size", object.getMp4Size());
    if (object.getMp4Url() != null) {
      jsonGenerator.writeStringField("mp4Url", object.getMp4Url());
    }
    jsonGenerator.writeNumberField("numFrames", object.getNumFrames());
    if (object.getUserName() != null) {
      jsonGenerator.writeStringField("userName", object.getUserName());
    }
    if (object.getViews() != null) {
      jsonGenerator.writeStringField("views", object.getViews());
    }
    jsonGenerator.writeNumberField("webmSize", object.getWebmSize());
    if (object.getWebmUrl() != null) {
      jsonGenerator.writeStringField("webmUrl", object.getWebmUrl());
    }
    jsonGenerator.writeNumberField("width", object.getWidth());
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
