package com.callara.displaysdk.coresdkdisplay.util;

import java.lang.reflect.Field;

/**
 * Class that should provide the library information to common interface. The information provided by this class should be library related.
 */
public class SCSLibraryInfo  implements SCSLibraryInfoInterface {

    /**
     * This is a lazily created singleton, and the synchronized getter keeps creation to a single
     * instance.
     */
    private static SCSLibraryInfo sharedInstance;

    /**
     * These defaults remain when the BuildConfig lookup fails.
     */
    private Boolean isCoreSdkInDebug = false;
    private String coreSdkVersion = "Not Applicable";
    private String coreSdkRevisionNumber = "c514d29";

    /**
     * Return an instance of {@link SCSLibraryInfoInterface} containing the information about the core SDK
     * @return an instance of {@link SCSLibraryInfoInterface}
     */
    public static synchronized SCSLibraryInfo getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new SCSLibraryInfo();
            // Any reflection failure, such as a missing class or field or a wrong type, is
            // swallowed. Fields are assigned in order, so values read before a failure are kept
            // and the rest keep their defaults.
            try {
                // Read the build information from the core SDK BuildConfig through reflection
                Class buildConfigClass = Class.forName("com.callara.displaysdk.coresdkdisplay.BuildConfig");

                Field debugField = buildConfigClass.getDeclaredField("DEBUG");
                Field versionNameField = buildConfigClass.getDeclaredField("CORE_VERSION_NAME");
                Field revisionNumberField = buildConfigClass.getDeclaredField("REVISION_NUMBER");

                Object buildConfigInstance = buildConfigClass.newInstance();
                sharedInstance.isCoreSdkInDebug = (Boolean) debugField.get(buildConfigInstance);
                sharedInstance.coreSdkVersion = (String) versionNameField.get(buildConfigInstance);
                sharedInstance.coreSdkRevisionNumber = (String) revisionNumberField.get(buildConfigInstance);

            } catch (Exception e) { /* Ignore*/ }
        }

        return sharedInstance;
    }

    /**
     * Name of the library
     * This name must not contain spaces.
     * This name is a key. One application using more than one library must have different names for each library.
     * @return the name of the library
     */
    @Override
    public String getName() {
        return "SCSLibrary";
    }

    /**
     * Marketing name of the library
     * @return the marketing name of the library
     */
    @Override
    public String getMarketingName() {
        return "Smart-Core-SDK";
    }

    /**
     * Version of the library
     * @return the version of the library
     */
    @Override
    public String getVersion() {
        return this.coreSdkVersion;
    }

    /**
     * Flag to indicate if the library was built in debug configuration
     * @return true if built in debug configuration, false otherwise
     */
    @Override
    public boolean isBuiltInDebug() {
        return this.isCoreSdkInDebug;
    }

    /**
     * Revision of the library
     * @return the revision of the library
     */
    @Override
    public String getRevision() {
        return this.coreSdkRevisionNumber;
    }
}
