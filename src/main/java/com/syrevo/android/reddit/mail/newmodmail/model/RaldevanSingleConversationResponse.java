/*
 * Plain holder for one fetched conversation; its LoganSquare mapper fills and reads it through the
 * setters and getters. Any of the four parts is null when the JSON lacks it or holds something
 * other than an object there. The two maps use the JSON object keys, the ids, as their keys.
 */
package com.syrevo.android.reddit.mail.newmodmail.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.Map;

/**
 * One conversation with its messages and mod actions (keyed by id, in the conversation's objIds
 * order) and the user it is with.
 */
@JsonObject
public class RaldevanSingleConversationResponse {
    @JsonField
    private RaldevanConversation conversation;
    /**
     * A value here can be null where the JSON entry for that id was null.
     */
    @JsonField
    private Map<String, RaldevanMessage> messages;
    @JsonField
    private Map<String, RaldevanModAction> modActions;
    @JsonField
    private RaldevanUser user;

    public RaldevanConversation getConversation() {
        return conversation;
    }

    public Map<String, RaldevanMessage> getMessages() {
        return messages;
    }

    public Map<String, RaldevanModAction> getModActions() {
        return modActions;
    }

    public RaldevanUser getUser() {
        return user;
    }

    public void setConversation(RaldevanConversation conversation) {
        this.conversation = conversation;
    }

    public void setMessages(Map<String, RaldevanMessage> messages) {
        this.messages = messages;
    }

    public void setModActions(Map<String, RaldevanModAction> modActions) {
        this.modActions = modActions;
    }

    public void setUser(RaldevanUser user) {
        this.user = user;
    }
}
