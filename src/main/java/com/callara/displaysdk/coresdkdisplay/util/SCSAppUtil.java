/*
 * Reads the host app's package name, display label, version name and UI framework once, in a
 * singleton built on the first getSharedInstance call. The getters then return these cached
 * values. The framework is detected by checking whether known framework classes can be loaded.
 */
package com.callara.displaysdk.coresdkdisplay.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class SCSAppUtil implements SCSAppUtilInterface {

    private static SCSAppUtil sharedInstance;
    private String packageName;
    private String appName;
    private String appVersion;
    AppFramework appFramework;

    /**
     * Synchronized so that concurrent first calls build only one instance. Later calls ignore
     * their context argument.
     */
    public static synchronized SCSAppUtil getSharedInstance(Context context) {
        if (sharedInstance == null) {
            sharedInstance = new SCSAppUtil(context);
        }
        return sharedInstance;
    }

    private SCSAppUtil(Context context) {
        packageName = context.getApplicationContext().getPackageName();
        try {
            PackageManager pm = context.getPackageManager();
            appName = pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            // A failed label lookup stores "(unknown)" instead of stopping construction. The
            // version lookup below does the same.
            appName = "(unknown)";
        }

        try {
            appVersion = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            appVersion = "(unknown)";
        }

        // Detect the app framework by probing for known framework classes
        try {
            // React Native is checked first, so if both classes load, REACT_NATIVE wins. Flutter
            // is only checked when the React class is missing, and DEFAULT is used when neither
            // loads.
            Class.forName("com.facebook.react.views.view.ReactViewGroup");
            appFramework = AppFramework.REACT_NATIVE;
        } catch (ClassNotFoundException e) {
            try {
                Class.forName("io.flutter.embedding.android.FlutterView");
                appFramework = AppFramework.FLUTTER;
            } catch (ClassNotFoundException e1) {
                appFramework = AppFramework.DEFAULT;
            }
        }
    }

    @Override
    public String getAppName() {
        return appName;
    }

    @Override
    public String getAppVersion() {
        return appVersion;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public AppFramework getAppFramework() {
        return appFramework;
    }

    /**
     * The constructor never assigns UNKNOWN. getValue gives each constant's numeric code, for
     * example FLUTTER gives 2.
     */
    public enum AppFramework {
        /** No known framework detected */
        DEFAULT(0),
        /** Reserved for React Native */
        REACT_NATIVE(1),
        /** Reserved for Flutter */
        FLUTTER(2),
        /** Reserved for unknown frameworks */
        UNKNOWN(-1);

        private final int value;

        AppFramework(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
