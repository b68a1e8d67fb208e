/*
 * Holds the views of one social feed row for a RecyclerView, looking each one up by id once so
 * binding code can fill them directly, and sends taps on the whole row to a listener the caller
 * supplies.
 */
package com.galvimex.andfck.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andfck.R;

public class SocialFeedHolder extends RecyclerView.ViewHolder {

    public final TextView time;
    public final TextView userName;
    public final TextView accountName;
    public final TextView body;
    public final ImageView socialLogo;
    public final ImageView userAvatar;
    public final ImageView image;

    public SocialFeedHolder(View view, View.OnClickListener implOnClick) {
        super(view);
        // The listener is set on the row's root view, so a tap anywhere in the row reaches it, and
        // it receives only that view, not an item position.
        itemView.setOnClickListener(implOnClick);
        time = view.findViewById(R.id.time);
        userName = view.findViewById(R.id.user_name);
        accountName = view.findViewById(R.id.account_name);
        body = view.findViewById(R.id.body);
        socialLogo = view.findViewById(R.id.social_logo);
        userAvatar = view.findViewById(R.id.user_avatar);
        image = view.findViewById(R.id.image);
    }
}
