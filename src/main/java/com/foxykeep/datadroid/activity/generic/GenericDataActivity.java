package com.foxykeep.datadroid.activity.generic;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;

import androidx.fragment.app.FragmentActivity;

import com.foxykeep.datadroid.activity.DataRequestInterface;
import com.foxykeep.datadroid.activity.DataRequestListener;

import java.util.HashMap;
import java.util.Iterator;

/**
 * @param <T> The enum class that describes the different worker types in your app
 */
public abstract class GenericDataActivity<T extends Enum<T>> extends FragmentActivity implements
        DataRequestInterface, DataInterface<T> {
    
    private DataRequestListener mRequestListener;
    
    private Handler mHandler;
    /**
     * Maps each auto-refresh runnable to its delay in milliseconds. onPause cancels exactly these
     * keys and onResume reposts them.
     */
    private HashMap<Runnable, Long> mRunnables;
    /**
     * Maps a worker type ordinal to its refresh runnable, one per type. A later addAutoRefresh for
     * the same type replaces this entry.
     */
    private SparseArray<Runnable> mWorkerTypesRunnables;
    
    /**
     * True from onPause until the next onResume. While it is set, finished requests do not
     * reschedule a refresh.
     */
    private boolean mIsPaused;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Create the request listener
        mRequestListener = new DataRequestListener(this, savedInstanceState, this);
        
        // Bound to the looper of the thread running onCreate, so refresh runnables run on that
        // thread.
        mHandler = new Handler();
        mRunnables = new HashMap<Runnable, Long>();
        mWorkerTypesRunnables = new SparseArray<Runnable>();
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
        // The listener writes its state into this bundle, and onCreate passes the same bundle back
        // to its constructor on recreation.
        mRequestListener.onSaveInstanceState(outState);
    }
    
    /**
     * Add an automatic refresh every delay in millisecond for the given {@link Runnable}.<br>
     * <br>
     * Use {@link #addAutoRefresh(Bundle, long, Enum)} to directly add an automatic refresh
     * for a specific worker type.
     *
     * @param runnable The {@link Runnable} for which you want to add the autorefresh
     * @param delay The delay for this refresh (in millisecond)
     * @param workerType The worker type this refresh is bound to.
     */
    protected void addAutoRefresh(Runnable runnable, long delay, T workerType) {
        mRunnables.put(runnable, delay);
        mWorkerTypesRunnables.put(workerType.ordinal(), runnable);
    }
    
    /**
     * Add an automatic refresh every delay in millisecond for the given worker type, without extras.
     * 
     * @param delay The delay for this refresh (in millisecond)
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
     * @param delay The delay for this refresh (in millisecond)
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
    protected void onResume() {
        super.onResume();
        
        // Repost only after a real pause. On the first resume this is still false, and the first
        // refresh waits for a request to finish.
        if (mIsPaused) {
            if (mRunnables != null && mRunnables.size() != 0) {
                Iterator<Runnable> iterator = mRunnables.keySet().iterator();
                while (iterator.hasNext()) {
                    Runnable runnable = iterator.next();
                    // After resuming, each runnable waits its full delay again, not the time that
                    // was left.
                    mHandler.postDelayed(runnable, mRunnables.get(runnable));
                }
            }
        }
        
        mIsPaused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        
        if (mRunnables != null && mRunnables.size() != 0) {
            Iterator<Runnable> iterator = mRunnables.keySet().iterator();
            while (iterator.hasNext()) {
                mHandler.removeCallbacks(iterator.next());
            }
        }
        
        mIsPaused = true;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // The request listener is paused only here, not in onPause. Results handled while paused
        // still do not reschedule, because onRequestFinished checks mIsPaused.
        mRequestListener.onPause();
    }
    
    /**
     * Add a new request to the activity's {@link DataRequestListener}.
     * 
     * @param workerType the workerType you want to load.
     * @param extras the extras of the operation
     */
    public void loadRequest(int workerType, Bundle extras) {
        loadRequest(workerType, extras, false);
    }

    /**
     * Add a new request to the activity's {@link DataRequestListener}.
     * 
     * @param workerType the workerType you want to load.
     * @param extras the extras of the operation
     * @param ignoreIfAlreadyPending If there is already a pending operation of the same kind, do
     *            not perform the operation.
     */
    public void loadRequest(final int workerType, Bundle extras, boolean ignoreIfAlreadyPending) {
        // saveInSoftMemoryRequest is asked on every call, so an override can answer per worker
        // type.
        mRequestListener.loadRequest(workerType, extras, ignoreIfAlreadyPending, saveInSoftMemoryRequest(workerType));
    }
    
    /**
     * Cancel a pending request on the activity's {@link DataRequestListener}.
     * 
     * @param workerType the workerType you want to cancel.
     */
    public void invalidateRequest(int workerType) {
        mRequestListener.removeRequestByType(workerType, true);
    }
    
    @Override
    public boolean saveInSoftMemoryRequest(int workerType) {
        return false;
    }

    @Override
    public void onRequestFinishedError(int workerType, Bundle resultData) {
        // The ordinal is mapped back to the enum before the typed callback. The refresh is then
        // rescheduled on error as on success, so polling goes on after failures.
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

    @Override
    public void startActivity(Intent intent) {
        try {
            super.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Only the HTC dispatcher component is dropped. For any other intent, the retry throws
            // the same exception to the caller.
            if (intent.getComponent() != null
                    && ".HtcLinkifyDispatcherActivity".equals(intent.getComponent()
                            .getShortClassName())) {
                // Drop the HTC linkify dispatcher component and let the system resolve the intent
                intent.setComponent(null);
            }

            // This retry is not guarded, so a second ActivityNotFoundException propagates.
            super.startActivity(intent);
        }
    }
    
    /**
     * Convert the ordinal to the worker type.
     * 
     * @param workerType The ordinal of the worker type to load.
     * @return The worker type.
     */
    protected abstract T getWorkerTypeByOrdinal(int workerType);
}
