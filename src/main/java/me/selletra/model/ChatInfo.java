package me.selletra.model;

/**
 * lastMessage, draft and timestamp start as null, null and 0 until their setters run.
 */
public class ChatInfo {
    private String lastMessage;
    private String name;
    private String subtitle;
    private String draft;
    private long timestamp;

    public ChatInfo(String name, String subtitle) {
        this.subtitle = subtitle;
        this.name = name;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getName() {
        return name;

    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public String getDraft() {
        return draft;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    @Override
    public String toString() {
        // Unset fields print as "null", so new ChatInfo("a", null) gives "a: null null".
        return name + ": " + this.subtitle + " " + this.lastMessage;
    }
}
