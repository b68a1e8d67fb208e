/*
 * IntentService base, named by subclasses through the constructor, with a helper that reports
 * whether a notification with a given id is currently active.
 */
package com.galvimex.andsportfive.push;

import android.app.IntentService;
import android.app.NotificationManager;
import android.service.notification.StatusBarNotification;

public abstract class BaseGcmIntentService extends IntentService {

    public BaseGcmIntentService(String name) {
        super(name);
    }

    protected boolean isNotificationShown(NotificationManager notificationManager, int itemId) {
        final StatusBarNotification[] notifications =
                notificationManager.getActiveNotifications();
        boolean isShown = false;
        // A null array counts as no active notifications; the loop stops at the first id match,
        // and tags are not compared.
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
