/*
 * Holds one conversation between a founder and a guest: ids, read state for each side, last
 * message, display name, timestamps and message count. Ids, timestamps, creator and count are
 * fixed by the constructor, while flags, lastMessage, guest and groupAdmins change through
 * setters. getDisplayName falls back to "Anonymous" and writes that into the field.
 */
package me.selletra.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Serializable, so any added field must itself be Serializable or transient, or writing throws
 * NotSerializableException. The elements of groupAdmins must be serializable too.
 */
public class Dialogue implements Serializable {

    private String founderId;
    private String dialogueId;
    private String objectId;
    private int publicFlag;
    private int privateFlag;
    private int spFounder;
    private int spGuest;
    /**
     * guest is separate from guestId: guestId is fixed by the constructor, while guest changes
     * only through setGuest and starts null.
     */
    private String guest;
    private boolean readByFounder, readByGuest, pornFree;

    private int readFlag;

    /**
     * Dates are stored and returned by reference, so changing one from outside changes this
     * record.
     */
    private Date updatedAtByClient;
    private Date createdAt;
    /**
     * A long fixed at construction; no method here increments it.
     */
    private long messageCount;
    /**
     * Raw List with no element type, so callers must cast what they read; setGroupAdmins keeps the
     * caller's list itself.
     */
    private List groupAdmins;

    private String guestId;

    private String lastMessage;
    private String displayNameRaw;
    private String createdBy;

    public int getSpGuest() {
        return spGuest;
    }

    public void setSpGuest(int spGuest) {
        this.spGuest = spGuest;
    }

    public int getSpFounder() {
        return spFounder;
    }

    public void setSpFounder(int spFounder) {
        this.spFounder = spFounder;
    }

    public int getPrivateFlag() {
        return privateFlag;
    }

    public void setPrivateFlag(int privateFlag) {
        this.privateFlag = privateFlag;
    }

    public int getPublicFlag() {
        return publicFlag;
    }

    public void setPublicFlag(int publicFlag) {
        this.publicFlag = publicFlag;
    }

    public String getFounderId() {
        return founderId;
    }

    public String getGuestId() {
        return guestId;
    }

    /**
     * publicFlag, privateFlag, spFounder and spGuest start at 0, pornFree is false, and guest and
     * groupAdmins are null. readFlag is set to 0 explicitly.
     */
    public Dialogue(String dialogueId, String founderId, String guestId, String lastMessage, String displayNameRaw,
                    boolean readByGuest, boolean readByFounder, Date updatedAtByClient, String createdBy, Date createdAt, long messageCount) {
        this.dialogueId = dialogueId;
        this.founderId = founderId;
        this.guestId = guestId;
        this.displayNameRaw = displayNameRaw;
        this.lastMessage = lastMessage;
        this.readByGuest = readByGuest;
        this.readByFounder = readByFounder;
        this.updatedAtByClient = updatedAtByClient;
        this.createdBy = createdBy;
        this.createdAt = createdAt;
        this.messageCount = messageCount;
        this.readFlag = 0;

    }

    public boolean isPornFree() {
        return pornFree;
    }

    public void setPornFree(boolean pornFree) {
        this.pornFree = pornFree;
    }

    public List getGroupAdmins() {
        return groupAdmins;
    }

    public void setGroupAdmins(List groupAdmins) {
        this.groupAdmins = groupAdmins;
    }

    public int getReadFlag() {
        return readFlag;
    }

    public void setReadFlag(int readFlag) {
        this.readFlag = readFlag;
    }

    public long getMessageCount() {
        return messageCount;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    /**
     * Returns the raw name without the "Anonymous" fallback, so it can give null until
     * getDisplayName has run.
     */
    @Override
    public String toString() {
        return this.displayNameRaw;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getDialogueId() {
        return dialogueId;
    }

    public String getObjectId() {
        return objectId;
    }


    public Date getUpdatedAtByClient() {
        return updatedAtByClient;
    }


    public String getDisplayName() {
        // The fallback is written back into displayNameRaw, so it persists and is included when
        // the object is serialized later.
        if (displayNameRaw == null || displayNameRaw.isEmpty()) {
            displayNameRaw = "Anonymous";
        }
        return displayNameRaw;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(final String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public String getGuest() {
        return guest;
    }

    public void setGuest(final String guest) {
        this.guest = guest;
    }

}
