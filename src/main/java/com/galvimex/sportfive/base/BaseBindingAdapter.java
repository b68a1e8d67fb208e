/*
 * Base RecyclerView adapter whose rows are BindableViewHolders, inflated from a layout that
 * subclasses choose per view type. After the subclass binds a row, the adapter tags the row view
 * with its holder. It also attaches one shared click listener, which forwards clicks to the
 * optional OnItemClickListener.
 */
package com.galvimex.sportfive.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseBindingAdapter extends RecyclerView.Adapter<BindableViewHolder> {
    private View.OnClickListener innerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                BindableViewHolder tagHolder = (BindableViewHolder)view.getTag();

                // The holder comes from the tag set in onBindViewHolder. getAdapterPosition is
                // read at click time, so it gives the current position and may be
                // RecyclerView.NO_POSITION.
                itemClickListener.onClick(tagHolder.itemView.getContext(), tagHolder, tagHolder.getAdapterPosition());
            }
        }
    };

    private OnItemClickListener<BindableViewHolder> itemClickListener;

    public void setOnItemClickListener(OnItemClickListener<BindableViewHolder> listener) {
        this.itemClickListener = listener;
    }

    @Override
    public BindableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return BindableViewHolder.create(LayoutInflater.from(parent.getContext()), this.getLayoutResId(viewType), parent);
    }

    protected abstract int getLayoutResId(int viewType);

    @Override
    public void onBindViewHolder(BindableViewHolder holder, int position) {
        this.onBind(holder, position);

        holder.itemView.setOnClickListener(this.innerClickListener);
        holder.itemView.setTag(holder);
        // Applies the subclass's binding changes now rather than on the next frame.
        holder.getBindings().executePendingBindings();
    }

    protected abstract int onBind(BindableViewHolder holder, int position);

    public interface OnItemClickListener<VH extends RecyclerView.ViewHolder> {
        void onClick(Context context, VH view, int position);
    }
}
