/*
 * Keeps at most one child of the bar selected: a click on a child selects it by id, which clears
 * the selected state of the previous child, sets it on the new one, stores the id and reports it
 * to the listener. The hierarchy listener set in init wires each child as it is added and unwires
 * it on removal.
 */
package com.galvimex.andsportfive.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class ButtonBar extends LinearLayout {

    private OnSelectedChangeListener mOnSelectedChangeListener;
    /**
     * Stays 0 until the first select; View.NO_ID after the selection is cleared.
     */
    private int mSelectedId;

    public ButtonBar(Context context) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        init();
    }

    public ButtonBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOnHierarchyChangeListener(mHierarchyChangeListener);
    }

    /**
     * Selecting the current id again returns without notifying, but select(View.NO_ID) always
     * clears and notifies; e.g. with 5 selected, select(7) unselects 5, selects 7 and reports 7.
     */
    public void select(final int id) {
        if (id != View.NO_ID && id == mSelectedId) {
            return;
        }

        if (mSelectedId != View.NO_ID) {
            setSelectedStateForView(mSelectedId, false);
        }

        if (id != View.NO_ID) {
            setSelectedStateForView(id, true);
        }

        setSelectedId(id);
    }

    public int getSelectedId() {
        return mSelectedId;
    }

    private void setSelectedId(int selectedId) {
        mSelectedId = selectedId;
        if (mOnSelectedChangeListener != null) {
            mOnSelectedChangeListener.onSelectedChange(this, selectedId);
        }
    }

    public void setOnSelectedChangeListener(OnSelectedChangeListener onSelectedChangeListener) {
        mOnSelectedChangeListener = onSelectedChangeListener;
    }

    private void setSelectedStateForView(int id, boolean selected) {
        final View view = findViewById(id);
        if (view != null) {
            view.setSelected(selected);
        }
    }

    private OnClickListener mChildClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            select(v.getId());
        }
    };

    private ViewGroup.OnHierarchyChangeListener mHierarchyChangeListener = new ViewGroup.OnHierarchyChangeListener() {
        @Override
        public void onChildViewAdded(View parent, View child) {
            if (parent == ButtonBar.this) {
                // A child with no id gets its hash code as id so its click can be passed to
                // select; setting the click listener replaces any the child already had.
                if (child.getId() == NO_ID) {
                    child.setId(child.hashCode());
                }
                child.setOnClickListener(mChildClickListener);
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            if (parent == ButtonBar.this) {
                child.setOnClickListener(null);
            }
        }
    };

    public interface OnSelectedChangeListener {
        void onSelectedChange(View parentView, int id);
    }
}
