/*
 * Adapter with exactly one row: a WebView that embeds a fixed video-player page through an iframe,
 * and a button that opens the same page in a custom tab. Each bind reconfigures the WebView and
 * reloads the HTML.
 */
package com.galvimex.andfck.fragment.matchcenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andfck.R;
import com.galvimex.andsportfive.util.AppHelper;

public class MatchCenterHighlightsAdapter extends RecyclerView.Adapter<MatchCenterHighlightsAdapter.Holder> {

    private WebChromeClient webChromeClient = new WebChromeClient() {

    };

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_web, parent, false);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {

        // A WebViewClient keeps page navigation inside the WebView instead of handing it to
        // another app.
        holder.webView.setWebViewClient(new WebViewClient());
        holder.webView.setWebChromeClient(new WebChromeClient());
        // Pinch zoom is enabled without the on-screen zoom buttons.
        holder.webView.getSettings().setBuiltInZoomControls(true);
        holder.webView.getSettings().setDisplayZoomControls(false);
        // Overview mode with a wide viewport scales the page to fit the view's width.
        holder.webView.getSettings().setLoadWithOverviewMode(true);
        holder.webView.getSettings().setUseWideViewPort(true);

        // The iframe fills the width and has a fixed height of 600.
        final String videoHtml = "<iframe "
                + "name=\"kaiserslautern\" "
                + "id=\"kaiserslautern\" "
                + "src=\" https://www.magentasport.de/vereinsplayer/1534\" "
                + "border=\"0\" "
                + "marginheight=\"0\" "
                + "marginwidth=\"0\" "
                + "allowtransparency=\"true\" "
                + "overflow=\"hidden\" "
                + "frameborder=\"0\" "
                + "height=\"600\" "
                + "scrolling=\"no\" "
                + "width=\"100%\" "
                + "allowfullscreen"
                + "></iframe>";
        holder.webView.loadData(videoHtml, "text/html; charset=UTF-8", null);

        holder.buttonView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Two different AppHelper classes are used: the app's own one opens the tab, and
                // the library one resolves the Activity from the row's context.
                com.galvimex.andfck.util.AppHelper.openCustomTab(AppHelper.getActivity(holder.itemView.getContext()),
                        "https://www.magentasport.de/vereinsplayer/1534");
            }
        });
    }

    @Override
    public int getItemCount() {
        // Always a single row.
        return 1;
    }

    /**
     * Looks the views up once per holder so binds skip the search.
     */
    public class Holder extends RecyclerView.ViewHolder {
        WebView webView;
        View buttonView;

        private Holder(View itemView) {
            super(itemView);

            webView = itemView.findViewById(R.id.web_view);
            buttonView = itemView.findViewById(R.id.buttonView);
        }
    }
}
