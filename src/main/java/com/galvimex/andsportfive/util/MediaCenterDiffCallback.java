/*
 * Tells DiffUtil how an old and a new list of MatchDayItem differ. A null list counts as empty.
 * Two entries are the same item when their id strings match, and their contents are unchanged when
 * their comment strings match.
 */
package com.galvimex.andsportfive.util;

import android.text.TextUtils;

import androidx.recyclerview.widget.DiffUtil;

import com.galvimex.andsportfive.bo.match.MatchDayItem;

import java.util.List;

public class MediaCenterDiffCallback extends DiffUtil.Callback {

    private List<MatchDayItem> mOldItems;
    private List<MatchDayItem> mNewItems;
    private boolean itemsSame;
    private boolean contentsSame;

    /**
     * The new list comes first and the old list second, so swapping the arguments reverses the
     * computed inserts and removals.
     */
    public MediaCenterDiffCallback(List<MatchDayItem> newItems, List<MatchDayItem> oldItems) {
        this.mNewItems = newItems;
        this.mOldItems = oldItems;
    }

    @Override
    public int getOldListSize() {
        return mOldItems != null ? mOldItems.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return mNewItems != null ? mNewItems.size() : 0;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // DiffUtil only asks for positions below the reported sizes, so a null list (size 0) never
        // reaches these get calls.
        final MatchDayItem oldItem = mOldItems.get(oldItemPosition);
        final MatchDayItem newItem = mNewItems.get(newItemPosition);
        return TextUtils.equals(oldItem.id, newItem.id);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        final MatchDayItem oldItem = mOldItems.get(oldItemPosition);
        final MatchDayItem newItem = mNewItems.get(newItemPosition);
        // Only comment is compared, so a change to any other field of an item is not reported as a
        // content change.
        return TextUtils.equals(oldItem.comment, newItem.comment);
    }
}
