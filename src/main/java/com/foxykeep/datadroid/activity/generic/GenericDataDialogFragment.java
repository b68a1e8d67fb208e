package com.foxykeep.datadroid.activity.generic;

import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;

import androidx.fragment.app.DialogFragment;

import com.foxykeep.datadroid.activity.DataRequestInterface;
import com.foxykeep.datadroid.activity.DataRequestListener;

import java.util.HashMap;

/**
 * You should inherit from this abstract class
 * 
 * @param <T> The enum class that describes the different worker types in your app
 */
public abstract class GenericDataDialogFragment<T extends Enum<T>> extends DialogFragment implements
        DataRequestInterface, DataInterface<T> {
    
    private DataRequestListener mRequestListener;
    
    /**
     * Subclasses may post to this handler too. onDestroy clears everything queued on it.
     */
    protected Handler mHandler;
    /**
     * Maps each auto-refresh runnable to its delay in milliseconds.
     */
    private HashMap<Runnable, Long> mRunnables;
    /**
     * Maps a worker type ordinal to its refresh runnable, one per type. A later addAutoRefresh for
     * the same type replaces this entry.
     */
    private SparseArray<Runnable> mWorkerTypesRunnables;
    
    /**
     * This class has no onPause or onResume override and never sets this flag. Refreshes keep
     * being rescheduled until onDestroy unless a subclass sets it.
     */
    protected boolean mIsPaused;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Create the request listener
        mRequestListener = new DataRequestListener(getActivity(), savedInstanceState, this);
        
        mHandler = new Handler();
        mRunnables = new HashMap<Runnable, Long>();
        mWorkerTypesRunnables = new SparseArray<Runnable>();
    }
    
    /**
     * Add an automatic refresh every delay in millisecond for the given {@link Runnable}.<br>
     * <br>
     * Use {@link #addAutoRefresh(Bundle, long, Enum)} to directly add an automatic refresh
     * for a specific worker type.
     * 
     * @param runnable The {@link Runnable} we add the autorefresh in
     * @param delay The delay in millisecond
     * @param workerType The worker type this refresh is bound to.
     */
    protected void addAutoRefresh(Runnable runnable, long delay, T workerType) {
        mRunnables.put(runnable, delay);
        mWorkerTypesRunnables.put(workerType.ordinal(), runnable);
    }
    
    /**
     * Add an automatic refresh every delay in millisecond for the given worker type, without extras.
     * 
     * @param delay Delay in millisecond
     * @param workerType The worker type you want to load.
     */
    protected void addAutoRefresh(long delay, T workerType) {
        // The cast selects the Bundle overload. A bare null would also match the Runnable overload
        // and not compile.
        addAutoRefresh((Bundle) null, delay, workerType);
    }

    /**
     * Add an automatic refresh every delay in millisecond for the given worker type with the
     * associated {@link Bundle} of extras.
     * 
     * @param extras the extras of the operation
     * @param delay Delay in millisecond
     * @param workerType The worker type you want to load.
     */
    protected void addAutoRefresh(final Bundle extras, long delay, final T workerType) {
        addAutoRefresh(new Runnable() {
            @Override
            public void run() {
                // Invalidate first so a still pending request of this type is dropped before the
                // reload is queued.
                invalidateRequest(workerType);
                loadRequest(workerType, extras);
            }
        }, delay, workerType);
    }

    /**
     * Method called internally when a request is finished
     * 
     * @param runnable the runnable we use for the refresh
     */
    private void onRequestFinished(Runnable runnable) {
        if (mIsPaused) {
            return;
        }

        if (mRunnables == null || mRunnables.size() == 0 || !mRunnables.containsKey(runnable)) {
            return;
        }

        long delay = mRunnables.get(runnable);
        // Removing first keeps at most one post of this runnable queued, so two finished requests
        // cannot double the refresh rate.
        mHandler.removeCallbacks(runnable);
        mHandler.postDelayed(runnable, delay);
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
        mRequestListener.onSaveInstanceState(outState);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // Removes every pending post on this handler, refresh runnables included. Without this, a
        // refresh could fire after the fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        mRequestListener.onPause();
    }

    /**
     * Load a new request, you can either be notified with the onRequestFinished*, or register a receiver too.
     * 
     * @param workerType the workerType you want to load.
     * @param extras the extras of the operation
     */
    public void loadRequest(int workerType, Bundle extras) {
        loadRequest(workerType, extras, false);
    }

    /**
     * Load a new request
     * 
     * @param extras the extras of the operation
     * @param ignoreIfAlreadyPending If we are already trying to load that same request, ignore the call
     * @param workerType the workerType you want to load.
     */
    public void loadRequest(final int workerType, Bundle extras, boolean ignoreIfAlreadyPending) {
        // saveInSoftMemoryRequest is asked on every call, so an override can answer per worker
        // type.
        mRequestListener.loadRequest(workerType, extras, ignoreIfAlreadyPending, saveInSoftMemoryRequest(workerType));
    }
    
    /**
     * Remove the request, and prevent us from getting notified when the request is done.
     * 
     * @param workerType the workerType you want to cancel.
     */
    public void invalidateRequest(int workerType) {
        mRequestListener.removeRequestByType(workerType, true);
    }

    /**
     * Method called to know if we want to save the result into the SoftMemory.
     * 
     * <p>Called when calling {@link GenericDataDialogFragment#loadRequest(int, Bundle, boolean)}.
     * 
     * @param workerType the workerType you want to load.
     * @return True the save the operation in the Soft Memory
     */
    @Override
    public boolean saveInSoftMemoryRequest(int workerType) {
        return false;
    }

    @Override
    public void onRequestFinishedError(int workerType, Bundle resultData) {
        // The ordinal is mapped back to the enum first. The refresh is rescheduled on error as on
        // success, so polling goes on after failures.
        onRequestFinishedError(getWorkerTypeByOrdinal(workerType), resultData);

        // Check if there is an autorefresh for this worker type. If so, relaunch it.
        if (mWorkerTypesRunnables != null
                && mWorkerTypesRunnables.size() != 0
                && mWorkerTypesRunnables.get(workerType) != null) {
            onRequestFinished(mWorkerTypesRunnables.get(workerType));
        }
    }

    @Override
    public void onRequestFinishedSuccess(int workerType, Bundle resultData) {
        onRequestFinishedSuccess(getWorkerTypeByOrdinal(workerType), resultData);

        // Check if there is an autorefresh for this worker type. If so, relaunch it.
        if (mWorkerTypesRunnables != null
                && mWorkerTypesRunnables.size() != 0
                && mWorkerTypesRunnables.get(workerType) != null) {
            onRequestFinished(mWorkerTypesRunnables.get(workerType));
        }
    }

    /**
     * Cached results do not reschedule an auto refresh.
     */
    @Override
    public void onCacheRequestFinishedSuccess(int workerType, Bundle resultData) {
        // Do nothing by default
    }

    @Override
    public void loadRequest(T workerType, Bundle extras) {
        loadRequest(workerType, extras, false);
    }

    @Override
    public void loadRequest(T workerType, Bundle extras, boolean ignoreIfAlreadyPending) {
        // Worker types travel as ordinals, so reordering the enum constants changes the ints that
        // getWorkerTypeByOrdinal must map back.
        loadRequest(workerType.ordinal(), extras, ignoreIfAlreadyPending);
    }

    @Override
    public void invalidateRequest(T workerType) {
        invalidateRequest(workerType.ordinal());
    }
    
    /**
     * Convert the ordinal to the worker type.
     * 
     * @param workerType The ordinal of the worker type to load.
     * @return The worker type.
     */
    protected abstract T getWorkerTypeByOrdinal(int workerType);
}
