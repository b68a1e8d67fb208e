package com.foxykeep.datadroid.activity.generic;

import android.os.Bundle;

/**
 * Interface to implement if you're using a {@link com.foxykeep.datadroid.activity.DataRequestListener}
 * 
 * @param <T> The enum class that describes the different worker types in your app
 */
public interface DataInterface<T extends Enum<T>> {
    
    /**
     * Method called when a request has succeeded.
     * 
     * @param workerType The worker type of the request.
     * @param resultData the resulting Bundle of this request
     */
    void onRequestFinishedSuccess(T workerType, Bundle resultData);
    
    /**
     * Method called when a request has failed.
     * 
     * @param workerType The worker type of the request.
     * @param resultData the resulting Bundle of this request
     */
    void onRequestFinishedError(T workerType, Bundle resultData);
    
    /**
     * Add a new request to the {@link com.foxykeep.datadroid.activity.DataRequestListener}.
     * 
     * @param workerType The worker type you want to load.
     * @param extras the extras of the operation
     */
    void loadRequest(T workerType, Bundle extras);
    
    /**
     * Add a new request to the {@link com.foxykeep.datadroid.activity.DataRequestListener}.
     * 
     * @param workerType The worker type you want to load.
     * @param extras the extras of the operation
     * @param ignoreIfAlreadyPending If there is already a pending operation of the same kind, do
     *            not perform the operation.
     */
    void loadRequest(T workerType, Bundle extras, boolean ignoreIfAlreadyPending);
    
    /**
     * Cancel a pending request on the {@link com.foxykeep.datadroid.activity.DataRequestListener}.
     * 
     * @param workerType The worker type you want to cancel.
     */
    void invalidateRequest(T workerType);
}
