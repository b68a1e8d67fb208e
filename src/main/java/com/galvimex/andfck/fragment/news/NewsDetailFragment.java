/*
 * Shows one news article as generated HTML in a WebView inside a scroll view, and reports how far
 * it was read as analytics events. newInstance packs the article and a type into arguments,
 * onCreate reads them back, and onViewCreated builds the page, loads it and wires the zoom button,
 * scroll listener and a one-time layout listener. Read depth is kept in two flags that
 * checkReadNews and NewsOnScrollListener both read and set, and setUserVisibleHint clears them
 * when the page is shown again. Text zoom follows a stored font-size preference, applied in
 * onStart and on each change until onStop.
 */
package com.galvimex.andfck.fragment.news;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.galvimex.andfck.R;
import com.galvimex.andfck.util.AppHelper;
import com.galvimex.andsportfive.fragment.NetcoDataFragment;
import com.galvimex.andsportfive.util.FirebaseAnalyticsUtils;
import com.galvimex.andsportfive.util.PreferenceUtils;
import com.galvimex.sportfive.model.news.NewsModel;
import com.galvimex.sportfive.model.news.NewsModelComponent;

import java.util.Locale;

public class NewsDetailFragment extends NetcoDataFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    public static final String BASE_URL = "http://www.club.example/";
    public static final String SQUAD = "SQUAD";
    /**
     * Text zoom percentage used when no font size is stored; 100 means unscaled text.
     */
    public static final int DEFAULT_SIZE = 100;
    public static final int TEXT_SIZE_STEP = 15;
    public static final int TEXT_SIZE_SMALL = 100;
    private static final String SCRIPT_TWITTER = "<script type=\"text/javascript\" src=\"https://platform.twitter.com/widgets.js\"></script>";
    private static final String SCRIPT_INSTAGRAM = "<script type=\"text/javascript\" src=\"https://platform.instagram.com/en_US/embeds.js\"></script>";
    private static final String TAG_NEWS = "news";
    private static final String TAG_TYPE = "type";

    /**
     * Once set, these flags stop the matching "Read-50%" or "Read-100%" event from being sent
     * again; only setUserVisibleHint resets them.
     */
    public boolean isHalfTracked = false;
    public boolean isFullTracked = false;

    private NewsModel mNews;
    private String mType;
    private WebView mWebView;
    /**
     * Stays 0 until the WebView is first measured with a positive height while visible;
     * setUserVisibleHint uses a positive value to know a re-check is possible.
     */
    private int webViewContentHeight;

    /**
     * Set by composeNewsComponents and read by composeHumanReadableHtml, so components must be
     * composed before the head is built; nothing here resets them to false.
     */
    private boolean mContainsTwitter = false;
    private boolean mContainsInstagram = false;

    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            String newUrl = null;

            // Any URL containing ".pdf" anywhere is appended as-is to an embedded viewer URL, so
            // the document renders in a page rather than downloading.
            if (url.contains(".pdf")) {
                newUrl = "https://drive.google.com/viewerng/viewer?embedded=true" + "&url=" + url;
            } else {
                newUrl = url;
            }

            AppHelper.openCustomTab(getActivity(), newUrl);

            return true;
        }
    };

    /**
     * Build the fragment through this factory; onCreate reads both arguments back and a fragment
     * made any other way has no arguments to read.
     */
    public static NewsDetailFragment newInstance(final NewsModel news, String type) {
        final Bundle args = new Bundle();
        args.putParcelable(TAG_NEWS, news);
        args.putString(TAG_TYPE, type);
        final NewsDetailFragment fragment = new NewsDetailFragment();
        fragment.setArguments(args);

        return fragment;

    }

    public boolean isHalfTracked() {
        return isHalfTracked;
    }

    public void setHalfTracked(boolean halfTracked) {
        isHalfTracked = halfTracked;
    }

    public boolean isFullTracked() {
        return isFullTracked;
    }

    public void setFullTracked(boolean fullTracked) {
        isFullTracked = fullTracked;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mNews = (NewsModel) getArguments().getParcelable(TAG_NEWS);
        mType = getArguments().getString(TAG_TYPE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_news_details;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mWebView = view.findViewById(R.id.web_view);
        // Script support is needed for the embed scripts that composeHumanReadableHtml may add to
        // the page head.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setDomStorageEnabled(true);

        mWebView.setWebViewClient(mWebViewClient);
        if (mNews != null) {
            // 14 is the base size in px: html text becomes 14px, the title 22px, the date block
            // 14px high and the container 7px high.
            final String webViewData = composeHumanReadableHtml(14, mNews, view.getResources());
            // The base URL resolves relative links and resources inside the generated HTML.
            mWebView.loadDataWithBaseURL(BASE_URL, webViewData, "text/html", "UTF-8", null);
            ((TextView) view.findViewById(R.id.news_date)).setText(AppHelper.getAppVideoSimpleDateFormat().format(mNews.getDate()));

            view.findViewById(R.id.btn_zoom).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    NewsFontSizeDialog.newInstance().show(getChildFragmentManager(), NewsFontSizeDialog.DIALOG_TAG);
                }
            });

            ((NestedScrollView) view.findViewById(R.id.scroll)).setOnScrollChangeListener(new NewsOnScrollListener(mNews));

            // Layout can run many times; this listener waits for a positive measured height while
            // the fragment is visible, stores it, removes itself so the check runs once, and then
            // tests whether the article already fits on screen.
            mWebView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    final int webViewHeight = mWebView.getMeasuredHeight();
                    if (webViewHeight > 0 && getUserVisibleHint()) {
                        webViewContentHeight = webViewHeight;
                        mWebView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        checkReadNews(webViewContentHeight);
                    }
                }
            });

            // The SQUAD type sends a profile screen path, any other type a news path; both end
            // with the teaser title.
            String screenPath = SQUAD.equals(mType)
                    ? String.format(Locale.GERMAN, "/home/profice/%s", mNews.getNewsModelTeaser().getTitle())
                    : String.format(Locale.GERMAN, "/home/news/%s", mNews.getNewsModelTeaser().getTitle());
            FirebaseAnalyticsUtils.INSTANCE.trackScreen(getActivity(), screenPath);
        }
    }

    /**
     * Decides read depth from the article's height alone, for content short enough to be seen
     * without scrolling. With a 2000 px screen, a height up to 1900 sends "Read-100%" and
     * "Read-50%"; 1901 to 4001 (integer half up to 2000) sends only "Read-50%"; taller pages are
     * left to the scroll listener.
     */
    private void checkReadNews(final int webViewHeight) {
        WindowManager wm = getActivity().getWindowManager();
        Display display = wm.getDefaultDisplay();
        int height = display.getHeight();  // deprecated

        // The full branch is chosen only by height, so if isFullTracked is already set nothing is
        // sent here even when the half flag is clear.
        if (webViewHeight <= height * 0.95) {
            if (!isFullTracked) {
                isFullTracked = true;
                String eventLabel = String.format(Locale.ENGLISH, "News:_%s", mNews.getNewsModelTeaser().getTitle());
                FirebaseAnalyticsUtils.INSTANCE.trackEvent("Engagement", "Read-100%", eventLabel);
                isHalfTracked = true;
                FirebaseAnalyticsUtils.INSTANCE.trackEvent("Engagement", "Read-50%", eventLabel);
            }
        } else if ((webViewHeight / 2 <= height)) {
            if (!isHalfTracked) {
                isHalfTracked = true;
                String eventLabel = String.format(Locale.ENGLISH, "News:_%s", mNews.getNewsModelTeaser().getTitle());
                FirebaseAnalyticsUtils.INSTANCE.trackEvent("Engagement", "Read-50%", eventLabel);
            }
        }
    }

    /**
     * Sets the WebView text zoom as a percentage, so mWebView must already be assigned in
     * onViewCreated.
     */
    public void changeTextSize(int textSize) {
        mWebView.getSettings().setTextZoom(textSize);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before the view exists, when mWebView is still null.
        if (mWebView != null) {
            if (!isVisibleToUser) {
                mWebView.onPause();
            } else {
                mWebView.onResume();
                // Each time a measured page becomes visible again, both flags are cleared and the
                // height check runs anew, so a short article is counted once per showing.
                if (webViewContentHeight > 0) {
                    setHalfTracked(false);
                    setFullTracked(false);
                    checkReadNews(webViewContentHeight);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    public void onPause() {
        mWebView.onPause();
        super.onPause();
    }


    /**
     * Wraps the article body in a full HTML document with style rules built from the base size in
     * style. The body is composed first because that step sets the flags that choose which embed
     * scripts go into the head.
     */
    protected String composeHumanReadableHtml(int style, NewsModel newsModel, final Resources res) {
        final StringBuilder newsComponents = new StringBuilder();
        if (newsModel != null) {
            newsComponents.append(composeNewsComponents(newsModel));
        }

        // Masks off the alpha byte of the ARGB color and prints six hex digits, e.g. 0xFF1E88E5
        // becomes "#1E88E5".
        final String colorAccent = String.format("#%06X", (0xFFFFFF & ContextCompat.getColor(getApplicationContext(), R.color.colorAccent)));
        final String fontPathRegular = getString(R.string.font_path_regular);
        final String fontPathBold = getString(R.string.font_path_roboto_bold);

        // Arguments fill the placeholders in order: html font size, link color, title size (style
        // + 8), title color, body text color, date height (style) and container height (style /
        // 2); "%%" yields a literal percent sign in "100%".
        final String fontStyle = String.format(Locale.ENGLISH,
                "@font-face {font-family: titleFont;src: url(file:///android_asset/" + fontPathBold + ")}" +
                        "@font-face {font-family: bodyFont;src: url(file:///android_asset/" + fontPathRegular + ")}" +
                        "html { font-size: %dpx; }p {text-align: justify;  } img {max-width: 100%%; width:auto; height: auto;} a { color: %s; }body { font-family: bodyFont; text-align: justify; }" +
                        ".figure { margin: 10px 0px; border: 1px solid #808080; padding: 2px; }" +
                        ".title {font-family: titleFont; font-size: %dpx; font-weight: bold; color: %s}, .bodytext {color: %s} .image {margin-bottom: 0px; margin-top: 0px;}" +
                        ".hertha_text_date{float:right;padding-left:6px;height:%dpx;}.container { border-bottom:solid 1px gray; height:%dpx; }",
                style, colorAccent, style + 8, colorAccent, colorAccent, style, style / 2);

        final String twitterScript = mContainsTwitter ? SCRIPT_TWITTER : "";
        final String instagramScript = mContainsInstagram ? SCRIPT_INSTAGRAM : "";
        return String.format(Locale.ENGLISH,
                "<html><head>%s%s<style>%s</style></head><body>%s</body></html>",
                twitterScript, instagramScript, fontStyle, newsComponents.toString());
    }

    /**
     * Produces the teaser's original text in bold, three line breaks, and then each component's
     * original text in list order, with null text treated as empty. A component whose text
     * contains "twitter" or "instagram" sets the matching flag for the page head.
     */
    protected String composeNewsComponents(NewsModel newsModel) {
        final StringBuilder components = new StringBuilder();

        if (newsModel != null) {
            components.append("<b>");
            components.append(newsModel.getNewsModelTeaser().getTextOriginal());
            components.append("</b>");
            components.append("<br>");
            components.append("<br>");
            components.append("<br>");

            for (NewsModelComponent component : newsModel.getNewsComponents()) {
                final String content = component.getTextOriginal() != null ? component.getTextOriginal() : "";
                if (content.contains("twitter")) {
                    mContainsTwitter = true;
                }

                if (content.contains("instagram")) {
                    mContainsInstagram = true;
                }
                components.append(content);
            }
        }
        return components.toString();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The stored size is applied first and the listener registered after, so changes made
        // while the fragment is stopped are picked up here on the next start.
        changeTextSize(PreferenceUtils.getFontSize(DEFAULT_SIZE));
        PreferenceUtils.addPreferenceChangeListener(this);
    }

    @Override
    public void onStop() {
        // Unregistering here pairs with the registration in onStart, so preference changes only
        // reach this fragment while it is started.
        PreferenceUtils.removereferenceChangeListener(this);
        super.onStop();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the font size key changes the zoom; all other preference keys are ignored.
        if (TextUtils.equals("extra_font_size", key)) {
            changeTextSize(PreferenceUtils.getFontSize(DEFAULT_SIZE));
        }
    }

    /**
     * Sends read-depth events as the user scrolls the whole article. With a scroll range of 5000
     * and a visible extent of 1800, maxScroll is 3200, so "Read-100%" fires at scrollY 3040 and
     * "Read-50%" at 1600.
     */
    private class NewsOnScrollListener implements NestedScrollView.OnScrollChangeListener {

        private NewsModel news;

        public NewsOnScrollListener(NewsModel newsModel) {
            this.news = newsModel;
        }

        @Override
        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            final int maxScroll = v.computeVerticalScrollRange() - v.computeVerticalScrollExtent();
            final int halfScroll = maxScroll / 2;
            // The two checks are independent, so one jump past 95% sends the full event and then,
            // if still unsent, the half event in the same call; when content fits (maxScroll 0)
            // any scroll callback meets both.
            if (scrollY >= maxScroll * 0.95) {
                if (!isFullTracked()) {
                    setFullTracked(true);
                    String eventLabel = String.format(Locale.ENGLISH, "News:_%s", news.getNewsModelTeaser().getTitle());
                    FirebaseAnalyticsUtils.INSTANCE.trackEvent("Engagement", "Read-100%", eventLabel);
                }
            }
            if (scrollY >= halfScroll) {
                if (!isHalfTracked()) {
                    setHalfTracked(true);
                    String eventLabel = String.format(Locale.ENGLISH, "News:_%s", news.getNewsModelTeaser().getTitle());
                    FirebaseAnalyticsUtils.INSTANCE.trackEvent("Engagement", "Read-50%", eventLabel);
                }
            }
        }
    }

}
