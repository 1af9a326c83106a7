/*
 * Holds one chat message for MessageListAdapter: the body text, sender name and id, and creation
 * time. The time is shown exactly as stored, without parsing.
 */
package com.valsarel.sequoiaapp.models;

public class BaseMessage {

    private String id;
    private String message;
    private String senderName;
    private String senderId;
    private String createdAt;
    private String type;

    /**
     * senderId decides between the sent and received rows; a null sender id always counts as
     * received.
     */
    public BaseMessage(String id, String message, String senderName, String senderId, String createdAt, String type) {
        this.id = id;
        this.message = message;
        this.senderName = senderName;
        this.senderId = senderId;
        this.createdAt = createdAt;
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
