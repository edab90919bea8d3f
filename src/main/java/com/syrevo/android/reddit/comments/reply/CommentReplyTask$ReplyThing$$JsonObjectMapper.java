/*
 * Reads and writes the individual reply item, copying up to eleven string-valued keys into
 * matching fields. Two naming sets are accepted side by side, for instance "body" with
 * "contentText" and "parent_id" with "parent", and each key lands in its own field; choosing
 * between them happens later, in the task that builds the comment. Serialization writes back only
 * the non-null fields, under the same keys.
 */
package com.syrevo.android.reddit.comments.reply;

import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class CommentReplyTask$ReplyThing$$JsonObjectMapper extends JsonMapper<CommentReplyTask.ReplyThing> {
  @Override
  public CommentReplyTask.ReplyThing parse(JsonParser jsonParser) throws IOException {
    CommentReplyTask.ReplyThing instance = new CommentReplyTask.ReplyThing();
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
      parseField(instance, fieldName, jsonParser);
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(CommentReplyTask.ReplyThing instance, String fieldName, JsonParser jsonParser) throws IOException {
    // getValueAsString(null) returns the text of a string or other scalar, and null for a JSON
    // null, an object or an array; for the last two, the caller's skipChildren then passes over
    // the structure.
    if ("body_html".equals(fieldName)) {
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
      // The JSON key "id" is stored in thingId, not in a field named id, and it is written back
      // under "id".
      instance.thingId = jsonParser.getValueAsString(null);
    } else if ("link_id".equals(fieldName)) {
      instance.linkId = jsonParser.getValueAsString(null);
    } else if ("parent_id".equals(fieldName)) {
      instance.parentId = jsonParser.getValueAsString(null);
    } else if ("link".equals(fieldName)) {
      instance.link = jsonParser.getValueAsString(null);
    } else if ("parent".equals(fieldName)) {
      instance.parent = jsonParser.getValueAsString(null);
    } else if ("permalink".equals(fieldName)) {
      instance.permalink = jsonParser.getValueAsString(null);
    }
  }

  @Override
  public void serialize(CommentReplyTask.ReplyThing object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonGenerator.writeStartObject();
    }
    // Each field is written only when non-null, so keys that were absent or JSON null on input do
    // not appear in the output.
    String lBodyHtml = object.bodyHtml;
    if (lBodyHtml != null) {
      jsonGenerator.writeStringField("body_html", lBodyHtml);
    }
    String lbody = object.body;
    if (lbody != null) {
      jsonGenerator.writeStringField("body", lbody);
    }
    String lname = object.name;
    if (lname != null) {
      jsonGenerator.writeStringField("name", lname);
    }
    String lContentHTML = object.contentHtml;
    if (lContentHTML != null) {
      jsonGenerator.writeStringField("contentHTML", lContentHTML);
    }
    String lcontentText = object.contentText;
    if (lcontentText != null) {
      jsonGenerator.writeStringField("contentText", lcontentText);
    }
    String lid = object.thingId;
    if (lid != null) {
      jsonGenerator.writeStringField("id", lid);
    }
    String llinkId = object.linkId;
    if (llinkId != null) {
      jsonGenerator.writeStringField("link_id", llinkId);
    }
    String lparentId = object.parentId;
    if (lparentId != null) {
      jsonGenerator.writeStringField("parent_id", lparentId);
    }
    String llink = object.link;
    if (llink != null) {
      jsonGenerator.writeStringField("link", llink);
    }
    String lparent = object.parent;
    if (lparent != null) {
      jsonGenerator.writeStringField("parent", lparent);
    }
    String lpermalink = object.permalink;
    if (lpermalink != null) {
      jsonGenerator.writeStringField("permalink", lpermalink);
    }
    if (writeStartAndEnd) {
      jsonGenerator.writeEndObject();
    }
  }
}
