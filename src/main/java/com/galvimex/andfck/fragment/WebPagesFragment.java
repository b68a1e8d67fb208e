/*
 * Requests a web page by its handle, for the club id in R.string.club_id, through SportfiveApi's
 * media center manager. The result is observed on the main thread, where AppHelper.combineHtmlPage
 * turns the page into HTML that the WebView then loads. The request starts in onViewCreated, and
 * its Disposable is handed to SportfiveRxApplication.releaseDisposable in onDestroyView.
 */
package com.galvimex.andfck.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galvimex.andfck.R;
import com.galvimex.andfck.util.AppHelper;
import com.galvimex.rxmaster.SportfiveApi;
import com.galvimex.rxmaster.SportfiveRxApplication;
import com.galvimex.sportfive.model.web.SinglePageContainer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

public class WebPagesFragment extends Fragment {

    private static final String ARG_HANDLE = "arg_handle";

    private WebView mWebView;
    private Disposable disposable;

    /**
     * The handle travels in the arguments bundle, so it is still there after the fragment is
     * recreated.
     */
    public static WebPagesFragment newInstance(final String handle) {
        final WebPagesFragment fragment = new WebPagesFragment();
        final Bundle args = new Bundle();
        args.putString(ARG_HANDLE, handle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web_pages, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mWebView = view.findViewById(R.id.webview);
        disposable = SportfiveApi.getMediaCenterApiManager()
                .getWebPage(getString(R.string.club_id), getArguments().getString(ARG_HANDLE))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<SinglePageContainer>() {
                    @Override
                    public void onSuccess(final SinglePageContainer container) {
                        // With a null base URL the page loads as about:blank, so relative links in
                        // the HTML have no site to resolve against.
                        mWebView.loadDataWithBaseURL(null, AppHelper.combineHtmlPage(container.getData()), "text/html", "UTF-8", null);
                    }

                    // A failed request leaves the WebView empty, and nothing else is shown.
                    @Override
                    public void onError(final Throwable e) {
                    }
                });
    }

    @Override
    public void onDestroyView() {
        // Every onViewCreated starts a new request, so the one tied to this view is released here.
        SportfiveRxApplication.releaseDisposable(disposable);
        super.onDestroyView();
    }
}
