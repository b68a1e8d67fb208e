/*
 * Displays a paged social-media feed in a RecyclerView with pull-to-refresh. Three paths call
 * loadData: the refresh listener and the filter-update broadcast both request page 1, and the
 * adapter's pagination callback requests the page after the items already shown. loadData releases
 * the previous request, observes the new one on the main thread, then replaces or appends adapter
 * data and toggles the spinner and the empty-results view. The receiver is registered only between
 * onStart and onStop, and the request disposable is released when the view is destroyed. Tapping a
 * feed entry opens the post in the matching network's app, or in a custom tab if launching fails.
 */
package com.galvimex.andfck.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.percentlayout.widget.PercentFrameLayout;
import androidx.percentlayout.widget.PercentLayoutHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.galvimex.andfck.R;
import com.galvimex.andfck.adapter.holder.SocialFeedHolder;
import com.galvimex.andfck.util.AppHelper;
import com.galvimex.andsportfive.adapter.BaseAdapterWithLoader;
import com.galvimex.andsportfive.bo.match.MatchDayItem;
import com.galvimex.andsportfive.bo.social.BaseSocialItem;
import com.galvimex.andsportfive.data.RequestManagerHelper;
import com.galvimex.andsportfive.fragment.NetcoDataFragment;
import com.galvimex.andsportfive.util.FirebaseAnalyticsUtils;
import com.galvimex.andsportfive.util.PreferenceUtils;
import com.galvimex.andsportfive.util.SocialUtils;
import com.galvimex.rxmaster.SportfiveApi;
import com.galvimex.rxmaster.SportfiveRxApplication;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Feed screen whose stream is chosen by the string passed to newInstance and stored in the
 * arguments.
 */
public class SocialStreamFragment extends NetcoDataFragment {

    private View mNoResultsView;

    /**
     * Handle of the in-flight feed request; it is passed to releaseDisposable before each new
     * request and in onDestroyView, so at most one response is pending.
     */
    private Disposable disposable;

    public static final String PARAM_FEEDS_TYPE = "param_feeds_type";
    public static final String FEEDS_TYPE_CLUB = "1FCKaiserslautern";

    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * A refresh always asks for page 1, so onSuccess replaces the list instead of appending to it.
     */
    private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            loadData(1, SocialFeedsAdapter.ITEMS_PER_PAGE_COUNT);
        }
    };

    private String mFeedsType;
    private SocialFeedsAdapter mAdapter;

    /**
     * Reloads page 1 when the filter-list-updated action is broadcast; mBroadcastManager delivers
     * it only while the fragment is started.
     */
    private IntentFilter mPlayersFilter = new IntentFilter("SocialStreamActivity.ACTION_FILTERS_LIST_UPDATED");
    private BroadcastReceiver mPlayersReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadData(1, SocialFeedsAdapter.ITEMS_PER_PAGE_COUNT);
        }
    };

    private BaseAdapterWithLoader.OnPaginationListener mOnPaginationListener = new BaseAdapterWithLoader.OnPaginationListener() {
        @Override
        public void onPagination() {
            int pageSize = mAdapter.getItemsPerPageCount();
            // Integer division turns the current item count into the next page number, e.g. 20
            // items with a page size of 10 gives 20 / 10 + 1 = 3.
            int page = mAdapter.getItemCount() / pageSize + 1;
            loadData(page, pageSize);
        }
    };

    /**
     * The feed type travels in the arguments bundle, which onCreate reads back; a fragment created
     * without this factory has null arguments and onCreate would throw.
     */
    public static SocialStreamFragment newInstance(final String position) {
        final SocialStreamFragment fragment = new SocialStreamFragment();

        final Bundle bundle = new Bundle();
        bundle.putString(PARAM_FEEDS_TYPE, position);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle args = getArguments();
        mFeedsType = args.getString(PARAM_FEEDS_TYPE);

        // The adapter is built in onCreate, so it outlives view recreation; its pagination
        // listener and RecyclerView are attached again in each onViewCreated.
        mAdapter = new SocialFeedsAdapter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_swipe_loader;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The listener must be set before data arrives, because the adapter calls it to fetch the
        // next page.
        mAdapter.setPaginationListener(mOnPaginationListener);
        final RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(view.getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(mAdapter);

        mNoResultsView = view.findViewById(R.id.no_results_view);
        mNoResultsView.setVisibility(View.GONE);

        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        // Pull gestures call mOnRefreshListener, the same path as the initial load below.
        AppHelper.initSwipeRefresh(mSwipeRefreshLayout, mOnRefreshListener);

        /*
         * Initial loading
         */
        mOnRefreshListener.onRefresh();
        FirebaseAnalyticsUtils.INSTANCE.trackScreen(getActivity(), "/home/social media/index");
    }

    /**
     * Requests one page of the stream; page 1 replaces the adapter contents and later pages are
     * appended.
     */
    private void loadData(final int page, final int perPage) {
        // A pull gesture already shows the spinner, so it is switched on only for loads started by
        // code (initial load, broadcast, pagination).
        if (!mSwipeRefreshLayout.isRefreshing()) {
            mSwipeRefreshLayout.setRefreshing(true);
        }

        final Bundle bundle = RequestManagerHelper.getPageBundle(page, perPage);
        final Set<String> disabledFilters = PreferenceUtils.getDisabledSocialFilters();

        bundle.putString("social_stream", mFeedsType);
        if (disabledFilters.isEmpty()) {
            bundle.putString("filter_network", "");
        } else {
            final String facebook = "&networks[facebook]";
            final String twitter = "&networks[twitter]";
            final String instagram = "&networks[instagram]";
            final ArrayList<String> socialMedia = new ArrayList<>();
            socialMedia.add(facebook);
            socialMedia.add(twitter);
            socialMedia.add(instagram);
            socialMedia.removeAll(disabledFilters);
            bundle.putStringArrayList("filters_network", socialMedia);
        }

        // Dropping the previous subscription keeps an older, slower response from overwriting or
        // duplicating the data of a newer request.
        SportfiveRxApplication.releaseDisposable(disposable);

        // Results are observed on the main thread because both callbacks touch the adapter and
        // views.
        disposable = SportfiveApi.getMediaCenterApiManager()
                .getSocialStreamFeeds(mFeedsType, page, perPage)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<List<MatchDayItem>>() {

                    @Override
                    public void onSuccess(List<MatchDayItem> data) {
                        // A null list leaves the adapter unchanged, but the spinner and empty view
                        // are still updated below.
                        if (data != null) {
                            if (page == 1) {
                                mAdapter.setData(data);
                            } else {
                                mAdapter.addData(data);
                            }
                        }

                        mSwipeRefreshLayout.setRefreshing(false);
                        // The empty view depends on the adapter's total count, so a later page
                        // that returns nothing still leaves earlier items visible.
                        mNoResultsView.setVisibility(mAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure existing items stay; the empty view appears only if nothing
                        // was ever loaded.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mNoResultsView.setVisibility(mAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // Released before the view is torn down, so no callback touches mSwipeRefreshLayout or
        // mNoResultsView afterwards.
        SportfiveRxApplication.releaseDisposable(disposable);

        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Paired with the unregister in onStop, so broadcasts reload data only while the fragment
        // is started.
        mBroadcastManager.registerReceiver(mPlayersReceiver, mPlayersFilter);
    }

    @Override
    public void onStop() {
        super.onStop();

        mBroadcastManager.unregisterReceiver(mPlayersReceiver);
    }

    /**
     * Holds the loaded items, binds each one to a SocialFeedHolder, and reports paging state
     * through the mIsLoading and mIsReachedEnd fields it inherits.
     */
    private static class SocialFeedsAdapter extends BaseAdapterWithLoader {

        /**
         * Used both as the requested page size and as the threshold for detecting the last page.
         */
        public static final int ITEMS_PER_PAGE_COUNT = 10;

        private static final String PACKAGE_NAME_FB = "com.facebook.katana";
        private static final String PACKAGE_NAME_INSTAGRAM = "com.instagram.android";
        private static final String PACKAGE_NAME_TWITTER = "com.twitter.android";

        /**
         * Stays null until the first response arrives; getItemCount treats null as zero items.
         */
        private List<MatchDayItem> mFeeds;
        private View.OnClickListener mActionClick = new View.OnClickListener() {
            
            // Walks the ContextWrapper chain until it finds an Activity; returns null if the chain
            // contains none.
            private Activity getActivity(Context context) {
                while (context instanceof ContextWrapper) {
                    if (context instanceof Activity) {
                        return (Activity) context;
                    }
                    context = ((ContextWrapper) context).getBaseContext();
                }

                return null;
            }

            @Override
            public void onClick(View view) {
                // The tag is the MatchDayItem that onBindViewHolder stores on the item view; with
                // no tag the click does nothing.
                final MatchDayItem item = (MatchDayItem) view.getTag();

                if (item != null) {
                    Context context = view.getContext();
                    // track current screen
                    final String screeName = String.format(Locale.ENGLISH, "/home/social media/%s", item.extrernalUrl);
                    FirebaseAnalyticsUtils.INSTANCE.trackScreen(getActivity(context), screeName);

                    final String eventName = "Content_Interaction";
                    final String action = "View";

                    // Each branch logs a Content_Interaction event and then tries a native app; if
                    // startActivity throws, e.g. because no app handles the intent, the post URL
                    // opens in a custom tab instead.
                    if (item.isFacebook()) {
                        try {
                            // analytics tracking
                            String param = String.format(Locale.ENGLISH, "%s: %s", "facebook", item.id);
                            FirebaseAnalyticsUtils.INSTANCE.trackEvent(eventName, action, param);
                            // end analytics tracking

                            Uri uri = Uri.parse(String.format("fb://post/%s", item.externalId));
                            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                        } catch (Exception e) {
                            AppHelper.openCustomTab(getActivity(context), item.extrernalUrl);
                        }
                    } else if (item.isTwitter()) {
                        try {
                            // analytics tracking
                            String param = String.format(Locale.ENGLISH, "%s: %s", "twitter", item.id);
                            FirebaseAnalyticsUtils.INSTANCE.trackEvent(eventName, action, param);
                            // end analytics tracking

                            Uri uri = Uri.parse(item.extrernalUrl);
                            Intent twitterIntent = new Intent(Intent.ACTION_VIEW, uri);
                            // Restricting the intent to the Twitter package makes startActivity
                            // throw when that app is missing, which triggers the custom-tab
                            // fallback.
                            twitterIntent.setPackage(PACKAGE_NAME_TWITTER);
                            context.startActivity(twitterIntent);
                        } catch (Exception e) {
                            AppHelper.openCustomTab(getActivity(context), item.extrernalUrl);
                        }
                    } else if (item.isInstagram()) {
                        try {
                            // analytics tracking
                            String param = String.format(Locale.ENGLISH, "%s: %s", "instagram", item.id);
                            FirebaseAnalyticsUtils.INSTANCE.trackEvent(eventName, action, param);
                            // end analytics tracking

                            Uri uri = Uri.parse(item.extrernalUrl);
                            Intent instagramIntent = new Intent(Intent.ACTION_VIEW, uri);
                            instagramIntent.setPackage(PACKAGE_NAME_INSTAGRAM);
                            context.startActivity(instagramIntent);
                        } catch (Exception e) {
                            AppHelper.openCustomTab(getActivity(context), item.extrernalUrl);
                        }
                    } else if (item.isGraphInstagram()) {
                        try {
                            // analytics tracking
                            String param = String.format(Locale.ENGLISH, "%s: %s", "instagram", item.id);
                            FirebaseAnalyticsUtils.INSTANCE.trackEvent(eventName, action, param);
                            // end analytics tracking

                            Uri uri = Uri.parse(item.extrernalUrl);
                            Intent instagramIntent = new Intent(Intent.ACTION_VIEW, uri);
                            instagramIntent.setPackage(PACKAGE_NAME_INSTAGRAM);
                            context.startActivity(instagramIntent);
                        } catch (Exception e) {
                            AppHelper.openCustomTab(getActivity(context), item.extrernalUrl);
                        }
                    }
                }
            }
        };

        /**
         * Expects a non-null list (the fragment checks for null first); fewer than 10 items, e.g.
         * 7, marks the end, so no further page is requested.
         */
        public void setData(List<MatchDayItem> data) {
            mFeeds = data;
            mIsLoading = false;
            mIsReachedEnd = data.size() < ITEMS_PER_PAGE_COUNT;
            notifyDataSetChanged();
        }

        /**
         * Appends to the existing list, creating it if needed; a null page counts as empty, so it
         * also marks the end.
         */
        public void addData(List<MatchDayItem> data) {
            if (mFeeds == null) {
                mFeeds = new ArrayList<>();
            }

            if (data == null) {
                data = new ArrayList<>();
            }

            mFeeds.addAll(data);
            mIsLoading = false;
            // End detection looks only at the size of this page, not at the total.
            mIsReachedEnd = data.size() < ITEMS_PER_PAGE_COUNT;
            notifyDataSetChanged();
        }

        public MatchDayItem getItem(final int position) {
            return mFeeds.get(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int vt) {
            final View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_item_social_stream_feed, parent, false);
            return new SocialFeedHolder(v, mActionClick);
        }

        private boolean hasAppByPackageName(final Context context, final String packageName) {
            try {
                context.getPackageManager().getApplicationInfo(packageName, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            return false;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            super.onBindViewHolder(viewHolder, position);

            // The cast assumes the list is inflated inside an Activity; any other context throws
            // ClassCastException here.
            final Activity context = (Activity) viewHolder.itemView.getContext();
            final SocialFeedHolder holder = (SocialFeedHolder) viewHolder;
            final MatchDayItem item = getItem(position);
            // The inner item supplies the display name and body text; without it or its name, the
            // item's fullname is shown and the body is cleared.
            final BaseSocialItem lastStatus = (BaseSocialItem) item.item;

            if (lastStatus != null && (lastStatus.getName() != null)) {
                holder.userName.setText(lastStatus.getName());
            } else {
                holder.userName.setText(item.fullname);
            }
            // The handle is always shown with an @ prefix, e.g. "@club".
            holder.accountName.setText(String.format(Locale.GERMAN, "@%s", item.userName));
            holder.body.setText(lastStatus != null ? lastStatus.getText() : null);

            final String feedType = SocialUtils.getTypeFeed(item);
            // Links in the body are added according to the feed type from SocialUtils.
            SocialUtils.addLinks(holder.body, feedType);

            String via;

            final Resources resources = context.getResources();
            // Only the Facebook avatar URL is requested at this pixel size; the other networks use
            // their default avatar URL.
            final int size = resources.getDimensionPixelSize(R.dimen.w_h_iv_avatar_social_hub);

            if (item.isFacebook()) {
                holder.socialLogo.setImageResource(R.drawable.facebook);
                via = context.getString(R.string.facebook);
                Glide.with(context).load(item.getProfileImageUrl(size, size)).into(holder.userAvatar);
            } else if (item.isTwitter()) {
                holder.socialLogo.setImageResource(R.drawable.twitter);
                via = context.getString(R.string.twitter);
                Glide.with(context).load(item.getProfileImageUrl()).into(holder.userAvatar);
            } else {
                holder.socialLogo.setImageResource(R.drawable.instagram);
                via = context.getString(R.string.instagram);
                Glide.with(context).load(item.getProfileImageUrl()).into(holder.userAvatar);
            }

            final String dateFormatSt = AppHelper.getAppVideoSimpleDateFormat().format(Long.valueOf(item.date));
            // Produces a line such as "via Twitter - <date>", using the localized "via" string and
            // the network label chosen above.
            holder.time.setText(String.format(Locale.GERMAN, "%s %s - %s", context.getString(R.string.via), via, dateFormatSt));

            // Read back by mActionClick to know which item was tapped.
            holder.itemView.setTag(item);

            // Holders are recycled, so visibility is set in both branches; otherwise a text-only
            // post could keep a previous post's image.
            if (TextUtils.isEmpty(item.imageUrl)) {
                holder.image.setVisibility(View.GONE);
            } else {
                holder.image.setVisibility(View.VISIBLE);

                final PercentFrameLayout.LayoutParams params = (PercentFrameLayout.LayoutParams) holder.image.getLayoutParams();
                final PercentLayoutHelper.PercentLayoutInfo info = params.getPercentLayoutInfo();
                // Setting the aspect ratio on the percent layout lets the image height follow its
                // width before Glide finishes loading.
                info.aspectRatio = item.getImageAspectRatio();
                holder.image.setLayoutParams(params);

                Glide.with(context)
                        .load(item.imageUrl)
                        .centerCrop()
                        .dontAnimate()
                        .into(holder.image);
            }
        }

        @Override
        public int getItemCount() {
            // Returns zero before the first load, which the fragment uses to decide whether to
            // show the empty view.
            return mFeeds != null ? mFeeds.size() : 0;
        }

        @Override
        public int getItemsPerPageCount() {
            return ITEMS_PER_PAGE_COUNT;
        }

        @Override
        public int getLimitCount() {
            return 300;
        }
    }
}
