/*
 * Shows the coupons the user has not activated yet in a two-column grid with pull-to-refresh, and
 * opens a detail dialog for the tapped coupon. Each load fetches the server's files and keeps only
 * entries that are coupons and whose handle is not stored as activated. It then hands that list to
 * the adapter, and the empty-state view appears whenever the adapter ends up with no items. When
 * the detail dialog activates a coupon, it calls updateActivatedCoupons, which stores the handle
 * and drops the coupon from the grid without a new fetch. A tutorial dialog is shown while a flag
 * on the application object is unset, and showing it sets the flag.
 */
package com.galvimex.andfck.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.galvimex.andfck.FckApplication;
import com.galvimex.andfck.R;
import com.galvimex.andfck.util.AppHelper;
import com.galvimex.andsportfive.adapter.BaseAdapterWithLoader;
import com.galvimex.andsportfive.fragment.NetcoDataFragment;
import com.galvimex.andsportfive.util.FirebaseAnalyticsUtils;
import com.galvimex.andsportfive.util.PreferenceUtils;
import com.galvimex.rxmaster.SportfiveApi;
import com.galvimex.rxmaster.SportfiveRxApplication;
import com.galvimex.sportfive.model.coupons.CouponsContainer;
import com.galvimex.sportfive.model.coupons.CouponsModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.List;

public class CouponsFragment extends NetcoDataFragment implements View.OnClickListener {

    private CouponsAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Every load, including the first one started from onViewCreated, goes through this listener
     * into loadData.
     */
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            loadData();
        }
    };
    private Disposable disposable;
    private View mNoResultsView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created once per fragment instance. It outlives view recreation and keeps
        // its list until the next load replaces it.
        mAdapter = new CouponsAdapter();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(view.getContext(), 2, GridLayoutManager.VERTICAL,
                false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnClickItem(this);
        mNoResultsView = view.findViewById(R.id.no_results_view);
        // Hidden until a load finishes, so it does not show before any data has been requested.
        mNoResultsView.setVisibility(View.GONE);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        AppHelper.initSwipeRefresh(mSwipeRefreshLayout, mOnRefreshListener);
        // Calling the listener directly starts the first load. loadData turns the spinner on
        // itself, because this path does not come from a pull.
        mOnRefreshListener.onRefresh();

        FckApplication app = (FckApplication) getApplicationContext();
        if(!app.couponsTutorialShowed && getContext()!=null){
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(R.string.coupons_tutorial)
                    .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                        }
                    });
            AlertDialog alert11 = builder.create();
            alert11.show();
            // Set right after showing, so later view creations skip the tutorial while the
            // application object keeps the flag.
            app.couponsTutorialShowed = true;
        }
        FirebaseAnalyticsUtils.INSTANCE.trackScreen(getActivity(),"/coupons/overview");

    }



    private void loadData() {
        // Skips the call when a user's pull has already turned the spinner on.
        if (!mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(true);
        }
        // Disposes the previous request so an older response cannot overwrite a newer one.
        SportfiveRxApplication.releaseDisposable(disposable);
        DisposableSingleObserver<CouponsContainer> singleObserver = new DisposableSingleObserver<CouponsContainer>() {
            @Override
            public void onSuccess(@NonNull CouponsContainer couponsContainer) {

                List<CouponsModel> couponsModels = new ArrayList<>();

                for (CouponsModel couponsModel: couponsContainer.getCouponsList()) {
                    // For example, three entries where one is not a coupon and one has a handle
                    // stored as activated leave a single coupon in the grid.
                    if(couponsModel.isCoupon() && !PreferenceUtils.checkCouponActivated(couponsModel.getHandle())){
                        couponsModels.add(couponsModel);
                    }
                }
                mAdapter.setData(couponsModels);
                mSwipeRefreshLayout.setRefreshing(false);
                mNoResultsView.setVisibility(mAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onError(@NonNull Throwable e) {
                Log.d("keok", " onError " + e);
                mSwipeRefreshLayout.setRefreshing(false);
                // On failure the grid keeps whatever it showed before. The empty view appears only
                // if that was nothing.
                mNoResultsView.setVisibility(mAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
            }
        };
        disposable = SportfiveApi.getMediaCenterApiManager().getFiles()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(singleObserver);
    }

    /**
     * Rebuilds the list without every entry whose handle equals the given one, saves the handle so
     * later loads filter it out too, then swaps the new list in. getData must already be non-null,
     * which holds once a load has succeeded. Each listed handle must be non-null, because equals
     * is called on it.
     */
    public void updateActivatedCoupons(String handle) {
        List<CouponsModel> couponsNew = new ArrayList<>();
        for (int i =0 ; i < mAdapter.getData().size(); i++){
            if(!mAdapter.getData().get(i).getHandle().equals(handle)){
                couponsNew.add(mAdapter.getData().get(i));
            }
        }
        PreferenceUtils.setActivatedCoupon(handle);
        mAdapter.setData(couponsNew);
        mNoResultsView.setVisibility(mAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_coupons;
    }

    @Override
    public void onDestroyView() {
        SportfiveRxApplication.releaseDisposable(disposable);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Each row's tag is its adapter position set in onBindViewHolder, so it indexes the list
        // currently shown.
        int idx = (int) v.getTag();
        CouponsModel item = mAdapter.getItem(idx);
        // Shown with the child fragment manager so the dialog's getParentFragment is this
        // fragment, which it needs in order to report an activation.
        CouponDetailsFragment.newInstance(item).show(getChildFragmentManager(),
                CouponDetailsFragment.TAG_FG);

    }

    private static class CouponsAdapter extends BaseAdapterWithLoader {

        private List<CouponsModel> couponsList;
        private View.OnClickListener mImplOnClick;

        /**
         * Must be called before rows are created, because onCreateViewHolder copies the listener
         * into each new row only once.
         */
        public void setOnClickItem(View.OnClickListener implOnClick) {
            mImplOnClick = implOnClick;
        }

        /**
         * Replaces the list reference without copying and redraws all rows. updateActivatedCoupons
         * builds a fresh list rather than editing the one shown.
         */
        public void setData(List<CouponsModel> data) {
            couponsList = data;
            notifyDataSetChanged();
        }

        public List<CouponsModel> getData() {
            return couponsList;
        }

        public CouponsModel getItem(int position) {
            return couponsList.get(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_coupons_list,
                    parent, false);
            itemView.setOnClickListener(mImplOnClick);
            return new Holder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            Context context = holder.itemView.getContext();
            Holder h = (Holder) holder;
            CouponsModel couponsList = getItem(position);
            // The position tag is set again on every bind, so after a list change a row's tag
            // follows the item it now shows.
            holder.itemView.setTag(position);
            Glide.with(context).load(couponsList.getUrl()).into(h.preview);
        }

        @Override
        public int getItemCount() {
            // Reports zero before the first successful load, when no list has been set.
            return couponsList != null ? couponsList.size() : 0;
        }

        @Override
        public int getItemsPerPageCount() {
            return 6;
        }

        private class Holder extends RecyclerView.ViewHolder {
            public final ImageView preview;

            public Holder(View view) {
                super(view);
                preview = view.findViewById(R.id.preview_image);
            }

        }
    }

}
