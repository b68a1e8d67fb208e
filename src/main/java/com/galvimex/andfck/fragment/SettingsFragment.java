/*
 * Settings screen with two alert switches (news and match day), a staging switch that is visible
 * only in dev builds, and a license link. Toggling either alert switch rebuilds the full tag list
 * from both switches, saves it through PreferenceUtils and calls registerAlerts. Toggling staging
 * stores the flag, resets the API service and relaunches the app through the splash screen. The
 * registration disposable is released before each new call and in onDestroyView.
 */
package com.galvimex.andfck.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.galvimex.andfck.R;
import com.galvimex.andfck.activity.LicenseActivity;
import com.galvimex.andfck.activity.SplashActivity;
import com.galvimex.andfck.util.AppHelper;
import com.galvimex.andsportfive.fragment.NetcoDataFragment;
import com.galvimex.andsportfive.push.AlertsTagInterface;
import com.galvimex.andsportfive.util.PreferenceUtils;
import com.galvimex.rxmaster.SportfiveApi;
import com.galvimex.rxmaster.SportfiveRxApplication;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.List;

public class SettingsFragment extends NetcoDataFragment {

    public static final String UNSUBSCRIBE_URL = "http://www.smartadserver.com/diffx/optout/IABOptout.aspx";

    private SwitchCompat mNewsSwitchCompat;
    private SwitchCompat mStagingSwitchCompat;
    private SwitchCompat matchDaySwitch;

    /**
     * Shared by both alert switches and reads both of them regardless of which one changed, e.g.
     * news on and match day off saves only "fck_news".
     */
    private final CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            ArrayList<String> checkedTags = new ArrayList<>();
            if (mNewsSwitchCompat.isChecked()) {
                checkedTags.add("fck_news");
            }
            if (matchDaySwitch.isChecked()) {
                checkedTags.add("fck_alert_match_day");
            }
            // The context from getApplicationContext() must implement AlertsTagInterface or the
            // cast throws; registration runs after the tags are saved.
            PreferenceUtils.saveAlertsTags(((AlertsTagInterface) getApplicationContext()).getAllTags(), checkedTags);
            loadData();
        }
    };

    private Disposable disposable;

    @Override
    public void onDestroyView() {
        // Drops any pending registration once the view, and with it the switches, is gone.
        SportfiveRxApplication.releaseDisposable(disposable);
        super.onDestroyView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_settings;
    }

    private void loadData() {
        // Releasing first means fast repeated toggles keep only the newest registration call
        // alive.
        SportfiveRxApplication.releaseDisposable(disposable);
        disposable = SportfiveApi.getMediaCenterApiManager().registerAlerts("de-DE")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<String>() {
                    @Override
                    public void onSuccess(String s) {
                        //do nothing
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Saved tags decide the initial switch states; the listeners are attached only after
        // setChecked so this initial setup does not save tags or trigger a registration.
        List<String> tags = PreferenceUtils.getAlertsTags(((AlertsTagInterface) getApplicationContext()).getAllTags());

        mNewsSwitchCompat = (SwitchCompat) view.findViewById(R.id.switch_news);
        mNewsSwitchCompat.setChecked(tags.contains("fck_news"));
        mNewsSwitchCompat.setOnCheckedChangeListener(mOnCheckedChangeListener);

        matchDaySwitch = (SwitchCompat) view.findViewById(R.id.switch_match_day);
        matchDaySwitch.setChecked(tags.contains("fck_alert_match_day"));
        matchDaySwitch.setOnCheckedChangeListener(mOnCheckedChangeListener);

        mStagingSwitchCompat = (SwitchCompat) view.findViewById(R.id.switch_staging);
        // Outside dev builds the switch keeps the visibility set in the layout.
        if (AppHelper.isDev()) {
            mStagingSwitchCompat.setVisibility(View.VISIBLE);
        }
        // Checked before the listener is attached, so restoring the stored value does not reset
        // the service or relaunch the app.
        mStagingSwitchCompat.setChecked(PreferenceUtils.shouldUseStage());
        mStagingSwitchCompat.setOnCheckedChangeListener(mStagingListener);

        View licenseTextView = view.findViewById(R.id.license);
        licenseTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(LicenseActivity.getLaunchIntent(v.getContext()));
            }
        });
    }

    private CompoundButton.OnCheckedChangeListener mStagingListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The switch state is stored before the service reset and relaunch, so the new launch
            // reads the updated value.
            PreferenceUtils.setUseStage(mStagingSwitchCompat.isChecked());
            SportfiveApi.getMediaCenterApiManager().resetService();
            SplashActivity.relaunch(getContext());
        }
    };
}
