/*
 * Carries one user notification parsed from JSON: id, title, message, optional image and link,
 * read flag and creation time, all as text. Each field is filled by the parser, and the read flag
 * is the only one that can change afterwards.
 */
package com.jalrefen.ordinaeasy.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A notification of the user (getNotificationList).
 */
public class NotificationModel {

    @Expose
    @SerializedName("notification_id")
    private String notificationId;
    @Expose
    @SerializedName("title")
    private String title;
    @Expose
    @SerializedName("message")
    private String message;
    /**
     * Empty when none.
     */
    @Expose
    @SerializedName("image")
    private String image;
    /**
     * Empty when none.
     */
    @Expose
    @SerializedName("url")
    private String url;
    /**
     * "0" or "1".
     */
    @Expose
    @SerializedName("is_read")
    private String isRead;
    /**
     * As "yyyy-MM-dd HH:mm:ss".
     */
    @Expose
    @SerializedName("created_at")
    private String createdAt;

    public String getNotificationId() {
        return notificationId;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public String getIsRead() {
        return isRead;
    }

    /**
     * The only setter, letting a list mark an item read in memory; it only sets the field and
     * sends nothing to the server.
     */
    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public String getCreatedAt() {
        return createdAt;
    }
}
