/*
 * Reads and writes a JSON object whose "choices" array holds flair templates, producing a
 * LinkFlairTemplateArrayWrapper. Each array element is delegated to the LinkFlairTemplate mapper
 * in both directions, so per-template key handling lives there. Keys other than "choices" are
 * skipped.
 */
package com.syrevo.android.reddit.threads.flair;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;

public final class LinkFlairTemplateArrayWrapper$$JsonObjectMapper extends JsonMapper<LinkFlairTemplateArrayWrapper> {
  /**
   * Looked up once and shared by parse and serialize.
   */
  private static final JsonMapper<LinkFlairTemplate> LINK_FLAIR_TEMPLATE_MAPPER = LoganSquare.mapperFor(LinkFlairTemplate.class);

  @Override
  public LinkFlairTemplateArrayWrapper parse(JsonParser jsonParser) throws IOException {
    LinkFlairTemplateArrayWrapper instance = new LinkFlairTemplateArrayWrapper();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      // A non-object top-level value yields null rather than an empty wrapper.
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
  public void parseField(LinkFlairTemplateArrayWrapper instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("choices".equals(fieldName)) {
      // A "choices" value that is not an array, such as null, leaves templates null.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        ArrayList<LinkFlairTemplate> collection1 = new ArrayList<LinkFlairTemplate>();
        // The element parser stops on each element's last token, so nextToken moves to the next
        // element or the closing bracket.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          LinkFlairTemplate item1;
          // Non-object elements come back as null and are still added. For example, [{...}, null]
          // gives an array of length 2 whose second entry is null.
          item1 = LINK_FLAIR_TEMPLATE_MAPPER.parse(jsonParser);

          collection1.add(item1);
        }
        LinkFlairTemplate[] templates = collection1.toArray(new LinkFlairTemplate[collection1.size()]);
        instance.setTemplates(templates);
      } else {
        instance.setTemplates(null);
      }
    }
  }

  @Override
  public void serialize(LinkFlairTemplateArrayWrapper object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    LinkFlairTemplate[] lslocaltemplates = object.getTemplates();
    // A null array omits the "choices" key entirely.
    if (lslocaltemplates != null) {
      jsonGenerator.writeFieldName("choices");
      jsonGenerator.writeStartArray();

      for (LinkFlairTemplate item : lslocaltemplates) {
        // Null entries are dropped, so a parsed array of 2 with one null is written back with 1
        // element.
        if (item != null) {
          LINK_FLAIR_TEMPLATE_MAPPER.serialize(item, jsonGenerator, true);
        }
      }

      jsonGenerator.writeEndArray();
    }

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
