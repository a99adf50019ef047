/*
 * Serializable holder for one chat message, filled by the background service's parser and shown by
 * ChatDataAdapter. Every field defaults to an empty string or 0, so unset values are never null
 * unless a setter is passed null.
 */
package com.app.pakistancardiacsociety;

import java.io.Serializable;

public class Chat implements Serializable{

    String chatId="";
    String senderId="";
    String recipentId="";
    String message="";
    /**
     * ChatDataAdapter parses this as yyyy-MM-dd HH:mm:ss; the empty default fails that parse and
     * blanks the shown date and time.
     */
    String messageTime="";
    /**
     * ChatDataAdapter treats 1 as a file message with a download button; any other value is shown
     * as text.
     */
    int messageType  = 0;
    String recipentName ="";
    String reserved1="";
    String reserved2="";



    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getSender_id() {
        return senderId;
    }

    public void setSender_id(String senderId) {
        this.senderId = senderId;
    }

    public String getRecipent_id() {
        return recipentId;
    }

    public void setRecipent_id(String recipentId) {
        this.recipentId = recipentId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage_time() {
        return messageTime;
    }

    public void setMessage_time(String messageTime) {
        this.messageTime = messageTime;
    }

    public int getMessage_type() {
        return messageType;
    }

    public void setMessage_type(int messageType) {
        this.messageType = messageType;
    }

    public String getRecipent_name() {
        return recipentName;
    }

    public void setRecipent_name(String recipentName) {
        this.recipentName = recipentName;
    }


}
