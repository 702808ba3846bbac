/*
 * Holds one message as fields with plain accessors and no checks. receiver, ownerId, dialogueId,
 * createdAt and messageId have no setters, so they keep their constructor values. Text, data,
 * status, flags and display values can change later. The content may be held as text, raw bytes or
 * both.
 */
package me.selletra.model;

import java.util.Date;

/**
 * Mutable chat message record. The constructor sets the identifying fields, and the rest start at
 * defaults.
 */
public class Attachment {

    /**
     * Held by reference: setData and getData pass the same array, so a caller's later changes to
     * it show here.
     */
    private byte[] data;

    private String text;
    private String dialogueId;
    private String dummyId;

    private String receiver;
    private String ownerId;
    private Date createdAt;
    private String messageId;

    private int avatar;
    private int rowId;

    private int blessed;
    private int fromPush;

    private boolean encrypted;
    /**
     * Starts as "none" rather than null, so equals on the result is safe until setStatus is given
     * null.
     */
    private String status;
    private int color = 0;

    private String senderId;

    /**
     * dummyId and senderId start null; avatar, fromPush, blessed, rowId and color start at 0;
     * encrypted is false; status is "none".
     */
    public Attachment(String receiver, String ownerId, String text, String dialogueId, Date createdAt, byte[] data, String messageId) {
        super();
        this.receiver = receiver;
        this.ownerId = ownerId;
        this.text = text;
        this.dialogueId = dialogueId;
        this.createdAt = createdAt;
        this.data = data;
        this.messageId = messageId;
        this.dummyId = null;
        this.avatar = 0;
        this.fromPush = 0;
        this.encrypted = false;
        this.status = "none";
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getColor() {
        return color;
    }

    /**
     * Only records the flag; nothing here encrypts or decrypts data or text.
     */
    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setBlessed(int blessed) {
        this.blessed = blessed;
    }

    public int getBlessed() {
        return blessed;
    }

    public void setDummyId(String dummyId) {
        this.dummyId = dummyId;
    }

    public String getDummyId() {
        return dummyId;
    }

    public void setFromPush(int fromPush) {
        this.fromPush = fromPush;
    }

    public int getFromPush() {
        return fromPush;
    }

    /**
     * toString returns this field, so changing the text also changes how the record prints.
     */
    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public void setAvatar(int avatar) {
        this.avatar = avatar;
    }

    public int getAvatar() {
        return avatar;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getDialogueId() {
        return dialogueId;
    }

    public String getReceiver() {
        return receiver;
    }

    /**
     * Returns the stored Date itself, so a caller that mutates it changes this record's timestamp.
     */
    public Date getCreatedAt() {
        return createdAt;
    }

    @Override
    public String toString() {
        // Returns the text, which may be null.
        return this.text;
    }

}
