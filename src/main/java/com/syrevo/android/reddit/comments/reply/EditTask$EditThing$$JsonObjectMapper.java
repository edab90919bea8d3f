/*
 * Maps EditTask.EditThing, a flat object of ten string members, to and from JSON. parse reads the
 * object field by field, and parseField matches each JSON key to one member. serialize writes
 * every non-null member back under the same key, so an absent key and a null value both end up
 * omitted. Snake_case keys such as "body_html" and "parent_id" are mapped beside camel-case
 * "contentHTML" and "contentText", so either shape of payload fills the object.
 */
package com.syrevo.android.reddit.comments.reply;

import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class EditTask$EditThing$$JsonObjectMapper extends JsonMapper<EditTask.EditThing> {

  @Override
  public EditTask.EditThing parse(JsonParser jsonParser) throws IOException {
    EditTask.EditThing instance = new EditTask.EditThing();
    // Moves a parser that has not been read yet onto its first token.
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Anything but an object is skipped and returns null, which the wrapper mapper then stores as
    // a null thing.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips an object or array found under an unmapped key so it is not read as field names.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(EditTask.EditThing instance, String fieldName, JsonParser jsonParser) throws IOException {
    // Keys are compared case-sensitively, so "contentHTML" must match exactly; an unknown key
    // falls through and changes nothing.
    if ("body_html".equals(fieldName)) {
      // getValueAsString(null) returns null for a JSON null, object or array and returns text for
      // scalars, so {"id": 42} stores "42".
      instance.bodyHtml = jsonParser.getValueAsString(null);
    } else if ("body".equals(fieldName)) {
      instance.body = jsonParser.getValueAsString(null);
    } else if ("name".equals(fieldName)) {
      instance.name = jsonParser.getValueAsString(null);
    } else if ("contentHTML".equals(fieldName)) {
      instance.contentHtml = jsonParser.getValueAsString(null);
    } else if ("contentText".equals(fieldName)) {
      instance.contentText = jsonParser.getValueAsString(null);
    } else if ("id".equals(fieldName)) {
      instance.id = jsonParser.getValueAsString(null);
    } else if ("link_id".equals(fieldName)) {
      instance.linkId = jsonParser.getValueAsString(null);
    } else if ("parent_id".equals(fieldName)) {
      instance.parentId = jsonParser.getValueAsString(null);
    } else if ("link".equals(fieldName)) {
      instance.link = jsonParser.getValueAsString(null);
    } else if ("parent".equals(fieldName)) {
      instance.parent = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(EditTask.EditThing object, JsonGenerator jsonGenerator, boolean isRoot) throws IOException {
    if (isRoot) {
      jsonGenerator.writeStartObject();
    }
        // Each member is written only when it is non-null, in a fixed order that need not match
        // the input order.
        String lslocalBodyHtml = object.bodyHtml;
    if (lslocalBodyHtml != null) {
      jsonGenerator.writeStringField("body_html", lslocalBodyHtml);
    }
    String lslocalBody = object.body;
    if (lslocalBody != null) {
      jsonGenerator.writeStringField("body", lslocalBody);
    }
    String lslocalName = object.name;
    if (lslocalName != null) {
      jsonGenerator.writeStringField("name", lslocalName);
    }
    String lslocalContentHtml = object.contentHtml;
    if (lslocalContentHtml != null) {
      jsonGenerator.writeStringField("contentHTML", lslocalContentHtml);
    }
    String lslocalContentText = object.contentText;
    if (lslocalContentText != null) {
      jsonGenerator.writeStringField("contentText", lslocalContentText);
    }
    String lslocalId = object.id;
    if (lslocalId != null) {
      jsonGenerator.writeStringField("id", lslocalId);
    }
    String lslocalLinkId = object.linkId;
    if (lslocalLinkId != null) {
      jsonGenerator.writeStringField("link_id", lslocalLinkId);
    }
    String lslocalParentId = object.parentId;
    if (lslocalParentId != null) {
      jsonGenerator.writeStringField("parent_id", lslocalParentId);
    }
    String lslocalLink = object.link;
    if (lslocalLink != null) {
      jsonGenerator.writeStringField("link", lslocalLink);
    }
    String lslocalParent = object.parent;
    if (lslocalParent != null) {
      jsonGenerator.writeStringField("parent", lslocalParent);
    }
    if (isRoot) {
      jsonGenerator.writeEndObject();
    }
  }
}
