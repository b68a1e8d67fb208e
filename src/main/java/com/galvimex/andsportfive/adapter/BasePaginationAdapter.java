/*
 * Generic adapter that keeps its rows in mData and asks for pages by number. A bind that lands
 * exactly getLimit()/3 rows from the end, while the size is a whole multiple of getLimit(),
 * requests page size/limit+1. isSendRequest blocks repeat requests until setData or addData runs.
 */
package com.galvimex.andsportfive.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePaginationAdapter<K, T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    private OnPaginationListener mImplPagination;
    protected ArrayList<K> mData;

    private boolean isSendRequest;

    public BasePaginationAdapter() {
        mData = new ArrayList<>();
    }

    public void setPaginationListener(OnPaginationListener mImplPagination) {
        this.mImplPagination = mImplPagination;
    }

    public ArrayList<K> getData() {
        return mData;
    }

    public void setData(List<K> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
        // Cleared after replacing the rows so the new list can ask for its next page.
        isSendRequest = false;
    }

    public void addData(List<K> data) {
        if (data != null && !data.isEmpty()) {
            mData.addAll(data);
            notifyDataSetChanged();
        }
        // Cleared even when the page is null or empty, so a later bind can try again.
        isSendRequest = false;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public K getItem(int position) {
        return mData.get(position);
    }

    @Override
    public void onBindViewHolder(T holder, int position) {
        if (mImplPagination != null && !isSendRequest && getItemCount() > 0) {
            checkAndPagination(position);
        }
    }

    private void checkAndPagination(int position) {
        // Only one exact position matches. With limit 20 and 40 items, binding position 34 gives
        // 40-34=6=20/3, so page 3 is requested. A short last page such as 45 items fails the
        // modulo test, and no further pages are asked for.
        if (getItemCount() - position == getLimit() / 3 && getItemCount() % getLimit() == 0) {
            int nextPageNum = (getItemCount() / getLimit()) + 1;
            mImplPagination.onPagination(nextPageNum);
            isSendRequest = true;
        }
    }

    protected abstract int getLimit();


    public interface OnPaginationListener {
        void onPagination(int pageNum);
    }
}
