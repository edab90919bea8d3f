/*
 * Reads and writes LinkFlairTemplate objects as JSON with the four keys flair_css_class,
 * flair_position, flair_template_id and flair_text. parse walks the object's fields one by one and
 * hands each to parseField, which fills the matching setter. serialize writes only the non-null
 * properties.
 */
package com.syrevo.android.reddit.threads.flair;

import com.bluelinelabs.logansquare.JsonMapper;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class LinkFlairTemplate$$JsonObjectMapper extends JsonMapper<LinkFlairTemplate> {
  @Override
  public LinkFlairTemplate parse(JsonParser jsonParser) throws IOException {
    LinkFlairTemplate instance = new LinkFlairTemplate();
    // A fresh parser has no current token yet, so it is advanced once to reach the value.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A value that is not an object, such as a JSON null or an array, is skipped whole and yields
    // null instead of an instance.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // For unknown keys whose value is an object or array, this skips the nested content so the
      // loop resumes at the next field name.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(LinkFlairTemplate instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Keys other than these four are ignored. getValueAsString returns null for a JSON null or a
    // structured value.
    if ("flair_css_class".equals(fieldName)) {
      // setCssClass also appends non-empty values to the template's cssClasses list.
      instance.setCssClass(jsonParser.getValueAsString(null));
    } else if ("flair_position".equals(fieldName)) {
      instance.setPosition(jsonParser.getValueAsString(null));
    } else if ("flair_template_id".equals(fieldName)) {
      instance.setTemplateId(jsonParser.getValueAsString(null));
    } else if ("flair_text".equals(fieldName)) {
      instance.setText(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(LinkFlairTemplate object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    // With writeStartAndEnd false, the fields are written into an object the caller has already
    // opened.
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }

    // Null properties are omitted rather than written as JSON null.
    if (object.getCssClass() != null) {
      jsonGenerator.writeStringField("flair_css_class", object.getCssClass());
    }

    if (object.getPosition() != null) {
      jsonGenerator.writeStringField("flair_position", object.getPosition());
    }

    if (object.getTemplateId() != null) {
      jsonGenerator.writeStringField("flair_template_id", object.getTemplateId());
    }

    if (object.getText() != null) {
      jsonGenerator.writeStringField("flair_text", object.getText());
    }

    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
