package com.galvimex.rxmaster;

import android.content.Context;

public class SportfiveApi {

    private static Context context;

    private static MediaCenterApiManager mediaCenterApiManager;

    /**
     * Call once before any api
     */
    public static void init(Context context) {
        // Storing the application context avoids holding on to an Activity.
        SportfiveApi.context = context.getApplicationContext();
    }

    /**
     * Use manager to load mediadata from API
     */
    public static MediaCenterApiManager getMediaCenterApiManager() {
        // Created lazily with the stored context, so init must run before the first call.
        if (mediaCenterApiManager == null) {
            mediaCenterApiManager = new MediaCenterApiManager(context);
        }
        return mediaCenterApiManager;
    }
}
