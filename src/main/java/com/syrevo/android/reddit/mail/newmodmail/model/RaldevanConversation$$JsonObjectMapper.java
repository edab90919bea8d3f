package com.syrevo.android.reddit.mail.newmodmail.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import w6.JsonGenerator;
import w6.g_2;
import w6.JsonParser;
import w6.JsonToken;

/**
 * Maps RaldevanConversation to and from JSON, and message is not part of it. The JSON keys isAuto,
 * isHighlighted and isInternal map to auto, highlighted and internal.
 */
public final class RaldevanConversation$$JsonObjectMapper extends JsonMapper<RaldevanConversation> {

    protected static final RaldevanDateTypeConverter COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILDATETYPECONVERTER = new RaldevanDateTypeConverter();
    private static final JsonMapper<RaldevanParticipant> COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILPARTICIPANT__JSONOBJECTMAPPER = LoganSquare.mapperFor(RaldevanParticipant.class);
    private static final JsonMapper<RaldevanObjId> COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILOBJID__JSONOBJECTMAPPER = LoganSquare.mapperFor(RaldevanObjId.class);
    private static final JsonMapper<RaldevanOwner> COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILOWNER__JSONOBJECTMAPPER = LoganSquare.mapperFor(RaldevanOwner.class);

    @Override
    public RaldevanConversation parse(JsonParser jsonParser) throws g_2 {
        RaldevanConversation instance = new RaldevanConversation();
        if (jsonParser.s() == null) {
            jsonParser.m0();
        }
        // A value that is not an object, such as JSON null, yields null instead of an instance.
        if (jsonParser.s() != JsonToken.START_OBJECT) {
            jsonParser.r0();
            return null;
        }
        while (jsonParser.m0() != JsonToken.END_OBJECT) {
            String fieldName = jsonParser.r();
            jsonParser.m0();
            parseField(instance, fieldName, jsonParser);
            jsonParser.r0();
        }
        return instance;
    }

    @Override
    public void parseField(RaldevanConversation instance, String fieldName, JsonParser jsonParser) throws g_2 {
        if ("authors".equals(fieldName)) {
            // Any non-array value, including JSON null, sets authors to null rather than to an
            // empty list.
            if (jsonParser.s() == JsonToken.START_ARRAY) {
                List<RaldevanParticipant> collection = new ArrayList<>();
                while (jsonParser.m0() != JsonToken.END_ARRAY) {
                    RaldevanParticipant object = COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILPARTICIPANT__JSONOBJECTMAPPER.parse(jsonParser);
                    // Null results from the element mapper are kept in the list here but skipped
                    // when serializing, so they do not round-trip.
                    collection.add(object);
                }
                instance.setAuthors(collection);
            } else {
                instance.setAuthors(null);
            }
        } else if ("id".equals(fieldName)) {
            instance.setId(jsonParser.c0(null));
        } else if ("isAuto".equals(fieldName)) {
            instance.setAuto(jsonParser.E());
        } else if ("isHighlighted".equals(fieldName)) {
            instance.setHighlighted(jsonParser.E());
        } else if ("isInternal".equals(fieldName)) {
            instance.setInternal(jsonParser.E());
        } else if ("lastModUpdate".equals(fieldName)) {
            instance.setLastModUpdate(COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILDATETYPECONVERTER.parse(jsonParser));
        } else if ("lastUnread".equals(fieldName)) {
            instance.setLastUnread(COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILDATETYPECONVERTER.parse(jsonParser));
        } else if ("lastUpdated".equals(fieldName)) {
            instance.setLastUpdated(COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILDATETYPECONVERTER.parse(jsonParser));
        } else if ("lastUserUpdate".equals(fieldName)) {
            instance.setLastUserUpdate(COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILDATETYPECONVERTER.parse(jsonParser));
        } else if ("numMessages".equals(fieldName)) {
            instance.setNumMessages(jsonParser.Q());
        } else if ("objIds".equals(fieldName)) {
            // Same rule as authors: a non-array value sets objIds to null.
            if (jsonParser.s() == JsonToken.START_ARRAY) {
                List<RaldevanObjId> collection = new ArrayList<>();
                while (jsonParser.m0() != JsonToken.END_ARRAY) {
                    RaldevanObjId object = COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILOBJID__JSONOBJECTMAPPER.parse(jsonParser);
                    collection.add(object);
                }
                instance.setObjIds(collection);
            } else {
                instance.setObjIds(null);
            }
        } else if ("owner".equals(fieldName)) {
            instance.setOwner(COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILOWNER__JSONOBJECTMAPPER.parse(jsonParser));
        } else if ("participant".equals(fieldName)) {
            instance.setParticipant(COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILPARTICIPANT__JSONOBJECTMAPPER.parse(jsonParser));
        } else if ("state".equals(fieldName)) {
            instance.setState(jsonParser.Q());
        } else if ("subject".equals(fieldName)) {
            instance.setSubject(jsonParser.c0(null));
        }
    }

    @Override
    public void serialize(RaldevanConversation object, JsonGenerator jsonGenerator, boolean writeStartAndEnd) throws IOException {
        if (writeStartAndEnd) {
            jsonGenerator.Q();
        }

        List<RaldevanParticipant> lList = object.getAuthors();
        // A null list writes no authors entry, and null elements inside the list are skipped.
        if (lList != null) {
            jsonGenerator.r("authors");
            jsonGenerator.P();
            for (RaldevanParticipant lItem : lList) {
                if (lItem != null) {
                    COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILPARTICIPANT__JSONOBJECTMAPPER.serialize(lItem, jsonGenerator, true);
                }
            }
            jsonGenerator.j();
        }

        // id and subject are omitted when null, and parsing such output leaves them null.
        if (object.getId() != null) {
            jsonGenerator.V("id", object.getId());
        }
        // Booleans, numMessages and state are always written, so their defaults appear in the
        // output even when never set.
        jsonGenerator.e("isAuto", object.isAuto());
        jsonGenerator.e("isHighlighted", object.isHighlighted());
        jsonGenerator.e("isInternal", object.isInternal());
        // Each date is passed to the converter even when it is null.
        COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILDATETYPECONVERTER.serialize(object.getLastModUpdate(), "lastModUpdate", true, jsonGenerator);
        COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILDATETYPECONVERTER.serialize(object.getLastUnread(), "lastUnread", true, jsonGenerator);
        COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILDATETYPECONVERTER.serialize(object.getLastUpdated(), "lastUpdated", true, jsonGenerator);
        COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILDATETYPECONVERTER.serialize(object.getLastUserUpdate(), "lastUserUpdate", true, jsonGenerator);
        jsonGenerator.F("numMessages", object.getNumMessages());

        List<RaldevanObjId> lList2 = object.getObjIds();
        if (lList2 != null) {
            jsonGenerator.r("objIds");
            jsonGenerator.P();
            for (RaldevanObjId lItem2 : lList2) {
                if (lItem2 != null) {
                    COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILOBJID__JSONOBJECTMAPPER.serialize(lItem2, jsonGenerator, true);
                }
            }
            jsonGenerator.j();
        }

        // owner and participant are written only when non-null, and parsing such output leaves
        // them null.
        if (object.getOwner() != null) {
            jsonGenerator.r("owner");
            COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILOWNER__JSONOBJECTMAPPER.serialize(object.getOwner(), jsonGenerator, true);
        }
        if (object.getParticipant() != null) {
            jsonGenerator.r("participant");
            COM_SYREVO_ANDROID_REDDIT_MAIL_NEWMODMAIL_MODEL_MODMAILPARTICIPANT__JSONOBJECTMAPPER.serialize(object.getParticipant(), jsonGenerator, true);
        }

        jsonGenerator.F("state", object.getState());
        if (object.getSubject() != null) {
            jsonGenerator.V("subject", object.getSubject());
        }
        if (writeStartAndEnd) {
            jsonGenerator.q();
        }
    }
}
