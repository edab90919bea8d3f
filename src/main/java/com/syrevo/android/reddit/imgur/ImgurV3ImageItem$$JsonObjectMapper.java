package com.syrevo.android.reddit.imgur;

import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

import w6.JsonGenerator;
import w6.JsonParser;
import w6.JsonToken;
import w6.g_2;

/**
 * Maps ImgurV3ImageItem to and from JSON by field name; only the eleven annotated fields take
 * part.
 */
public final class ImgurV3ImageItem$$JsonObjectMapper extends JsonMapper<ImgurV3ImageItem> {

  @Override
  public ImgurV3ImageItem parse(JsonParser jsonParser) throws g_2 {
    ImgurV3ImageItem instance = new ImgurV3ImageItem();
    if (jsonParser.s() == null) {
      jsonParser.m0();
    }
    // Input that is not an object yields null rather than an empty item.
    if (jsonParser.s() != JsonToken.START_OBJECT) {
      jsonParser.r0();
      return null;
    }
    // One name/value pair is handled per pass until the object closes, so fields may arrive in any
    // order.
    while (jsonParser.m0() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.r();
      jsonParser.m0();
      parseField(instance, fieldName, jsonParser);
      jsonParser.r0();
    }
    return instance;
  }

  @Override
  public void parseField(ImgurV3ImageItem instance, String fieldName, JsonParser jsonParser) {
    // Names not listed here are ignored and leave that field at its default.
    if ("animated".equals(fieldName)) {
      instance.setAnimated(jsonParser.E());
    } else if ("deletehash".equals(fieldName)) {
      instance.setDeletehash(jsonParser.c0(null));
    } else if ("description".equals(fieldName)) {
      instance.setDescription(jsonParser.c0(null));
    } else if ("height".equals(fieldName)) {
      instance.setHeight(jsonParser.Q());
    } else if ("id".equals(fieldName)) {
      instance.setId(jsonParser.c0(null));
    } else if ("link".equals(fieldName)) {
      instance.setLink(jsonParser.c0(null));
    } else if ("nsfw".equals(fieldName)) {
      // A JSON null leaves nsfw null; any other value is read as a boolean.
      instance.setNsfw((!(jsonParser.s() == JsonToken.VALUE_NULL)) ? Boolean.valueOf(jsonParser.E()) : null);
    } else if ("size".equals(fieldName)) {
      instance.setSize(jsonParser.V());
    } else if ("title".equals(fieldName)) {
      instance.setTitle(jsonParser.c0(null));
    } else if ("type".equals(fieldName)) {
      instance.setType(jsonParser.c0(null));
    } else if ("width".equals(fieldName)) {
      instance.setWidth(jsonParser.Q());
    }
  }

  @Override
  public void serialize(com.syrevo.android.reddit.imgur.ImgurV3ImageItem object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // When writeStartAndEnd is false the caller owns the enclosing object, so only the fields are
    // written.
    if (writeStartAndEnd) {
      jsonGenerator.Q();
    }
    // Primitive fields are always written, so an input with no width writes back "width": 0. Null
    // strings and a null nsfw are left out.
    jsonGenerator.e("animated", object.isAnimated());
    if (object.getDeletehash() != null) {
      jsonGenerator.V("deletehash", object.getDeletehash());
    }
    if (object.getDescription() != null) {
      jsonGenerator.V("description", object.getDescription());
    }
    jsonGenerator.F("height", object.getHeight());
    if (object.getId() != null) {
      jsonGenerator.V("id", object.getId());
    }
    if (object.getLink() != null) {
      jsonGenerator.V("link", object.getLink());
    }
    if (object.getNsfw() != null) {
      jsonGenerator.e("nsfw", object.getNsfw());
    }
    jsonGenerator.K("size", object.getSize());
    if (object.getTitle() != null) {
      jsonGenerator.V("title", object.getTitle());
    }
    if (object.getType() != null) {
      jsonGenerator.V("type", object.getType());
    }
    jsonGenerator.F("width", object.getWidth());
    if (writeStartAndEnd) {
      jsonGenerator.q();
    }
  }
}
