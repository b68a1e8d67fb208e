/*
 * Gathers platform calls that need a minimum API level into static methods marked @RequiresApi, so
 * callers must check Build.VERSION before using them.
 */
package com.galvimex.andfck.activity;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.galvimex.andfck.service.MediaPlayerService;

public final class NotificationApiHelper {

	private NotificationApiHelper() {}

	@RequiresApi(Build.VERSION_CODES.O)
	public static NotificationChannel newNotificationChannel(String id, CharSequence name, int importance) {
		return new NotificationChannel(id, name, importance);
	}

	@RequiresApi(Build.VERSION_CODES.O)
	public static void ensureChannelApi() { }

	@SuppressLint("ForegroundServiceType") @RequiresApi(api = Build.VERSION_CODES.Q)
	public static void startForegroundCompat(MediaPlayerService service, int notificationId, Notification notification, int serviceType) {
		service.startForeground(notificationId, notification, serviceType);
	}

}
