/*
 * Shared string constants for the notification channel id and name, a fixed manager id, and image
 * file naming.
 */
package com.jalrefen.ordinaeasy.constant;

public class Constant {

    public static final String FCM_CHANNEL_ID = "channel-ordinaeasy";
    public static final String FCM_CHANNEL_NAME = "ordinaeasy Channel";
    public static final String MANAGER_ID = "44";
    public static final String FILE_NAME = "ordinaeasy.jpg";
    public static final String FILE_NAME_PREFIX = "ordinaeasy";
}
