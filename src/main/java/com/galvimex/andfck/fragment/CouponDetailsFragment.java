/*
 * Shows one coupon full screen in a dialog and takes the user through activating it. Tapping
 * activate swaps the image for a warning with cancel and ok buttons. Ok either opens an online
 * coupon's link in a web activity or has the parent list mark an in-store coupon as activated. The
 * coupon arrives in the arguments bundle and is read in onCreate. A list of key/value custom
 * fields is fetched when the view is created and searched by the coupon's handle to find the
 * online link. While the dialog is shown, the screen follows the sensor, and the activity's
 * earlier requested orientation is put back on cancel or after ok.
 */
package com.galvimex.andfck.fragment;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.galvimex.andfck.R;
import com.galvimex.andfck.activity.WebUpActivity;
import com.galvimex.andsportfive.fragment.FullScreenDialogFragment;
import com.galvimex.andsportfive.util.FirebaseAnalyticsUtils;
import com.galvimex.rxmaster.SportfiveApi;
import com.galvimex.rxmaster.SportfiveRxApplication;
import com.galvimex.sportfive.model.coupons.CouponsModel;
import com.galvimex.sportfive.model.coupons.CustomFieldsContainer;
import com.galvimex.andsportfive.bo.RadioData;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.List;

public class CouponDetailsFragment extends FullScreenDialogFragment implements View.OnClickListener {

    public static final String TAG_FG = "CouponDetailsFragment";
    private static final String TAG_LIST = "list";
    private static final String TAG_ORIENTATION = "orientation";
    private Disposable disposable;
    private Button activateButton;
    private ImageView mVpPhoto;
    private TextView warningText;
    private List<String> activatedCoupons;
    private TextView cancelButton;
    private TextView okButton;
    /**
     * Key/value pairs from the server. The list starts empty and is replaced whole on each
     * successful fetch, so lookups made before the first answer find nothing.
     */
    private List<RadioData> mCustomFieldsModels;
    private CouponsModel mCoupon;
    /**
     * Orientation the activity requested before this dialog changed it. It is kept in the saved
     * state so that recreation does not lose it.
     */
    private int mOldOrientation;

    private CouponsFragment couponsListFragment;

    public CouponDetailsFragment() {
        activatedCoupons = new ArrayList<>();
        mCustomFieldsModels = new ArrayList<>();
    }

    /**
     * Passes the coupon through the arguments bundle so it survives fragment recreation. onCreate
     * reads it back under the same key.
     */
    public static CouponDetailsFragment newInstance(CouponsModel coupon) {
        Bundle args = new Bundle();
        args.putParcelable(TAG_LIST, coupon);
        CouponDetailsFragment fragment = new CouponDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_coupon_details;
    }

    @Override
    protected int getColorBackgroundRes() {
        return R.color.app_gray_light_ultra_coupon_details;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCoupon = getArguments().getParcelable(TAG_LIST);
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the pending custom-fields request so its result is no longer delivered to this
        // fragment once the view is gone.
        SportfiveRxApplication.releaseDisposable(disposable);
        super.onDestroyView();
    }

    private void loadCustomFields() {
        // Cancels any earlier request first. Repeated calls, such as ok tapped while the link is
        // still missing, then keep at most one request in flight.
        SportfiveRxApplication.releaseDisposable(disposable);
        DisposableSingleObserver<CustomFieldsContainer> singleObserver = new DisposableSingleObserver<CustomFieldsContainer>() {
            @Override
            public void onSuccess(@NonNull CustomFieldsContainer customFieldsContainer) {
                // A null container leaves the previous list in place.
                if (customFieldsContainer != null) {
                    CouponDetailsFragment.this.mCustomFieldsModels = customFieldsContainer.getCustomFieldsModels();
                }
            }

            @Override
            public void onError(@NonNull Throwable e) { }
        };
        disposable = SportfiveApi.getMediaCenterApiManager().getCustomFields()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(singleObserver);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fetch starts before the coupon is shown, giving the link time to arrive before the
        // user reaches ok.
        loadCustomFields();
        mVpPhoto = view.findViewById(R.id.coupon_image);
        warningText = view.findViewById(R.id.warning);
        activateButton = view.findViewById(R.id.activate);
        cancelButton = view.findViewById(R.id.cancel);
        okButton = view.findViewById(R.id.ok);

        // Without a coupon no click listeners are attached, so none of the buttons respond.
        if (mCoupon != null) {
            Glide.with(getContext()).load(mCoupon.getUrl()).into(mVpPhoto);

            if (mCoupon.isOnlineCoupon()) {
                warningText.setText(view.getContext().getString(R.string.warning_online));
            } else {
                warningText.setText(view.getContext().getString(R.string.warning));
            }

            view.findViewById(R.id.activate).setOnClickListener(this);
            view.findViewById(R.id.cancel).setOnClickListener(this);
            view.findViewById(R.id.ok).setOnClickListener(this);
            // A tap on the outer container dismisses the dialog. content_fragment also gets this
            // listener but matches no case in onClick, so a tap on it does nothing.
            view.findViewById(R.id.child_fragment_container).setOnClickListener(this);
            view.findViewById(R.id.content_fragment).setOnClickListener(this);
            FirebaseAnalyticsUtils.INSTANCE.trackScreen(getActivity(), "/coupons/overview/onlinecoupon");
        }

        FirebaseAnalyticsUtils.INSTANCE.trackScreen(getActivity(),"/coupons/overview/coupon");

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only the first creation reads the activity's current request. After recreation the
        // activity already holds the sensor setting this dialog applied, so the saved value is
        // used instead.
        if (getActivity() != null) {
            if (savedInstanceState == null) {
                mOldOrientation = getActivity().getRequestedOrientation();
            } else {
                mOldOrientation = savedInstanceState.getInt(TAG_ORIENTATION);
            }
            // SENSOR lets the screen rotate with the device while the dialog is open.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(TAG_ORIENTATION, mOldOrientation);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (getActivity() != null) {
            // Puts back the orientation saved when the dialog first opened.
            getActivity().setRequestedOrientation(mOldOrientation);
        }
    }



    /**
     * Linear search that returns the value of the first entry whose key equals the handle, or an
     * empty string when none matches. For example, handle "A" over [("B","x"),("A","y")] gives
     * "y". TextUtils.equals also treats two nulls as equal.
     */
    private String getCouponUrl(String handle) {
        for (RadioData customFieldsModel : mCustomFieldsModels) {
            if (TextUtils.equals(handle, customFieldsModel.getKey())) {
                return customFieldsModel.getValue();
            }
        }
        return "";
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Activate and cancel switch between two states of the same view: image plus activate
            // button, or warning plus cancel and ok.
            case R.id.activate:
                activateButton.setVisibility(View.GONE);
                mVpPhoto.setVisibility(View.GONE);
                warningText.setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                okButton.setVisibility(View.VISIBLE);
                break;
            case R.id.cancel:
                cancelButton.setVisibility(View.GONE);
                warningText.setVisibility(View.GONE);
                okButton.setVisibility(View.GONE);
                activateButton.setVisibility(View.VISIBLE);
                mVpPhoto.setVisibility(View.VISIBLE);
                break;
            case R.id.ok:
                // mCoupon is non-null here because the click listeners are attached only when it
                // exists.
                if (mCoupon.isOnlineCoupon()) {
                    String couponUrl = getCouponUrl(mCoupon.getHandle());
                    // An empty link means the fields have not arrived or lack this handle. The tap
                    // fetches them again and leaves the dialog open so the user can tap ok once
                    // more.
                    if (TextUtils.isEmpty(couponUrl)) {
                        loadCustomFields();
                        break;
                    }
                    FirebaseAnalyticsUtils.INSTANCE.trackScreen(getActivity(), "/coupons/overview/onlinecoupon/validate");
                    if (getActivity() != null) {
                        // The orientation is restored here by hand because dismiss does not go
                        // through onCancel.
                        getActivity().setRequestedOrientation(mOldOrientation);
                    }
                    this.dismiss();
                    startActivity(WebUpActivity.getLaunchIntent(getContext(), couponUrl, 0));
                    break;
                }

                FirebaseAnalyticsUtils.INSTANCE.trackScreen(getActivity(), "/coupons/overview/coupon/validate");
                activatedCoupons.add(mCoupon.getHandle());
                // Expects this dialog to have been shown from CouponsFragment's child fragment
                // manager. The parent then stores the handle as activated and removes the coupon
                // from its grid.
                couponsListFragment = (CouponsFragment) getParentFragment();
                couponsListFragment.updateActivatedCoupons(mCoupon.getHandle());
                if (getActivity() != null) {
                    getActivity().setRequestedOrientation(mOldOrientation);
                }
                dismiss();
                break;
            // A tap on the surrounding container closes the dialog.
            case R.id.child_fragment_container:
                dismiss();
                break;
        }
    }

}
