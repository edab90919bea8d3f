/*
 * Converts a theme shop listing between JSON and ThemeShopListing using Jackson's streaming parser
 * and generator. parse walks the top-level object one key at a time and hands each value to
 * parseField. parseField builds the three lists by passing every array element to the ThemeInfo
 * mapper, and stores credits as a Long. serialize writes the same four keys back and leaves out
 * any that are null.
 */
package com.syrevo.android.reddit.theme.listing;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class ThemeShopListing$$JsonObjectMapper extends JsonMapper<ThemeShopListing> {
	/**
	 * Looked up once when the class loads, then shared by all three list fields for both reading
	 * and writing.
	 */
	private static final JsonMapper<ThemeInfo> COM_SYREVO_ANDROID_REDDIT_THEME_LISTING_THEMEINFO__JSONOBJECTMAPPER = LoganSquare.mapperFor(ThemeInfo.class);

	@Override
	public ThemeShopListing parse(JsonParser jsonParser) throws IOException {
		ThemeShopListing instance = new ThemeShopListing();
		// A fresh parser has no current token yet, so it is advanced once to reach the opening
		// brace. A parser the caller has already positioned keeps its token.
		if (jsonParser.getCurrentToken() == null) {
			jsonParser.nextToken();
		}
		// A value that is not an object, such as a top-level array, is skipped whole and yields
		// null rather than an empty listing.
		if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
			jsonParser.skipChildren();
			return null;
		}
		while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
			String fieldName = jsonParser.getCurrentName();
			jsonParser.nextToken();
			parseField(instance, fieldName, jsonParser);
			// parseField ignores unknown keys, so this step skips their nested object or array.
			// After a list has been read the parser sits on END_ARRAY, and nothing is skipped.
			jsonParser.skipChildren();
		}
		return instance;
	}

	@Override
	public void parseField(ThemeShopListing instance, String fieldName, JsonParser jsonParser) throws IOException {
		if ("all".equals(fieldName)) {
			// A JSON null or any other non-array value sets the list to null, while an empty array
			// gives an empty list.
			if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
				List<ThemeInfo> collection1 = new ArrayList<ThemeInfo>();
				while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
					collection1.add(COM_SYREVO_ANDROID_REDDIT_THEME_LISTING_THEMEINFO__JSONOBJECTMAPPER.parse(jsonParser));
				}
				instance.setAll(collection1);
			} else {
				instance.setAll(null);
			}
		} else if ("credits".equals(fieldName)) {
			// For example, "credits": 250 stores 250L, and an explicit null stores null, so an
			// unset count stays distinct from zero.
			instance.setCredits(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? jsonParser.getValueAsLong() : null);
		} else if ("owned".equals(fieldName)) {
			if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
				List<ThemeInfo> collection2 = new ArrayList<ThemeInfo>();
				while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
					collection2.add(COM_SYREVO_ANDROID_REDDIT_THEME_LISTING_THEMEINFO__JSONOBJECTMAPPER.parse(jsonParser));
				}
				instance.setOwned(collection2);
			} else {
				instance.setOwned(null);
			}
		} else if ("unowned".equals(fieldName)) {
			if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
				List<ThemeInfo> collection3 = new ArrayList<ThemeInfo>();
				while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
					collection3.add(COM_SYREVO_ANDROID_REDDIT_THEME_LISTING_THEMEINFO__JSONOBJECTMAPPER.parse(jsonParser));
				}
				instance.setUnowned(collection3);
			} else {
				instance.setUnowned(null);
			}
		}
	}

	@Override
	public void serialize(ThemeShopListing object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
		if (writeStartAndEnd) {
			jsonGenerator.writeStartObject();
		}
		// A null list leaves its key out entirely and an empty list is written as []. Null
		// elements are dropped, so [a, null] is written back with one element.
		List<ThemeInfo> lista = object.getAll();
		if (lista != null) {
			jsonGenerator.writeFieldName("all");
			jsonGenerator.writeStartArray();
			for (ThemeInfo themeInfo : lista) {
				if (themeInfo != null) {
					COM_SYREVO_ANDROID_REDDIT_THEME_LISTING_THEMEINFO__JSONOBJECTMAPPER.serialize(themeInfo, jsonGenerator, true);
				}
			}
			jsonGenerator.writeEndArray();
		}
		if (object.getCredits() != null) {
			jsonGenerator.writeNumberField("credits", object.getCredits());
		}
		List<ThemeInfo> lista1 = object.getOwned();
		if (lista1 != null) {
			jsonGenerator.writeFieldName("owned");
			jsonGenerator.writeStartArray();
			for (ThemeInfo themeInfo : lista1) {
				if (themeInfo != null) {
					COM_SYREVO_ANDROID_REDDIT_THEME_LISTING_THEMEINFO__JSONOBJECTMAPPER.serialize(themeInfo, jsonGenerator, true);
				}
			}
			jsonGenerator.writeEndArray();
		}
		List<ThemeInfo> lista2 = object.getUnowned();
		if (lista2 != null) {
			jsonGenerator.writeFieldName("unowned");
			jsonGenerator.writeStartArray();
			for (ThemeInfo themeInfo : lista2) {
				if (themeInfo != null) {
					COM_SYREVO_ANDROID_REDDIT_THEME_LISTING_THEMEINFO__JSONOBJECTMAPPER.serialize(themeInfo, jsonGenerator, true);
				}
			}
			jsonGenerator.writeEndArray();
		}
		if (writeStartAndEnd) {
			jsonGenerator.writeEndObject();
		}
	}
}
