/*
 * Reads and writes every UserThing field as a flat JSON key, covering karma counts, timestamps,
 * counters, strings and flags. Parsing walks each key of an object and dispatches on exact key
 * names, skipping any key it does not know. Serialization always writes the primitive numbers and
 * booleans, and omits only null strings and a null has_mail.
 */
package com.syrevo.android.reddit.things.objects;

import com.bluelinelabs.logansquare.JsonMapper;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

public final class UserThing$$JsonObjectMapper extends JsonMapper<UserThing> {
    @Override
    public UserThing parse(JsonParser jsonParser) throws IOException {
        UserThing instance = new UserThing();
        if (jsonParser.getCurrentToken() == null) {
            jsonParser.nextToken();
        }
        // A non-object value gives null; inside a "children" array this becomes a null entry.
        if (jsonParser.getCurrentToken() != JsonToken.START_OBJECT) {
            jsonParser.skipChildren();
            return null;
        }
        while (jsonParser.nextToken() != JsonToken.END_OBJECT) {
            String name = jsonParser.getCurrentName();
            jsonParser.nextToken();
            parseField(instance, name, jsonParser);
            // Skips the rest of any object or array value left unread, so nesting under an unknown
            // key does not end the loop early.
            jsonParser.skipChildren();
        }
        return instance;
    }

    @Override
    public void parseField(UserThing instance, String fieldName, JsonParser jsonParser) throws IOException {
        // getValueAsLong turns JSON null into 0 and numeric text such as "42" into 42, so a bad
        // value yields zero rather than an error.
        if ("comment_karma".equals(fieldName)) {
            instance.setCommentKarma(jsonParser.getValueAsLong());
        } else if ("created".equals(fieldName)) {
            instance.setCreated(jsonParser.getValueAsLong());
        } else if ("created_utc".equals(fieldName)) {
            instance.setCreatedUtc(jsonParser.getValueAsLong());
        } else if ("date".equals(fieldName)) {
            instance.setDate(jsonParser.getValueAsLong());
        } else if ("gold_creddits".equals(fieldName)) {
            instance.setGoldCreddits(jsonParser.getValueAsLong());
        } else if ("has_mail".equals(fieldName)) {
            // Unlike the other flags, has_mail keeps a JSON null as null; any other token is
            // converted to a boolean.
            instance.setHasMail(jsonParser.getCurrentToken() != JsonToken.VALUE_NULL ? Boolean.valueOf(jsonParser.getValueAsBoolean()) : null);
        } else if ("has_verified_email".equals(fieldName)) {
            // getValueAsBoolean gives false for null, true for a nonzero integer or the text
            // "true", and false for other text.
            instance.setHasVerifiedEmail(jsonParser.getValueAsBoolean());
        } else if ("id".equals(fieldName)) {
            // A null default means JSON null stays null, while a number is stored as its text.
            instance.setId(jsonParser.getValueAsString(null));
        } else if ("inbox_count".equals(fieldName)) {
            instance.setInboxCount(jsonParser.getValueAsLong());
        } else if ("is_gold".equals(fieldName)) {
            instance.setGold(jsonParser.getValueAsBoolean());
        } else if ("is_mod".equals(fieldName)) {
            instance.setMod(jsonParser.getValueAsBoolean());
        } else if ("link_karma".equals(fieldName)) {
            instance.setLinkKarma(jsonParser.getValueAsLong());
        } else if ("modhash".equals(fieldName)) {
            instance.setModhash(jsonParser.getValueAsString(null));
        } else if ("name".equals(fieldName)) {
            instance.setName(jsonParser.getValueAsString(null));
        } else if ("over_18".equals(fieldName)) {
            instance.setOver18(jsonParser.getValueAsBoolean());
        }
    }

    @Override
    public void serialize(UserThing object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.writeStartObject();
        }
        // Primitives are written even when never set, so a key missing on input comes back as 0 or
        // false.
        jsonGenerator.writeNumberField("comment_karma", object.getCommentKarma());
        jsonGenerator.writeNumberField("created", object.getCreated());
        jsonGenerator.writeNumberField("created_utc", object.getCreatedUtc());
        jsonGenerator.writeNumberField("date", object.getDate());
        jsonGenerator.writeNumberField("gold_creddits", object.getGoldCreddits());
        // Omitted when null, so reading the output back restores null rather than false.
        if (object.getHasMail() != null) {
            jsonGenerator.writeBooleanField("has_mail", object.getHasMail().booleanValue());
        }
        jsonGenerator.writeBooleanField("has_verified_email", object.getHasVerifiedEmail());
        // Null strings are skipped rather than written as JSON null.
        if (object.getId() != null) {
            jsonGenerator.writeStringField("id", object.getId());
        }
        jsonGenerator.writeNumberField("inbox_count", object.getInboxCount());
        jsonGenerator.writeBooleanField("is_gold", object.isGold());
        jsonGenerator.writeBooleanField("is_mod", object.isMod());
        jsonGenerator.writeNumberField("link_karma", object.getLinkKarma());
        if (object.getModhash() != null) {
            jsonGenerator.writeStringField("modhash", object.getModhash());
        }
        if (object.getName() != null) {
            jsonGenerator.writeStringField("name", object.getName());
        }
        jsonGenerator.writeBooleanField("over_18", object.isOver18());
        if (writeStartAndEnd) {
            jsonGenerator.writeEndObject();
        }
    }
}
