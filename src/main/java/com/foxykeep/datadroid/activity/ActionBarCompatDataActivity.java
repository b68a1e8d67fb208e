package com.foxykeep.datadroid.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Activity with callbacks to deal with network requests received either from the Service or
 * from the intent filters. This Activity uses the AppCompat libraries for the ActionBar
 * compatibility.
 *
 * It forwards it to the correct {@link #onRequestFinishedSuccess} or
 * {@link #onRequestFinishedError} method. Just extend it instead of the {@link AppCompatActivity}.
 * <p>
 * Here's how to use your {@link ActionBarCompatDataActivity}:
 *
 * <pre class="prettyprint">
 * Bundle bundle = new Bundle();
 * bundle.putString(DataService.EXTRA_REQUEST_WEB_SERVICE_URL, url);
 * loadRequest(REQUEST_ID, bundle, true);
 * </pre>
 *
 * Here's how to override your {@link ActionBarCompatDataActivity}:
 *
 * <pre class="prettyprint">
 * public class SampleActionBarCompatDataActivity extends ActionBarCompatDataActivity {
 *
 *     public static final int REQUEST_ID = Menu.FIRST;
 *
 *     &#064;Override
 *     public void onRequestFinishedSuccess(int requestId, Bundle data) {
 *         switch (requestId) {
 *             case REQUEST_ID:
 *                 // Do stuff here
 *                 break;
 *         }
 *     }
 *
 *     &#064;Override
 *     public void onRequestFinishedError(int requestId, Bundle data) {
 *         switch (requestId) {
 *             case REQUEST_ID:
 *                 // Do stuff here
 *                 break;
 *         }
 *     }
 * }
 * </pre>
 *
 */
public abstract class ActionBarCompatDataActivity extends AppCompatActivity implements DataRequestInterface {
    /**
     * Null until onCreate runs. Every other method here dereferences it, so calling loadRequest or
     * invalidateRequest before onCreate throws a NullPointerException.
     */
    private DataRequestListener mRequestListener;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built after super.onCreate. The restored state bundle, which is null on a fresh start,
        // is passed along, and this activity serves as both the context and the callback target.
        mRequestListener = new DataRequestListener(this, savedInstanceState, this);
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // Runs after the superclass has saved its state, so the listener writes into the same
        // outState the framework has already filled.
        mRequestListener.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Teardown goes through the listener's onPause, which runs once the superclass has
        // finished its own onDestroy.
        mRequestListener.onPause();
    }

    /**
     * Method to call to load a request managed by the class.
     *
     * @param requestType The request type to load.
     * @param bundle The bundle dans pass to the service.
     */
    public void loadRequest(final int requestType, final Bundle bundle) {
        // forceReload is false here, so an earlier load of the same request type is kept rather
        // than overridden.
        loadRequest(requestType, bundle, false);
    }

    /**
     * Method to call to load a request managed by the class.
     *
     * @param requestType The request type to load.
     * @param bundle The bundle dans pass to the service.
     * @param forceReload If true, ignore and override any previous load request of the same
     *        request type.
     */
    public void loadRequest(final int requestType, final Bundle bundle,
            final boolean forceReload) {
        // saveInSoftMemoryRequest is asked again on every load, so a subclass can answer
        // differently for each request type.
        mRequestListener.loadRequest(requestType, bundle, forceReload,
                saveInSoftMemoryRequest(requestType));
    }

    /**
     * @param requestType The request type to invalidate.
     */
    public void invalidateRequest(final int requestType) {
        mRequestListener.removeRequestByType(requestType, true);
    }

    /**
     * @see DataRequestInterface#onCacheRequestFinishedSuccess(int, Bundle)
     */
    @Override
    public void onCacheRequestFinishedSuccess(int requestType, Bundle bundle) {
    }

    /**
     * @see DataRequestInterface#saveInSoftMemoryRequest(int)
     */
    @Override
    public boolean saveInSoftMemoryRequest(int requestType) {
        // By default nothing is kept in soft memory. Override this per request type to opt in.
        return false;
    }
}
