package com.foxykeep.datadroid.activity;

import android.os.Bundle;

/**
 * Interface to use for any communication with the networking layer. In the Activity classes
 * ({@link DataActivity}, {@link ActionBarCompatDataActivity}
 * and {@link DataDialogFragment}), simply implement this interface and override the methods you are
 * interested in.
 *
 */
public interface DataRequestInterface {
    /**
     * Method triggered when a requests finished with success.
     *
     * @param requestType The request type that just finished.
     * @param bundle The bundle that was passed when the request was started.
     */
    void onRequestFinishedSuccess(final int requestType, final Bundle bundle);

    /**
     * Method triggered when a requests finished with an error.
     *
     * @param requestType The request type that just finished.
     * @param bundle The bundle that was passed when the request was started.
     */
    void onRequestFinishedError(final int requestType, final Bundle bundle);


    /**
     * Method triggered when a cached request finished with success.
     *
     * @param requestType The request type that just finished.
     * @param bundle The bundle that was passed when the request was started.
     */
    void onCacheRequestFinishedSuccess(final int requestType, final Bundle bundle);

    /**
     * @param requestType The request type that just finished.
     * @return <code>true</code> to put the calling activity in charge of keeping the result in soft
     *         memory.
     */
    boolean saveInSoftMemoryRequest(final int requestType);

}
