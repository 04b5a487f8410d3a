package com.priririx.scannerswedge.models;

import java.text.SimpleDateFormat;

/**
 * One line of the Notifications screen: the text and the time it was made.
 */
public class NotificationInfo {
    public String notificationTime;
    public String notificationText;

    public NotificationInfo(String notificationText) {
        this.notificationTime = new SimpleDateFormat("d MMM yyyy HH:mm:ss").format(System.currentTimeMillis());
        this.notificationText = notificationText;
    }
}
