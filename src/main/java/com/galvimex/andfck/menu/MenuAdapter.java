/*
 * Drawer menu list with one header row at position 0, followed by MenuParentItem rows whose
 * positions are offset by getHeadersCount. Most ids bind to a generic row showing a tinted icon
 * and the item's own text. Four ids get their own view types, which share one layout and use fixed
 * text, icon and click ids. The current menu id, synced from the click listener, marks the
 * matching row as activated. Clicks go back to the listener as menu ids, with 0 for the header.
 */
package com.galvimex.andfck.menu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andfck.R;
import com.galvimex.andsportfive.menu.MenuClickListener;
import com.galvimex.andsportfive.menu.MenuParentItem;

import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuHolder> {

    /**
     * The view type values only need to be distinct; getItemViewType maps item ids to them and
     * getLayoutId maps them to layouts.
     */
    public static final int TYPE_ITEM_GAME_TIPS = 2;
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_ITEM = 0;
    private static final int TYPE_ITEM_HEROES = 3;
    private static final int TYPE_ITEM_PFALZWERKZEUG = 4;
    private static final int TYPE_ITEM_MAN_OF_MONTH = 5;

    private MenuClickListener menuClickListener;

    private List<MenuParentItem> items;
    /**
     * Id of the selected screen; on bind, each row whose item id equals it is set activated.
     */
    private int mCurrentMenuId;

    /**
     * Replaces the list as a whole and redraws every row; null is accepted and leaves only the
     * header.
     */
    public void setMenuItems(final List<MenuParentItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setCurrentMenuId(final int currentMenuId) {
        this.mCurrentMenuId = currentMenuId;
        notifyDataSetChanged();
    }

    /**
     * A non-null listener also supplies the current id. Passing null turns off click handling but
     * keeps the last id.
     */
    public void setMenuClickListener(final MenuClickListener menuClickListener) {
        this.menuClickListener = menuClickListener;
        if (menuClickListener != null) {
            setCurrentMenuId(menuClickListener.getCurrentMenuId());
        }
    }

    private Drawable getTintedDrawable(@NonNull final Context ctx, @DrawableRes final int resId) {

        // DrawableCompat.wrap returns a drawable that accepts a tint list through
        // DrawableCompat.setTintList.
        final Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(ctx, resId));

        // ColorStateList uses the first state set that matches, so pressed and activated rows get
        // the accent colour. The empty set matches any state, so it must stay last as the gray
        // fallback.
        final int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_activated},
                new int[]{}
        };

        final int[] colors = new int[]{
                ContextCompat.getColor(ctx, R.color.colorAccent),
                ContextCompat.getColor(ctx, R.color.colorAccent),
                ContextCompat.getColor(ctx, R.color.app_gray_light)
        };


        final ColorStateList colorStateList = new ColorStateList(states, colors);
        DrawableCompat.setTintList(drawable, colorStateList);

        return drawable;
    }

    @Override
    public int getItemViewType(final int position) {
        // Positions below getHeadersCount are headers; with one header, position 3 maps to items
        // index 2.
        if (position < getHeadersCount()) {
            return TYPE_HEADER;
        } else {
            final int itemPosition = position - getHeadersCount();
            final MenuParentItem item = items.get(itemPosition);
            // Four ids get dedicated types; any other id, including text-only rows, falls through
            // to TYPE_ITEM.
            if (item.id == R.id.menu_game_tips) {
                return TYPE_ITEM_GAME_TIPS;
            }
            if (item.id == R.id.menu_pfalzwerkzeuge) {
                return TYPE_ITEM_PFALZWERKZEUG;
            }
            if (item.id == R.id.menu_get_happy) {
                return TYPE_ITEM_HEROES;
            }
            if (item.id == R.id.menu_man) {
                return TYPE_ITEM_MAN_OF_MONTH;
            }

            return TYPE_ITEM;
        }
    }

    @Override
    public MenuHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(viewType), parent, false);
        return new MenuHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MenuHolder holder, final int position) {
        final int itemViewType = getItemViewType(position);
        if (itemViewType == MenuAdapter.TYPE_ITEM) {
            final int itemPosition = position - getHeadersCount();
            final MenuParentItem item = items.get(itemPosition);
            holder.itemView.setActivated(item.id == mCurrentMenuId);
            // An icon of 0 hides the image; MenuFragment passes 0 for its text-only rows.
            if (item.icon > 0) {
                holder.image.setImageDrawable(getTintedDrawable(holder.itemView.getContext(), item.icon));
                holder.image.setVisibility(View.VISIBLE);
            } else {
                holder.image.setVisibility(View.GONE);
            }
            holder.text.setText(item.text);
            // The listener field is read at click time, so clearing it through
            // setMenuClickListener(null) turns off existing rows without a rebind.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (menuClickListener != null) {
                        menuClickListener.onMenuClick(item.id);
                    }
                }
            });
        } else if (itemViewType == MenuAdapter.TYPE_HEADER) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (menuClickListener != null) {
                        // The header reports 0 instead of a resource id.
                        menuClickListener.onMenuClick(0);
                    }
                }
            });
        } else if (itemViewType == MenuAdapter.TYPE_ITEM_GAME_TIPS) {
            // This branch and the three below ignore item.text and item.icon and bind a fixed
            // string, drawable and click id for their type. The item is read only for the
            // activated check.
            final int itemPosition = position - getHeadersCount();
            final MenuParentItem item = items.get(itemPosition);
            holder.image.setVisibility(View.GONE);
            holder.text.setText(R.string.menu_game_tips);
            holder.itemView.setActivated(item.id == mCurrentMenuId);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (menuClickListener != null) {
                        menuClickListener.onMenuClick(R.id.menu_game_tips);
                    }
                }
            });
        } else if (itemViewType == MenuAdapter.TYPE_ITEM_PFALZWERKZEUG) {
            final int itemPosition = position - getHeadersCount();
            final MenuParentItem item = items.get(itemPosition);
            holder.image.setImageResource(R.drawable.ic_pfalzwerzeug_button);
            holder.image.setVisibility(View.VISIBLE);
            holder.text.setText(R.string.menu_pfalzwerkzeuge);
            holder.itemView.setActivated(item.id == mCurrentMenuId);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (menuClickListener != null) {
                        menuClickListener.onMenuClick(R.id.menu_pfalzwerkzeuge);
                    }
                }
            });
        } else if (itemViewType == MenuAdapter.TYPE_ITEM_HEROES) {
            final int itemPosition = position - getHeadersCount();
            final MenuParentItem item = items.get(itemPosition);
            holder.image.setImageResource(R.drawable.ic_get_happy);
            holder.image.setVisibility(View.VISIBLE);
            holder.text.setText(R.string.menu_get_happy);
            holder.itemView.setActivated(item.id == mCurrentMenuId);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (menuClickListener != null) {
                        menuClickListener.onMenuClick(R.id.menu_get_happy);
                    }
                }
            });
        } else if (itemViewType == MenuAdapter.TYPE_ITEM_MAN_OF_MONTH) {
            final int itemPosition = position - getHeadersCount();
            final MenuParentItem item = items.get(itemPosition);
            holder.image.setVisibility(View.GONE);
            holder.text.setText(R.string.menu_man);
            holder.itemView.setActivated(item.id == mCurrentMenuId);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (menuClickListener != null) {
                        menuClickListener.onMenuClick(R.id.menu_man);
                    }
                }
            });
        }
    }

    /**
     * Returns true only for the radio item, and only when at least one item follows it. Header
     * positions give a negative index and return false. With MenuFragment's list, radio is at
     * index 5, so position 6 returns true.
     */
    public boolean isLastItemWithIcon(final int position) {
        final int itemPosition = position - getHeadersCount();
        if (itemPosition >= 0 && items != null && itemPosition < items.size() - 1) {
            return items.get(itemPosition).id == R.id.menu_radio;
        }

        return false;
    }

    @Override
    public int getItemCount() {
        // The header is always counted, so a null list still shows one row.
        return items != null ? items.size() + getHeadersCount() : getHeadersCount();
    }

    /**
     * A single fixed header; every position-to-index conversion in this adapter subtracts this
     * value.
     */
    private int getHeadersCount() {
        return 1;
    }

    @LayoutRes
    private int getLayoutId(final int viewType) {
        if (viewType == TYPE_HEADER) {
            return R.layout.menu_header;
        } else if (viewType == TYPE_ITEM_GAME_TIPS || viewType == TYPE_ITEM_HEROES || viewType == TYPE_ITEM_PFALZWERKZEUG || viewType == TYPE_ITEM_MAN_OF_MONTH) {
            return R.layout.list_item_menu_game_tips;
        }

        return R.layout.list_item_menu;
    }

    /**
     * Looks up the text and icon views by id; only the non-header branches of onBindViewHolder use
     * them.
     */
    static class MenuHolder extends RecyclerView.ViewHolder {
        public final TextView text;
        public final ImageView image;

        public MenuHolder(@NonNull final View view) {
            super(view);
            text = view.findViewById(R.id.text);
            image = view.findViewById(R.id.icon);
        }
    }
}
