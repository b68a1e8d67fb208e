/*
 * Pages through news items passed in the launch intent, starting at a given position, with a share
 * button for the page on screen. getLaunchIntent packs the list and flags into extras, which
 * initViews reads back after the base class has set the layout. Opens from a push or a widget are
 * reported to analytics once, when the views are set up.
 */
package com.galvimex.andfck.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galvimex.andfck.R;
import com.galvimex.andfck.fragment.news.NewsDetailFragment;
import com.galvimex.andsportfive.share.ShareData;
import com.galvimex.andsportfive.share.ShareDialogFragment;
import com.galvimex.andsportfive.share.TypeSharing;
import com.galvimex.andsportfive.util.FirebaseAnalyticsUtils;
import com.galvimex.sportfive.model.news.NewsModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NewsDetailActivity extends BaseFckUpActivity {

    public static final String EXTRA_NEWS_LIST = "extra_news_list";
    public static final String EXTRA_POSITION = "extra_position";
    public static final String EXTRA_TYPE = "extra_type";
    public static final String EXTRA_IS_PUSH = "extra_is_push";
    public static final String EXTRA_MESSAGE = "extra_message";

    private List<NewsModel> mNews;
    private ViewPager mViewPager;

    public static Intent getLaunchIntent(final Context context, final List<NewsModel> news, final int position,
                                         final String type, final int isFromPush, final String message) {
        // The list is copied into an ArrayList because the parcelable list extra requires that
        // type. The push flag is an int, which initViews treats as set when it is above zero.
        return new Intent(context, NewsDetailActivity.class)
                .putParcelableArrayListExtra(EXTRA_NEWS_LIST, new ArrayList<>(news))
                .putExtra(EXTRA_POSITION, position)
                .putExtra(EXTRA_TYPE, type)
                .putExtra(EXTRA_IS_PUSH, isFromPush)
                .putExtra(EXTRA_MESSAGE, message);
    }

    @Override
    protected void initViews() {
        // Must run first: the base sets the content view from getLayoutId and sets up the toolbar
        // before the pager and share button are looked up.
        super.initViews();
        mNews = getIntent().getParcelableArrayListExtra(EXTRA_NEWS_LIST);
        final String type = getIntent().getStringExtra(EXTRA_TYPE);
        mViewPager = findViewById(R.id.view_pager);
        mViewPager.setAdapter(new NewsPagerAdapter(getSupportFragmentManager(), mNews, type));
        // Opens at the given index, or at the first page when no position was passed.
        mViewPager.setCurrentItem(getIntent().getIntExtra(EXTRA_POSITION, 0));
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Shares the news on the visible page, with its teaser title as the title and its
                // URL as the body.
                final NewsModel news = mNews.get(mViewPager.getCurrentItem());
                ShareDialogFragment.newInstance(new ShareData.Builder(TypeSharing.CONTENT)
                        .setTitle(news.getNewsModelTeaser().getTitle()).setBody(news.getUrl()).build())
                        .show(getSupportFragmentManager(), "ShareDialogFragment");
            }
        });
        if (getIntent().getIntExtra(EXTRA_IS_PUSH, 0) > 0) {
            // The label uses the first news item, not the current page, e.g. "News 42: Big win"
            // for id 42 and message "Big win".
            FirebaseAnalyticsUtils.INSTANCE.trackEvent("App_opened_by_push", "Open_push", String.format(Locale.GERMAN, "%s %s: %s",
                    "News", mNews.get(0).getId(), getIntent().getStringExtra(EXTRA_MESSAGE)));
        }
        // This flag is read by a literal key that getLaunchIntent never sets, so only intents
        // built elsewhere mark a widget open.
        if (getIntent().getIntExtra("extra_from_widget", 0) > 0) {
            FirebaseAnalyticsUtils.INSTANCE.trackEvent("widget", "Open_news", String.valueOf(mNews.get(0).getId()));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_news_detail;
    }

    @Override
    protected int getAdPageResourceId() {
        return R.string.ad_page_id_news;
    }

    /**
     * State pager adapter: pages are built on demand, and off-screen ones may be destroyed with
     * their state saved. Each getItem call creates a new fragment from the news at that position
     * and the shared type.
     */
    private static class NewsPagerAdapter extends FragmentStatePagerAdapter {

        private final List<NewsModel> mData;
        private final String mType;

        NewsPagerAdapter(final FragmentManager fm, final List<NewsModel> data, final String type) {
            super(fm);
            mData = data;
            mType = type;
        }

        @Override
        public Fragment getItem(final int position) {
            return NewsDetailFragment.newInstance(mData.get(position), mType);
        }

        @Override
        public int getCount() {
            return mData.size();
        }
    }
}
