/*
 * Converts ManifestScriptEntry to and from JSON with Jackson's streaming API. parse checks that
 * the value is an object, then feeds each key and its value to parseField. parseField copies the
 * string values and turns the two direction arrays into String[]. serialize writes every non-null
 * property back under the same snake_case keys, including the two deprecated swipe ones. A parsed
 * entry keeps null for every key that is absent.
 */
package com.syrevo.android.reddit.theme.manifest;

import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class ManifestScriptEntry$$JsonObjectMapper extends JsonMapper<ManifestScriptEntry> {
	@Override
	public ManifestScriptEntry parse(JsonParser jsonParser) throws IOException {
		ManifestScriptEntry instance = new ManifestScriptEntry();
		// Advances a fresh parser onto its first token so that the object check below sees the
		// opening brace.
		if (jsonParser.getCurrentToken() == null) {
			jsonParser.nextToken();
		}
		// A value that is not an object is skipped whole and returns null, so callers must handle
		// a null entry.
		if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
			jsonParser.skipChildren();
			return null;
		}
		while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
			String fieldName = jsonParser.getCurrentName();
			jsonParser.nextToken();
			parseField(instance, fieldName, jsonParser);
			// Skips the nested content of unrecognised keys, and of an object or array given where
			// a string was expected.
			jsonParser.skipChildren();
		}
		return instance;
	}

	@Override
	public void parseField(ManifestScriptEntry instance, String fieldName, JsonParser jsonParser) throws IOException {
		if ("bind_view".equals(fieldName)) {
			// getValueAsString(null) yields null for a JSON null or a non-scalar value, and the
			// text form of numbers and booleans; for example, 5 becomes "5".
			instance.setBindView(jsonParser.getValueAsString(null));
		} else if ("drag_directions".equals(fieldName)) {
			// Each element is read with getValueAsString(null), so ["left", null] keeps a null
			// entry. A non-array value stores null rather than an empty array.
			if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                List<String> arrayList = new ArrayList<String>();
				while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    arrayList.add(jsonParser.getValueAsString(null));
                }
                instance.setDragDirections(arrayList.toArray(new String[arrayList.size()]));
			} else {
				instance.setDragDirections(null);
			}
		} else if ("file".equals(fieldName)) {
			instance.setFile(jsonParser.getValueAsString(null));
		} else if ("new_view".equals(fieldName)) {
			instance.setNewView(jsonParser.getValueAsString(null));
        } else if ("on_swiped".equals(fieldName)) {
            instance.setOnSwiped(jsonParser.getValueAsString(null));
		} else if ("swipe_directions".equals(fieldName)) {
			if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                List<String> arrayList = new ArrayList<String>();
				while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    arrayList.add(jsonParser.getValueAsString(null));
                }
                instance.setSwipeDirections(arrayList.toArray(new String[arrayList.size()]));
			} else {
				instance.setSwipeDirections(null);
			}
        } else if ("swipe_on_change_swipe_mode".equals(fieldName)) {
            instance.setSwipeOnChangeSwipeMode(jsonParser.getValueAsString(null));
		} else if ("swipe_on_dismiss".equals(fieldName)) {
            instance.setSwipeOnDismiss(jsonParser.getValueAsString(null));
		}
	}

	@Override
	public void serialize(ManifestScriptEntry object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
		if (writeStartAndEnd) {
			jsonGenerator.writeStartObject();
		}
		if (object.getBindView() != null) {
			jsonGenerator.writeStringField("bind_view", object.getBindView());
		}
        // Null entries are skipped on output, so ["left", null] is written back as ["left"] and
        // the array can shrink on a round trip.
        if (object.getDragDirections() != null) {
            jsonGenerator.writeFieldName("drag_directions");
            jsonGenerator.writeStartArray();
            for (String direction : object.getDragDirections()) {
                if (direction != null) {
                    jsonGenerator.writeString(direction);
                }
            }
            jsonGenerator.writeEndArray();
        }
        if (object.getFile() != null) {
			jsonGenerator.writeStringField("file", object.getFile());
		}
		if (object.getNewView() != null) {
			jsonGenerator.writeStringField("new_view", object.getNewView());
        }
        if (object.getOnSwiped() != null) {
            jsonGenerator.writeStringField("on_swiped", object.getOnSwiped());
        }
        if (object.getSwipeDirections() != null) {
            jsonGenerator.writeFieldName("swipe_directions");
            jsonGenerator.writeStartArray();
            for (String direction : object.getSwipeDirections()) {
                if (direction != null) {
                    jsonGenerator.writeString(direction);
                }
            }
            jsonGenerator.writeEndArray();
        }
        // The deprecated properties are still written whenever they are non-null, so values read
        // from JSON are kept on a round trip.
        if (object.getSwipeOnChangeSwipeMode() != null) {
			jsonGenerator.writeStringField("swipe_on_change_swipe_mode", object.getSwipeOnChangeSwipeMode());
		}
        if (object.getSwipeOnDismiss() != null) {
			jsonGenerator.writeStringField("swipe_on_dismiss", object.getSwipeOnDismiss());
		}
		if (writeStartAndEnd) {
			jsonGenerator.writeEndObject();
		}
	}
}
