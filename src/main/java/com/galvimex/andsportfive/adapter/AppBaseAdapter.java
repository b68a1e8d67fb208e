/*
 * Backs a list-style view with a list held by reference. Subclasses create row views in newView
 * and fill them in bindView, and getView decides which of the two to call. A null list is shown as
 * zero rows.
 */
package com.galvimex.andsportfive.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class AppBaseAdapter<T> extends BaseAdapter {

    private List<T> mData;

    public AppBaseAdapter() {
        
    }
    
    public AppBaseAdapter(List<T> data) {
        mData = data;
    }
    
    /**
     * Replaces the held list and notifies the view so it requeries the count and rows.
     */
    public void setData(List<T> data) {
        mData = data;
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        return (mData != null) ? mData.size() : 0;
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // newView runs only when there is no recycled row to reuse, but bindView runs every time,
        // so it must reset everything a previous item set.
        if (convertView == null) {
            convertView = newView(position, parent);
        }
        bindView(position, convertView, getItem(position));
        return convertView;
    }
    
    protected abstract View newView(int position, ViewGroup parent);
    
    protected abstract void bindView(int position, View view, T data);

    public List<T> getData() {
        return mData;
    }
}
