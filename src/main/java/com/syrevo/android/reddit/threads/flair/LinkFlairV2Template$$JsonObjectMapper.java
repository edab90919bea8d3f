/*
 * Converts LinkFlairV2Template objects to and from JSON with a streaming Jackson parser and
 * generator, as a LoganSquare mapper. parse reads one JSON object and hands each key to
 * parseField, which matches the snake_case key and calls the matching setter. The richtext array
 * is passed element by element to the shared RichTextSpanData mapper. serialize writes the same
 * keys back, leaving out null strings and a null list but always writing the int and boolean
 * fields.
 */
package com.syrevo.android.reddit.threads.flair;

import com.syrevo.android.reddit.things.objects.RichTextSpanData;
import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class LinkFlairV2Template$$JsonObjectMapper extends JsonMapper<LinkFlairV2Template> {
	/**
	 * Looked up once when the class loads and shared by parse and serialize for every rich text
	 * span.
	 */
	private static final JsonMapper<RichTextSpanData> COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_RICHTEXTSPANDATA__JSONOBJECTMAPPER = LoganSquare.mapperFor(RichTextSpanData.class);

	@Override
	public LinkFlairV2Template parse(JsonParser jsonParser) throws IOException {
	  LinkFlairV2Template instance = new LinkFlairV2Template();
	  // A fresh parser has no current token yet, so it is advanced once; when called mid-stream
	  // the parser already sits on the object's start token.
	  if (jsonParser.getCurrentToken() == null) {
	    jsonParser.nextToken();
	  }
	  // Any non-object value, such as a JSON null or a string, yields null rather than an empty
	  // template; skipChildren moves past it when it is an array.
	  if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
	    jsonParser.skipChildren();
	    return null;
	  }
	  // Each pass moves to a field name and then to its value, so parseField always sees the
	  // parser positioned on the value.
	  while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
	    String fieldName = jsonParser.getCurrentName();
	    jsonParser.nextToken();
	    parseField(instance, fieldName, jsonParser);
	    // Skips the nested contents of a value parseField did not consume, such as an object under
	    // an unknown key, so the next nextToken lands on the following field name; after a
	    // consumed richtext array the parser is already on END_ARRAY and this does nothing.
	    jsonParser.skipChildren();
	  }
	  return instance;
	}

	@Override
	public void parseField(LinkFlairV2Template instance, String fieldName, JsonParser jsonParser) throws IOException {
	  // Unknown keys fall through every branch and are ignored. The string reads give null for a
	  // JSON null or a non-scalar value, and getValueAsInt and getValueAsBoolean give 0 and false
	  // when the value cannot be converted.
	  if ("allowable_content".equals(fieldName)) {
	    instance.setAllowableContent(jsonParser.getValueAsString(null));
	  } else if ("id".equals(fieldName)) {
	    instance.setId(jsonParser.getValueAsString(null));
	  } else if ("max_emojis".equals(fieldName)) {
	    instance.setMaxEmojis(jsonParser.getValueAsInt());
	  } else if ("mod_only".equals(fieldName)) {
	    instance.setModOnly(jsonParser.getValueAsBoolean());
	  } else if ("richtext".equals(fieldName)) {
	    // Any value other than an array, including JSON null, sets the list to null instead of
	    // leaving the template's default empty list.
	    if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
	      ArrayList<RichTextSpanData> collection = new ArrayList<RichTextSpanData>();
	      while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
	        RichTextSpanData item;
	        // The span mapper reads the whole element and stops on its closing token, so the
	        // loop's nextToken reaches the next element or END_ARRAY; an element that is not an
	        // object comes back as null and is added as a null entry.
	        item = COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_RICHTEXTSPANDATA__JSONOBJECTMAPPER.parse(jsonParser);
	        collection.add(item);
	      }
	      instance.setRichText(collection);
	    } else {
	      instance.setRichText(null);
	    }
	  } else if ("text".equals(fieldName)) {
	    instance.setText(jsonParser.getValueAsString(null));
	  } else if ("text_editable".equals(fieldName)) {
	    instance.setTextEditable(jsonParser.getValueAsBoolean());
	  } else if ("type".equals(fieldName)) {
	    instance.setType(jsonParser.getValueAsString(null));
	  }
	}

	@Override
	public void serialize(LinkFlairV2Template object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
	  // Passing false lets a caller write these fields into an object it has already opened.
	  if (writeStartAndEnd) {
	    jsonGenerator.writeStartObject();
	  }
	  if (object.getAllowableContent() != null) {
	    jsonGenerator.writeStringField("allowable_content", object.getAllowableContent());
	  }
	  if (object.getId() != null) {
	    jsonGenerator.writeStringField("id", object.getId());
	  }
	  // Primitive fields have no null state, so max_emojis, mod_only and text_editable are written
	  // even when they hold 0 or false.
	  jsonGenerator.writeNumberField("max_emojis", object.getMaxEmojis());
	  jsonGenerator.writeBooleanField("mod_only", object.isModOnly());
	  List<RichTextSpanData> lstRichText = object.getRichText();
	  if (lstRichText != null) {
	    jsonGenerator.writeFieldName("richtext");
	    jsonGenerator.writeStartArray();
	    for (RichTextSpanData richTextSpan : lstRichText) {
	      // Null entries are dropped, so a list of span, null, span is written as a two-element
	      // array.
	      if (richTextSpan != null) {
	        COM_SYREVO_ANDROID_REDDIT_THINGS_OBJECTS_RICHTEXTSPANDATA__JSONOBJECTMAPPER.serialize(richTextSpan, jsonGenerator, true);
	      }
	    }
	    jsonGenerator.writeEndArray();
	  }
	  if (object.getText() != null) {
	    jsonGenerator.writeStringField("text", object.getText());
	  }
	  jsonGenerator.writeBooleanField("text_editable", object.isTextEditable());
	  if (object.getType() != null) {
	    jsonGenerator.writeStringField("type", object.getType());
	  }
	  if (writeStartAndEnd) {
	    jsonGenerator.writeEndObject();
	  }
	}
}
