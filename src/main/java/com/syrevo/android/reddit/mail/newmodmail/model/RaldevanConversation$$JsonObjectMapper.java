/*
 * Converts a RaldevanConversation to and from JSON with LoganSquare's streaming model. parse walks
 * the top-level object and hands each key's value to parseField. parseField reads scalars
 * directly, decodes the four dates through the shared RaldevanDateTypeConverter, and delegates
 * nested objects and arrays to the participant, object-id and owner mappers fetched from
 * LoganSquare. serialize writes the same keys back in alphabetical order. It always emits the
 * booleans and numbers, and leaves out null lists, nested objects and strings.
 */
package com.syrevo.android.reddit.mail.newmodmail.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

/**
 * Maps RaldevanConversation to and from JSON, and message is not part of it. The JSON keys isAuto,
 * isHighlighted and isInternal map to auto, highlighted and internal.
 */
public final class RaldevanConversation$$JsonObjectMapper extends JsonMapper<RaldevanConversation> {

    /**
     * A single converter instance serves all four date keys, in both directions.
     */
    protected static final RaldevanDateTypeConverter COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILDATETYPECONVERTER = new RaldevanDateTypeConverter();
    /**
     * Nested mappers are looked up once at class load. The participant mapper serves both the
     * authors array and the single participant key.
     */
    private static final JsonMapper<RaldevanParticipant> COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILPARTICIPANT__JSONOBJECTMAPPER = LoganSquare.mapperFor(RaldevanParticipant.class);
    private static final JsonMapper<RaldevanObjId> COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILOBJID__JSONOBJECTMAPPER = LoganSquare.mapperFor(RaldevanObjId.class);
    private static final JsonMapper<RaldevanOwner> COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILOWNER__JSONOBJECTMAPPER = LoganSquare.mapperFor(RaldevanOwner.class);

    @Override
    public RaldevanConversation parse(JsonParser jsonParser) throws IOException {
        RaldevanConversation instance = new RaldevanConversation();
        // A parser that has not been advanced yet has no current token, so it is moved onto the
        // first token before the object check.
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // A JSON null, array or scalar at the top is skipped whole, and null is returned instead
        // of a conversation.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        // Each pass reads a field name, steps onto its value and dispatches it. skipChildren then
        // drops any object or array left under a key that parseField does not handle.
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, fieldName, jsonParser);
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(RaldevanConversation instance, String fieldName, JsonParser jsonParser) throws IOException {
        // An authors array replaces the initial list with a new one. A non-array value, such as
        // JSON null, sets authors to null. A missing key leaves the conversation's initial empty
        // list in place.
        if ("authors".equals(fieldName)) {
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                List<RaldevanParticipant> collection = new ArrayList<>();
                // Each element is handed to the participant mapper at its opening token, and the
                // loop stops at the array's closing bracket. For an array of two objects, two
                // participants are added.
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    RaldevanParticipant object = COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILPARTICIPANT__JSONOBJECTMAPPER.parse(jsonParser);
                    collection.add(object);
                }
                instance.setAuthors(collection);
            } else {
                instance.setAuthors(null);
            }
        } else if ("id".equals(fieldName)) {
            instance.setId(jsonParser.getValueAsString(null));
        } else if ("isAuto".equals(fieldName)) {
            instance.setAuto(jsonParser.getValueAsBoolean());
        } else if ("isHighlighted".equals(fieldName)) {
            instance.setHighlighted(jsonParser.getValueAsBoolean());
        } else if ("isInternal".equals(fieldName)) {
            instance.setInternal(jsonParser.getValueAsBoolean());
        } else if ("lastModUpdate".equals(fieldName)) {
            instance.setLastModUpdate(COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILDATETYPECONVERTER.parse(jsonParser));
        } else if ("lastUnread".equals(fieldName)) {
            instance.setLastUnread(COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILDATETYPECONVERTER.parse(jsonParser));
        } else if ("lastUpdated".equals(fieldName)) {
            instance.setLastUpdated(COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILDATETYPECONVERTER.parse(jsonParser));
        } else if ("lastUserUpdate".equals(fieldName)) {
            instance.setLastUserUpdate(COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILDATETYPECONVERTER.parse(jsonParser));
        } else if ("numMessages".equals(fieldName)) {
            // getValueAsInt gives 0 for a JSON null or a value it cannot read as a number, so such
            // a count is stored as 0.
            instance.setNumMessages(jsonParser.getValueAsInt());
        } else if ("objIds".equals(fieldName)) {
            // Follows the same rule as authors: an array builds a new list, and any other value
            // stores null.
            if (jsonParser.getCurrentToken() == JsonToken.START_ARRAY) {
                List<RaldevanObjId> collection = new ArrayList<>();
                while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                    RaldevanObjId object = COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILOBJID__JSONOBJECTMAPPER.parse(jsonParser);
                    collection.add(object);
                }
                instance.setObjIds(collection);
            } else {
                instance.setObjIds(null);
            }
        } else if ("owner".equals(fieldName)) {
            // owner and participant values are passed to their nested mappers as they stand, with
            // no null or type check here.
            instance.setOwner(COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILOWNER__JSONOBJECTMAPPER.parse(jsonParser));
        } else if ("participant".equals(fieldName)) {
            instance.setParticipant(COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILPARTICIPANT__JSONOBJECTMAPPER.parse(jsonParser));
        } else if ("state".equals(fieldName)) {
            instance.setState(jsonParser.getValueAsInt());
        } else if ("subject".equals(fieldName)) {
            instance.setSubject(jsonParser.getValueAsString(null));
        }
    }

    @Override
    public void serialize(RaldevanConversation object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }

        // A null authors list writes no key at all, while an empty list writes an empty array. A
        // reader can therefore tell null and empty apart.
        List<RaldevanParticipant> lList = object.getAuthors();
        if (lList != null) {
            jsonGenerator.writeFieldName("authors");
            jsonGenerator.writeStartArray();
            for (RaldevanParticipant lItem : lList) {
                // Null entries are dropped. A list of three with one null entry is written as a
                // two-element array.
                if (lItem != null) {
                    COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILPARTICIPANT__JSONOBJECTMAPPER.serialize(lItem, jsonGenerator, true);
                }
            }
            jsonGenerator.writeEndArray();
        }

        if (object.getId() != null) {
            jsonGenerator.writeStringField("id", object.getId());
        }
        // The flags are always written, false included.
        jsonGenerator.writeBooleanField("isAuto", object.isAuto());
        jsonGenerator.writeBooleanField("isHighlighted", object.isHighlighted());
        jsonGenerator.writeBooleanField("isInternal", object.isInternal());
        // The key name is handed to the converter rather than written here, so the converter
        // decides how each date, including a null one, appears.
        COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILDATETYPECONVERTER.serialize(object.getLastModUpdate(), "lastModUpdate", true, jsonGenerator);
        COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILDATETYPECONVERTER.serialize(object.getLastUnread(), "lastUnread", true, jsonGenerator);
        COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILDATETYPECONVERTER.serialize(object.getLastUpdated(), "lastUpdated", true, jsonGenerator);
        COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILDATETYPECONVERTER.serialize(object.getLastUserUpdate(), "lastUserUpdate", true, jsonGenerator);
        // numMessages and state are always written. A conversation whose count was never set
        // serializes it as 0.
        jsonGenerator.writeNumberField("numMessages", object.getNumMessages());

        List<RaldevanObjId> lList2 = object.getObjIds();
        if (lList2 != null) {
            jsonGenerator.writeFieldName("objIds");
            jsonGenerator.writeStartArray();
            for (RaldevanObjId lItem2 : lList2) {
                // As with authors, null object-id entries are skipped, so the array can be shorter
                // than the list.
                if (lItem2 != null) {
                    COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILOBJID__JSONOBJECTMAPPER.serialize(lItem2, jsonGenerator, true);
                }
            }
            jsonGenerator.writeEndArray();
        }

        // The field name is written here, and the nested mapper is told to open and close its own
        // object. The result is the owner key followed by a complete JSON object.
        if (object.getOwner() != null) {
            jsonGenerator.writeFieldName("owner");
            COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILOWNER__JSONOBJECTMAPPER.serialize(object.getOwner(), jsonGenerator, true);
        }
        if (object.getParticipant() != null) {
            jsonGenerator.writeFieldName("participant");
            COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILPARTICIPANT__JSONOBJECTMAPPER.serialize(object.getParticipant(), jsonGenerator, true);
        }

        // state is written as its raw integer code.
        jsonGenerator.writeNumberField("state", object.getState());
        if (object.getSubject() != null) {
            jsonGenerator.writeStringField("subject", object.getSubject());
        }
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
