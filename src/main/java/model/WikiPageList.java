/*
 * Holds a list of page names together with a LoganSquare converter. The converter reads a JSON
 * array of strings into a new list and writes the list back out as an array.
 */
package model;

import com.bluelinelabs.logansquare.typeconverters.TypeConverter;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The names of a wiki's pages; the "data" of a page-list response is a JSON array of them.
 */
public class WikiPageList implements ContentModel {

    private List<String> pages;

    public List<String> getPages() {
        return pages;
    }

    public static class Converter implements TypeConverter<WikiPageList> {
        @Override
        public WikiPageList parse(JsonParser jsonParser) throws IOException {
            WikiPageList list = new WikiPageList();
            list.pages = new ArrayList<>();
            // Any other token, such as null or an object, gives an empty list and leaves the
            // parser where it is.
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    // Each element is read as text, and a JSON null element is stored as null.
                    // Example: ["index","faq"] gives pages [index, faq].
                    list.pages.add(jsonParser.getValueAsString(null));
                }
            }
            return list;
        }

        @Override
        public void serialize(WikiPageList object, String fieldName, boolean writeFieldNameForObject, JsonGenerator jsonGenerator) throws IOException {
            // The field name is written only when the caller asks for it, so the same array can
            // serve as a field value or as a value on its own.
            if (writeFieldNameForObject) {
                jsonGenerator.writeFieldName(fieldName);
            }
            jsonGenerator.writeStartArray();
            for (String page : object.pages) {
                jsonGenerator.writeString(page);
            }
            jsonGenerator.writeEndArray();
        }
    }
}
