/*
 * Widget configuration step that shows nothing: it records install analytics and at once returns
 * RESULT_OK with the widget id, so placing the widget completes without user input.
 */
package com.galvimex.andfck.widget;

import android.appwidget.AppWidgetManager;
import android.content.Intent;

import com.galvimex.andfck.activity.BaseFckActivity;
import com.galvimex.andsportfive.util.FirebaseAnalyticsUtils;

public class WidgetConfigureActivity extends BaseFckActivity {

    @Override
    protected void initViews() {
        // Falls back to INVALID_APPWIDGET_ID when the launching intent carries no id.
        int appWidgetId = getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                         AppWidgetManager.INVALID_APPWIDGET_ID);
        FirebaseAnalyticsUtils.INSTANCE.trackEvent("widget", "Install", null);
        FirebaseAnalyticsUtils.INSTANCE.trackScreen(this, "/widget");

        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        setResult(RESULT_OK, resultValue);
        finish();
    }
}
