package me.selletra.model;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Serializable, so any added field must itself be Serializable or transient, or writing throws
 * NotSerializableException. The elements of participants must be serializable too.
 */
public class Dialogue implements Serializable {

    private String guestId;
    private String guestName;
    private String objectId;
    private int type;
    private int unreadCount;
    private int version;
    private int messageCount;
    private String status;
    private boolean pinned, muted, read;

    private int pendingCount;

    private Date createdAt;
    private Date updatedAt;
    private long lastActive;
    private List participants;

    private String lastMessage;

    private String avatarUrl;
    private String displayNameRaw;
    private String createdBy;

    public int getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getGuestId() {
        return guestId;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    /**
     * type, unreadCount, version and messageCount start at 0, read is false, and status and
     * participants are null. pendingCount is set to 0 explicitly.
     */
    public Dialogue(String guestName, String guestId, String lastMessage, String avatarUrl, String displayNameRaw,
                    boolean muted, boolean pinned, Date createdAt, String createdBy, Date updatedAt, long lastActive) {
        this.guestName = guestName;
        this.guestId = guestId;
        this.lastMessage = lastMessage;
        this.displayNameRaw = displayNameRaw;
        this.avatarUrl = avatarUrl;
        this.muted = muted;
        this.pinned = pinned;
        this.createdAt = createdAt;
        this.createdBy = createdBy;
        this.updatedAt = updatedAt;
        this.lastActive = lastActive;
        this.pendingCount = 0;

    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    /**
     * The list is held and returned as given, not copied.
     */
    public List getParticipants() {
        return participants;
    }

    public void setParticipants(List participants) {
        this.participants = participants;
    }

    public int getPendingCount() {
        return pendingCount;
    }

    public void setPendingCount(int pendingCount) {
        this.pendingCount = pendingCount;
    }

    public long getLastActive() {
        return lastActive;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    @Override
    public String toString() {
        // Returns the raw name, which may be null. getDisplayName substitutes "Anonymous" instead.
        return this.displayNameRaw;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getGuestName() {
        return guestName;
    }

    public String getObjectId() {
        return objectId;
    }


    public Date getCreatedAt() {
        return createdAt;
    }


    public String getDisplayName() {
        // A null or empty name is overwritten in place, so toString also returns "Anonymous"
        // afterwards.
        if (displayNameRaw == null || displayNameRaw.isEmpty()) {
            displayNameRaw = "Anonymous";
        }
        return displayNameRaw;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(final String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(final String status) {
        this.status = status;
    }

}
