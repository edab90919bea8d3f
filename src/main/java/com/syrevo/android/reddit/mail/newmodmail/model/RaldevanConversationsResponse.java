/*
 * Holds the decoded listing: the ids list, the conversations and messages keyed by the keys of
 * their JSON objects, and the viewer id, each filled by the mapper through the setters below.
 * Setters store the given reference, so later changes to a passed list or map show through the
 * getters.
 */
package com.syrevo.android.reddit.mail.newmodmail.model;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;
import java.util.Map;

@JsonObject
public class RaldevanConversationsResponse {
    @JsonField
    private List<String> conversationIds;
    /**
     * A key whose JSON value was null maps to null here.
     */
    @JsonField
    private Map<String, RaldevanConversation> conversations;
    @JsonField
    private Map<String, RaldevanMessage> messages;
    @JsonField
    private String viewerId;

    public List<String> getConversationIds() {
        return conversationIds;
    }

    public Map<String, RaldevanConversation> getConversations() {
        return conversations;
    }

    public Map<String, RaldevanMessage> getMessages() {
        return messages;
    }

    public String getViewerId() {
        return viewerId;
    }

    public void setConversationIds(List<String> conversationIds) {
        this.conversationIds = conversationIds;
    }

    public void setConversations(Map<String, RaldevanConversation> conversations) {
        this.conversations = conversations;
    }

    public void setMessages(Map<String, RaldevanMessage> messages) {
        this.messages = messages;
    }

    public void setViewerId(String viewerId) {
        this.viewerId = viewerId;
    }
}
