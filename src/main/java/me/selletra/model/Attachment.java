package me.selletra.model;

import java.util.Date;

/**
 * Mutable attachment record. The constructor sets the identifying fields, and the rest start at
 * defaults.
 */
public class Attachment {

    private byte[] data;

    private String caption;
    private String fileName;
    private String localPath;

    private String fileId;
    private String ownerId;
    private Date createdAt;
    private String mimeType;

    private int priority;
    private int retryCount;

    private int size;
    private int duration;

    private boolean encrypted;
    private String status;
    private int progress = 0;

    private String remoteId;

    /**
     * localPath and remoteId start null; priority, duration, size, retryCount and progress start
     * at 0; encrypted is false; status is "none".
     */
    public Attachment(String fileId, String ownerId, String caption, String fileName, Date createdAt, byte[] data, String mimeType) {
        super();
        this.fileId = fileId;
        this.ownerId = ownerId;
        this.caption = caption;
        this.fileName = fileName;
        this.createdAt = createdAt;
        this.data = data;
        this.mimeType = mimeType;
        this.localPath = null;
        this.priority = 0;
        this.duration = 0;
        this.encrypted = false;
        this.status = "none";
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    /**
     * The array is stored as is, not copied, so later changes by the caller show through.
     */
    public void setData(byte[] data) {
        this.data = data;
    }

    /**
     * Returns the stored array itself, so changes by the caller alter this attachment.
     */
    public byte[] getData() {
        return data;
    }

    /**
     * Any int is accepted; no range is enforced.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setRemoteId(String remoteId) {
        this.remoteId = remoteId;
    }

    public String getRemoteId() {
        return remoteId;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getSize() {
        return size;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getCaption() {
        return caption;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileId() {
        return fileId;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    @Override
    public String toString() {
        // Returns the caption, which may be null.
        return this.caption;
    }

}
