/*
 * Base for dialogs that fill the whole window with a subclass layout over a solid background
 * color, with optional screen tracking. onCreateDialog makes an untitled dialog whose window
 * matches the screen, and onCreateView inflates getLayoutId as its content. getTrackTime decides
 * whether trackScreen fires in onStart, when the user-visible hint turns true, or never.
 */
package com.galvimex.andsportfive.fragment;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.analytics.Tracker;
import com.galvimex.andsportfive.util.AnalyticsUtils;

public abstract class FullScreenDialogFragment extends DialogFragment {
    /**
     * This enum is separate from NetcoDataFragment.TrackTime, though the values match.
     */
    public enum TrackTime {ON_START, ON_USER_VISIBLE, DO_NOT_TRACK}

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(getActivity());
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Window features must be requested before content is set, so this has to precede
        // setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        // getColorBackgroundRes must return a color resource id, which is resolved here against
        // the fragment's context.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getContext(), getColorBackgroundRes())));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    /**
     * @return main layout id for dialog
     */
    protected abstract int getLayoutId();

    /**
     * @return background color of full screen dialog, eg R.color.black
     */
    protected abstract int getColorBackgroundRes();


    protected void trackScreen() {
        trackScreen(getScreenName());
    }

    /**
     * Use {@link #trackScreen()} method if possible
     *
     * @param screenName to track
     */
    protected void trackScreen(String screenName) {
        AnalyticsUtils.trackScreen(getTracker(), screenName);
    }

    protected Tracker getTracker() {
        // The application object must implement AnalyticsUtils.TrackerInterface, or this cast
        // throws. getActivity must also be non-null, so it only works while attached.
        return ((AnalyticsUtils.TrackerInterface) getActivity().getApplicationContext()).getTracker();
    }

    protected TrackTime getTrackTime() {
        return TrackTime.DO_NOT_TRACK;
    }

    /**
     * Null by default; a subclass that tracks overrides this with its screen name.
     */
    public String getScreenName() {
        return null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getTrackTime() == TrackTime.ON_USER_VISIBLE && isVisibleToUser) {
            trackScreen();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getTrackTime() == TrackTime.ON_START) {
            trackScreen();
        }
    }

}
