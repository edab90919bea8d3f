/*
 * Converts MessageListingWrapper objects to and from JSON with a streaming parser. parse walks the
 * object's keys one by one and hands each value to parseField, which fills the wrapper and sends
 * the nested data object to the MessageListing mapper. serialize writes the same two keys back and
 * leaves out any that are null.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;

public final class MessageListingWrapper$$JsonObjectMapper extends JsonMapper<MessageListingWrapper> {
  /**
   * Looked up once when the class loads, then shared by every parse and serialize call for the
   * nested data object.
   */
  private static final JsonMapper<MessageListing> MESSAGE_LISTING_MAPPER = LoganSquare.mapperFor(MessageListing.class);

  @Override
  public MessageListingWrapper parse(JsonParser jsonParser) throws IOException {
    MessageListingWrapper instance = new MessageListingWrapper();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // Any value other than an object, including JSON null, is skipped whole and yields null rather
    // than an empty wrapper.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // This skips any object or array value that parseField did not read, such as an unknown key
      // holding an array. The next nextToken then lands on a field name or the closing brace.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(MessageListingWrapper instance, String fieldName, JsonParser jsonParser) throws IOException {
    if ("data".equals(fieldName)) {
      instance.setData(MESSAGE_LISTING_MAPPER.parse(jsonParser));
    } else if ("kind".equals(fieldName)) {
      instance.setKind(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(MessageListingWrapper object, JsonGenerator jsonWriter, boolean writeStartAndEnd) throws IOException {
    if (writeStartAndEnd) {
      jsonWriter.writeStartObject();
    }
    if (object.getData() != null) {
      jsonWriter.writeFieldName("data");
      MESSAGE_LISTING_MAPPER.serialize(object.getData(), jsonWriter, true);
    }
    if (object.getKind() != null) {
      jsonWriter.writeStringField("kind", object.getKind());
    }
    if (writeStartAndEnd) {
      jsonWriter.writeEndObject();
    }
  }
}
