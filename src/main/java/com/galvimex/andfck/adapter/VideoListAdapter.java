/*
 * Lists videos as rows with a thumbnail, a dated caption and a title, in pages of 25 on top of
 * BaseAdapterWithLoader. setData replaces the list and addData appends a page to it. Each of them
 * clears mIsLoading only when the incoming page holds at least a full page of items. Tapping a row
 * plays the video's link and records an analytics screen path built from its title.
 */
package com.galvimex.andfck.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galvimex.andfck.R;
import com.galvimex.andfck.util.AppHelper;
import com.galvimex.andsportfive.adapter.BaseAdapterWithLoader;
import com.galvimex.andsportfive.util.FirebaseAnalyticsUtils;
import com.galvimex.sportfive.model.video.VideoModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VideoListAdapter extends BaseAdapterWithLoader {

    private List<VideoModel> data;

    /**
     * A null list is accepted and makes getItemCount return 0. A list shorter than a page leaves
     * mIsLoading as it was.
     */
    public void setData(final List<VideoModel> data) {
        this.data = data;
        if (data != null && data.size() >= getItemsPerPageCount()) {
            mIsLoading = false;
        }
        notifyDataSetChanged();
    }

    public void addData(List<VideoModel> data) {
        if (this.data == null) {
            this.data = new ArrayList<>();
        }
        // A null page is treated as empty, so nothing is appended and the size check below fails,
        // leaving mIsLoading unchanged.
        if (data == null) {
            data = new ArrayList<>();
        }
        this.data.addAll(data);
        if (data.size() >= getItemsPerPageCount()) {
            mIsLoading = false;
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_video, parent, false);
        return new VideoHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The base class's binding runs first, and each row then reads data.get(position), so
        // position must be below data.size().
        super.onBindViewHolder(holder, position);
        final VideoHolder itemHolder = (VideoHolder) holder;
        final Context context = itemHolder.itemView.getContext();
        final VideoModel video = data.get(position);

        Glide.with(context).load(video.getThumbnailUrl()).centerCrop().into(itemHolder.image);
        // The caption joins the video menu label and the formatted date with " - ".
        itemHolder.date.setText(String.format(Locale.GERMAN, "%s - %s", context.getString(R.string.menu_video), AppHelper.getAppVideoSimpleDateFormat().format(video.getDate())));
        itemHolder.title.setText(video.getTitle());
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppHelper.playYoutubeUrl(AppHelper.getActivity(v.getContext()), video.getVideoLink());
                // For example, a video titled "Highlights" is tracked as
                // "/home/videos/Highlights".
                final String screenPath = String.format(Locale.ENGLISH, "/home/videos/%s", video.getTitle());
                FirebaseAnalyticsUtils.INSTANCE.trackScreen(AppHelper.getActivity(v.getContext()), screenPath);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public int getItemsPerPageCount() {
        return 25;
    }

    private static class VideoHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView date;
        private TextView title;

        public VideoHolder(final View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            date = (TextView) itemView.findViewById(R.id.date);
            title = (TextView) itemView.findViewById(R.id.title);
        }
    }
}
