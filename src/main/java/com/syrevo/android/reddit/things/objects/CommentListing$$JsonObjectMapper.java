/*
 * Maps CommentListing to and from JSON. It reads after, before and modhash as strings and reads
 * children as an array whose items each go to the CommentThingWrapper mapper. parse reads one
 * object key by key through parseField. serialize writes after, before, children and modhash in
 * that order and omits null ones. Nesting works because the child mapper consumes exactly one
 * object and leaves the parser on its END_OBJECT.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class CommentListing$$JsonObjectMapper extends JsonMapper<CommentListing> {
  /**
   * The child mapper is looked up from LoganSquare once, when this class loads, and every parse
   * and serialize call shares it.
   */
  private static final JsonMapper<CommentThingWrapper> COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_COMMENTTHINGWRAPPER__JSONOBJECTMAPPER = LoganSquare.mapperFor(CommentThingWrapper.class);

  @Override
  public CommentListing parse(JsonParser jsonParser) throws IOException {
    CommentListing instance = new CommentListing();
    if (jsonParser.getCurrentToken() == null) {
      jsonParser.nextToken();
    }
    // A top-level value that is not an object is skipped and gives null instead of a listing.
    if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
      jsonParser.skipChildren();
      return null;
    }
    while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = jsonParser.getCurrentName();
      jsonParser.nextToken();
      parseField(instance, fieldName, jsonParser);
      // Skips an object or array left by an unknown key; after children the parser already sits on
      // END_ARRAY, so this does nothing there.
      jsonParser.skipChildren();
    }
    return instance;
  }

  @Override
  public void parseField(CommentListing instance, String fieldName, JsonParser jsonParser)
      throws IOException {
    if ("after".equals(fieldName)) {
      instance.setAfter(jsonParser.getValueAsString(null));
    } else if ("before".equals(fieldName)) {
      instance.setBefore(jsonParser.getValueAsString(null));
    } else if ("children".equals(fieldName)) {
      // Any children value that is not an array, including null, sets children to null, not to an
      // empty array, while [] gives a zero-length array.
      if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
        List<CommentThingWrapper> list = new ArrayList<CommentThingWrapper>();
        // Each item is parsed by the child mapper, which stops on the item's END_OBJECT, so
        // nextToken reaches the next item or END_ARRAY. A non-object item such as 5 parses to null
        // and is stored as a null element.
        while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
          CommentThingWrapper item = COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_COMMENTTHINGWRAPPER__JSONOBJECTMAPPER.parse(jsonParser);
          list.add(item);
        }
        instance.setChildren((CommentThingWrapper[]) list.toArray(new CommentThingWrapper[list.size()]));
      }  else {
        instance.setChildren(null);
      }
    } else if ("modhash".equals(fieldName)) {
      instance.setModhash(jsonParser.getValueAsString(null));
    }
  }

  @Override
  public void serialize(CommentListing object, JsonGenerator jsonWriter, boolean writeStartAndEnd)
      throws IOException {
    if (writeStartAndEnd) {
      jsonWriter.writeStartObject();
    }
    if (object.getAfter() != null) {
      jsonWriter.writeStringField("after", object.getAfter());
    }
    if (object.getBefore() != null) {
      jsonWriter.writeStringField("before", object.getBefore());
    }
    if (object.getChildren() != null) {
      jsonWriter.writeFieldName("children");
      jsonWriter.writeStartArray();
      for (CommentThingWrapper element : object.getChildren()) {
        // Null elements are left out, so children read from [{...}, 5] are written back as a
        // one-item array.
        if (element != null) {
          COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_COMMENTTHINGWRAPPER__JSONOBJECTMAPPER.serialize(element, jsonWriter, true);
        }
      }
      jsonWriter.writeEndArray();
    }
    if (object.getModhash() != null) {
      jsonWriter.writeStringField("modhash", object.getModhash());
    }
    if (writeStartAndEnd) {
      jsonWriter.writeEndObject();
    }
  }
}
