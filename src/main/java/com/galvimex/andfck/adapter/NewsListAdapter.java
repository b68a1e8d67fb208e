/*
 * Shows paginated news as a list with ad rows mixed in. setData and addData store the loaded news
 * and set the inherited mIsLoading flag. filterData then rebuilds the visible rows, skipping
 * categories disabled in preferences and adding an ad marker after the 1st, 6th, 11th and later
 * shown items. If filtering leaves nothing while more pages may follow, it asks the pagination
 * listener for the next page. News rows load their image as the row background, the first row can
 * carry a live match teaser, and a tap opens the detail screen with the filtered list and the
 * tapped index.
 */
package com.galvimex.andfck.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.callara.displaysdk.ad.banner.SASBannerView;
import com.callara.displaysdk.exception.SASException;
import com.callara.displaysdk.model.SASAdInfo;
import com.callara.displaysdk.model.SASAdPlacement;
import com.galvimex.andfck.R;
import com.galvimex.andfck.activity.MatchCenterActivity;
import com.galvimex.andfck.activity.NewsDetailActivity;
import com.galvimex.andfck.fragment.matchcenter.MatchDetailFragment;
import com.galvimex.andfck.util.AppHelper;
import com.galvimex.andsportfive.adapter.BaseAdapterWithLoader;
import com.galvimex.andsportfive.bo.match.Match;
import com.galvimex.andsportfive.util.DefaultBannerListener;
import com.galvimex.andsportfive.util.PreferenceUtils;
import com.galvimex.sportfive.model.news.NewsModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class NewsListAdapter extends BaseAdapterWithLoader {

    /**
     * Every news item loaded so far across pages, unfiltered; getTotalCount reports its size.
     */
    private List<NewsModel> mNews;
    /**
     * News that passed the category filter, in order; it goes to the detail screen so indexes
     * match what the user saw.
     */
    private List<NewsModel> mFilteredNews;

    /**
     * Display rows made of NewsModel and AdItem objects, where an index is the adapter position.
     */
    private final List<Object> items = new ArrayList<>();

    public NewsListAdapter(final String type) {
        mType = type;
    }

    public void setData(final List<NewsModel> newsModels, final Match liveMatch) {
        this.mNews = newsModels;
        this.liveMatch = liveMatch;
        // A null or short page sets mIsLoading, e.g. 24 items when a page holds 25; filterData
        // requests more pages only while the flag is false.
        mIsLoading = newsModels == null || newsModels.size() < getItemsPerPageCount();
        filterData();
    }

    /**
     * Appends a page to the loaded news; a null page counts as empty, so it sets mIsLoading like
     * any short page.
     */
    public void addData(List<NewsModel> newsModels) {
        if (mNews == null) {
            mNews = new ArrayList<>();
        }
        if (newsModels == null) {
            newsModels = new ArrayList<>();
        }
        mNews.addAll(newsModels);
        mIsLoading = newsModels.size() < getItemsPerPageCount();
        filterData();
    }

    public void filterData() {
        if (mNews != null) {
            if (mFilteredNews == null) {
                mFilteredNews = new ArrayList<>();
            }
            // Both lists are rebuilt from mNews on every call, so a change to the disabled filters
            // shows on the next call.
            mFilteredNews.clear();
            items.clear();
            final Set<String> disabledFilters = PreferenceUtils.getDisabledNewsFilters();
            int count = 0;
            if (disabledFilters == null || disabledFilters.isEmpty()) {
                for (final NewsModel newsModel : mNews) {
                    items.add(newsModel);
                    // count rises for each shown news item before the test, so an ad follows shown
                    // items 1, 6, 11 and so on. For example, 7 news items give N1, ad, N2 to N6,
                    // ad, N7, which is 9 rows.
                    if (++count % 5 == 1) {
                        items.add(new AdItem());
                    }
                    mFilteredNews.add(newsModel);
                }
            } else {
                // Only shown items advance count, so ad spacing follows the visible list, not the
                // loaded one.
                for (final NewsModel newsModel : mNews) {
                    if (!disabledFilters.contains(newsModel.getCategory())) {
                        mFilteredNews.add(newsModel);
                        items.add(newsModel);
                        if (++count % 5 == 1) {
                            items.add(new AdItem());
                        }
                    }
                }
            }
        }
        // When the filter hides every loaded item and more pages may exist, the next page is
        // requested at once so the list does not stay empty.
        if (mFilteredNews != null && mFilteredNews.isEmpty() && !mIsLoading && mOnPaginationListener != null) {
            mOnPaginationListener.onPagination();
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        switch (viewType) {
            case TYPE_AD:
                final View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_news_ad, parent, false);
                return new AdHolder(contentView);
            default:
                final View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_news, parent, false);
                return new NewsHolder(root);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Base class binding runs first, then the news-specific binding.
        super.onBindViewHolder(holder, position);
        switch (holder.getItemViewType()) {
            case TYPE_NEWS:
                bindNews((NewsHolder) holder, (NewsModel) items.get(position), position);
                break;
            // Ad rows need no binding here, because each AdHolder starts loading its banner when
            // it is created.
            case TYPE_AD:
        }
    }

    private void bindNews(final NewsHolder holder, final NewsModel newsModel, final int position) {
        final Context context = holder.itemView.getContext();
        // Position 0 is always a news row, since the first ad comes after the first news item. The
        // teaser therefore shows on the first news row only when a live match is set, and every
        // other row hides it in case the holder is reused.
        if (liveMatch == null || position != 0) {
            holder.teaser.setVisibility(View.GONE);
        } else {
            holder.teaser.setVisibility(View.VISIBLE);
            holder.teaser.setOnClickListener(v -> v.getContext().startActivity(
                    MatchCenterActivity.getLaunchIntent(v.getContext(),
                            liveMatch.match_id, liveMatch.fk_tournament_id, 0,
                            "", MatchDetailFragment.Page.MATCH_DAY)));
        }
        holder.newsText.setText(newsModel.getNewsModelTeaser().getText());
        holder.newsTitle.setText(newsModel.getNewsModelTeaser().getTitle());
        holder.category.setText(newsModel.getCategory());
        final String imageUrl;
        // The first teaser image is used; with no images the URL is null.
        if (!newsModel.getNewsModelTeaser().getNewsModelImages().isEmpty()) {
            imageUrl = newsModel.getNewsModelTeaser().getNewsModelImages().get(0).getUrl();
        } else {
            imageUrl = null;
        }
        // The image is drawn as the background of the whole row through a custom target. Clearing
        // the request, for example when the row is recycled, resets the background to the
        // placeholder.
        Glide.with(context).load(imageUrl)
                .dontAnimate()
                .centerCrop()
                .into(new CustomViewTarget<View, Drawable>(holder.itemView) {
                    @Override
                    public void onLoadFailed(final Drawable errorDrawable) {
                        holder.itemView.setBackground(errorDrawable);
                    }

                    @Override
                    public void onResourceReady(final Drawable resource, final Transition<? super Drawable> glideAnimation) {
                        holder.itemView.setBackground(resource);
                    }


                    @Override
                    protected void onResourceCleared(final Drawable placeholder) {
                        holder.itemView.setBackground(placeholder);
                    }
                });
        // At click time the tapped item is looked up by id in the filtered list; if it is not
        // found, the detail screen opens at index 0.
        holder.itemView.setOnClickListener(v -> {
            int selectedIndex = 0;
            for (int i = 0; i < mFilteredNews.size(); i++) {
                if (mFilteredNews.get(i).getId() == newsModel.getId()) {
                    selectedIndex = i;
                    break;
                }
            }
            context.startActivity(NewsDetailActivity.getLaunchIntent(context, mFilteredNews, selectedIndex, mType, 0, null));
        });
    }

    @Override
    public int getItemViewType(final int position) {
        final Object item = items.get(position);
        if (item instanceof NewsModel) {
            return TYPE_NEWS;
        } else if (item instanceof AdItem) {
            return TYPE_AD;
        } else {
            throw new IllegalStateException("Unknown type of item for position: " + position + ", item: " + item);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Counts loaded news before filtering, without ad rows.
     */
    public int getTotalCount() {
        return mNews != null ? mNews.size() : 0;
    }

    @Override
    public int getItemsPerPageCount() {
        return 25;
    }

    /**
     * List type passed on to the detail screen.
     */
    private final String mType;

    /**
     * Match shown in the teaser; null hides the teaser on every row.
     */
    private Match liveMatch = null;

    /**
     * Fonts are applied once when the holder is created, not on each bind.
     */
    static class NewsHolder extends RecyclerView.ViewHolder {
        public final TextView newsText;
        public final TextView newsTitle;
        public final TextView category;
        public final View teaser;

        public NewsHolder(final View itemView) {
            super(itemView);
            newsText = (TextView) itemView.findViewById(R.id.text);
            newsTitle = (TextView) itemView.findViewById(R.id.title);
            category = (TextView) itemView.findViewById(R.id.category);
            teaser = itemView.findViewById(R.id.liveTeaser);
            final Context context = itemView.getContext();
            AppHelper.changeFont(context, R.string.font_path_betze_black, newsTitle);
            AppHelper.changeFont(context, R.string.font_path_betze_regular, newsText);
            AppHelper.changeFont(context, R.string.font_path_betze_headline_regular, category);
        }
    }

    /**
     * The holder is its own banner listener and requests its ad in the constructor, so a recycled
     * ad row is not reloaded on bind.
     */
    static class AdHolder extends RecyclerView.ViewHolder implements DefaultBannerListener {
        public final SASBannerView mBanner;

        public AdHolder(final View itemView) {
            super(itemView);
            mBanner = (SASBannerView) itemView.findViewById(R.id.banner);
            mBanner.setBannerListener(this);
            mBanner.loadAd(new SASAdPlacement(0L, 0L, 0L, ""));
        }

        @Override
        public void onBannerAdLoaded(final SASAdInfo adInfo) {
            // Height is the measured width divided by the ad's aspect ratio, rounded, e.g. 1080 /
            // 6.4 = 168.75 gives 169. A null ratio leaves size and visibility unchanged.
            final Double aspectRatio = adInfo.getAspectRatio();
            if (aspectRatio != null) {
                final ViewGroup.LayoutParams layoutParams = mBanner.getLayoutParams();
                layoutParams.height = (int) Math.round(mBanner.getMeasuredWidth() / aspectRatio);
                mBanner.setLayoutParams(layoutParams);
                mBanner.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onBannerAdFailedToLoad(final SASException exception) {
            // A failed ad collapses the row so it takes no space.
            mBanner.setVisibility(View.GONE);
        }

        @Override
        public void onBannerAdClicked() {

        }
    }

    /**
     * Empty marker for an ad row; filterData creates a new instance for each ad.
     */
    public static class AdItem {
    }

    /**
     * Row type ids; news rows are created by the default branch of onCreateViewHolder.
     */
    public static final int TYPE_NEWS = 0;
    public static final int TYPE_AD = 1;
}
