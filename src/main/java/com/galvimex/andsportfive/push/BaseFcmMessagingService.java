/*
 * Firebase messaging service base that lets subclasses check whether a notification with a given
 * id is still active in the status bar.
 */
package com.galvimex.andsportfive.push;

import android.app.NotificationManager;
import android.service.notification.StatusBarNotification;

import com.google.firebase.messaging.FirebaseMessagingService;

public class BaseFcmMessagingService extends FirebaseMessagingService {

    protected boolean isNotificationShown(NotificationManager notificationManager, int itemId) {
        final StatusBarNotification[] notifications =
                notificationManager.getActiveNotifications();
        // Matches on id alone and ignores tags; a null or empty active list gives false.
        boolean isShown = false;
        if (notifications != null) {
            for (StatusBarNotification notification : notifications) {
                if (notification.getId() == itemId) {
                    isShown = true;
                    break;
                }
            }
        }
        return isShown;
    }
}
