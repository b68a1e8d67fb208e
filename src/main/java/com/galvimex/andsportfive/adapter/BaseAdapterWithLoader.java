/*
 * Base RecyclerView adapter that asks a listener for more data once a row near the end of the list
 * is bound. A bind close enough to the end fires onPagination and sets mIsLoading, so later binds
 * stay silent while that flag is set. mIsReachedEnd also blocks requests. Both flags are protected
 * so subclasses can update them.
 */
package com.galvimex.andsportfive.adapter;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseAdapterWithLoader extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected OnPaginationListener mOnPaginationListener;
    /**
     * Volatile so that a write on one thread is seen by the thread that binds rows.
     */
    protected volatile boolean mIsLoading = false;
    protected volatile boolean mIsReachedEnd = false;

    public void setPaginationListener(OnPaginationListener listener) {
        mOnPaginationListener = listener;
    }

    /**
     * An optional cap comes first: -1 means no cap, otherwise nothing fires once getItemCount
     * reaches getLimitCount. Then the row must lie fewer than getCloseItemsCount rows from the
     * end. With 20 items and the default 4, position 16 gives 4, which is not below 4; position 17
     * gives 3 and triggers.
     */
    protected boolean closeToLast(int position) {
        return (getLimitCount() < 0 || getItemCount() < getLimitCount()) && getItemCount() - position < getCloseItemsCount();
    }

    public int getLimitCount() {
        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Subclasses that override this must call super to keep the pagination check.
        if (mOnPaginationListener != null && !mIsLoading && closeToLast(position) && !mIsReachedEnd) {
            mIsLoading = true;
            mOnPaginationListener.onPagination();
        }
    }

    protected int getCloseItemsCount() {
        return 4;
    }

    public abstract int getItemsPerPageCount();

    public interface OnPaginationListener {
        void onPagination();
    }
}
