/*
 * Parses and writes the JSON envelope that holds one GfyItem under the key gfyItem. The inner
 * object goes to the GfyItem mapper, looked up once from LoganSquare when this class loads.
 * Parsing follows the same token walk as the GfyItem mapper, and any other key is skipped.
 */
package com.syrevo.android.reddit.browser.zalnomex;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class GfyItemWrapper$$JsonObjectMapper extends JsonMapper<GfyItemWrapper> {
  private static final JsonMapper<GfyItem> COM_SYREVO_ANDROID_REDDIT_BROWSER_ZALNOMEX_GFYITEM__JSONOBJECTMAPPER = LoganSquare.mapperFor(GfyItem.class);

  @Override
  public GfyItemWrapper parse(JsonParser jsonParser) throws IOException {
    GfyItemWrapper object = new GfyItemWrapper();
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
      parseField(object, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return object;
  }

  @Override
  public void parseField(GfyItemWrapper object, String fieldName, JsonParser jsonParser) throws IOException {
    // The nested parse leaves the parser on the inner closing brace, where the outer skipChildren
    // does nothing. A non-object value such as null makes the nested parse return null, so gfyItem
    // is set to null.
    if ("gfyItem".equals(fieldName)) {
      object.setGfyItem(COM_SYREVO_ANDROID_REDDIT_BROWSER_ZALNOMEX_GFYITEM__JSONOBJECTMAPPER.parse(jsonParser));
    }
  }

  @Override
  public void serialize(GfyItemWrapper object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    // A null item leaves out the key entirely; otherwise the name is written first and true is
    // passed so the inner mapper emits its own braces.
    if (object.getGfyItem() != null) {
      jsonGenerator.writeFieldName("gfyItem");
      COM_SYREVO_ANDROID_REDDIT_BROWSER_ZALNOMEX_GFYITEM__JSONOBJECTMAPPER.serialize(object.getGfyItem(), jsonGenerator, true);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
