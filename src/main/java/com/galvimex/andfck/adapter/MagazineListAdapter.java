/*
 * Shows a list of Magazine objects as image tiles in a RecyclerView. setData swaps in the list and
 * redraws it. Each bound row loads its magazine's imageUrl with Glide, center-cropped into the
 * row's ImageView, and a tap on a row starts MagazineDetailsActivity for that magazine.
 */
package com.galvimex.andfck.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.galvimex.andfck.R;
import com.galvimex.andfck.activity.MagazineDetailsActivity;
import com.galvimex.andsportfive.bo.Magazine;

import java.util.List;

public class MagazineListAdapter extends RecyclerView.Adapter<MagazineListAdapter.MagazineHolder> {

    private List<Magazine> data;

    /**
     * Keeps the given list by reference and redraws every row. Passing null shows an empty list,
     * because getItemCount then returns 0.
     */
    public void setData(final List<Magazine> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public MagazineHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_magazine, parent, false);
        return new MagazineHolder(view);
    }

    @Override
    public void onBindViewHolder(final MagazineHolder holder, final int position) {
        // RecyclerView only binds positions below getItemCount, so data is not null here.
        final Magazine magazine = data.get(position);
        Glide.with(holder.itemView.getContext()).load(magazine.imageUrl).centerCrop().into(holder.image);
        // The listener is set again on every bind, so a recycled row opens the magazine now bound
        // to it, not the one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.getContext().startActivity(MagazineDetailsActivity.getLaunchIntent(v.getContext(), magazine));
            }
        });
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    static class MagazineHolder extends RecyclerView.ViewHolder {
        private final ImageView image;

        MagazineHolder(final View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
        }
    }
}
