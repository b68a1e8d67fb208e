package com.foxykeep.datadroid.activity;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public abstract class DataDialogFragment extends DialogFragment
        implements DataRequestInterface {
    /**
     * Null until onCreate, so the load and invalidate methods throw if they are used earlier.
     */
    private DataRequestListener mRequestListener;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment is attached by onCreate, so getActivity() supplies the host as context.
        // Callbacks still go to this fragment, not to the activity.
        mRequestListener = new DataRequestListener(getActivity(), savedInstanceState, this);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        mRequestListener.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Teardown is routed through the listener's onPause after the superclass's onDestroy.
        mRequestListener.onPause();
    }

    /**
     * Method to call to load a request managed by the class.
     *
     * @param requestType The request type to load.
     * @param bundle The bundle dans pass to the service.
     */
    protected void loadRequest(final int requestType, final Bundle bundle) {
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
    protected void loadRequest(final int requestType, final Bundle bundle,
            final boolean forceReload) {
        mRequestListener.loadRequest(requestType, bundle, forceReload,
                saveInSoftMemoryRequest(requestType));
    }

    /**
     * @param requestType The request type to invalidate.
     */
    protected void invalidateRequest(final int requestType) {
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
        // By default this opts out of soft-memory keeping for every request type.
        return false;
    }
}
