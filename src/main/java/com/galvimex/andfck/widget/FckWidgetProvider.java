/*
 * Connects the widget to WorkManager: enabling the first widget schedules FckUpdateWorker hourly
 * under a unique name, the refresh broadcast reschedules it, and removing the last widget cancels
 * it. Redrawing is done by the worker; onUpdate here only logs and delegates.
 */
package com.galvimex.andfck.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import java.util.concurrent.TimeUnit;

public class FckWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.d("tttt", "onUpdate FckWidgetProvider");
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onEnabled(Context context) {
        Log.d("tttt", "onEnabled FckWidgetProvider");
        // KEEP leaves an already scheduled periodic job with this name as it is, so repeated
        // enable calls do not stack schedules.
        final PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(
                FckUpdateWorker.class,
                60, TimeUnit.MINUTES)
                .build();
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(FckUpdateWorker.WIDGET_WORKER_TAG, ExistingPeriodicWorkPolicy.KEEP, request);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super handles the standard widget broadcasts and dispatches them to onUpdate, onEnabled
        // and onDisabled. The refresh check runs after that.
        super.onReceive(context, intent);
        Log.d("tttt", "onReceive " + intent.getAction());
        if (intent.getAction().equals(FckUpdateWorker.ACTION_REFRESH_WIDGET)) {
            // Cancelling first removes the existing job, so the KEEP enqueue below installs a new
            // periodic request instead of keeping the old one. This restarts the hourly cycle with
            // a prompt first run.
            WorkManager.getInstance(context).cancelUniqueWork(FckUpdateWorker.WIDGET_WORKER_TAG);
            final PeriodicWorkRequest request = new PeriodicWorkRequest.Builder(
                    FckUpdateWorker.class,
                    60, TimeUnit.MINUTES)
                    .build();
            WorkManager.getInstance(context).enqueueUniquePeriodicWork(FckUpdateWorker.WIDGET_WORKER_TAG, ExistingPeriodicWorkPolicy.KEEP, request);
        }
    }

    @Override
    public void onDisabled(Context context) {
        Log.d("tttt", "onDisabled FckWidgetProvider");
        WorkManager.getInstance(context).cancelUniqueWork(FckUpdateWorker.WIDGET_WORKER_TAG);
    }
}
