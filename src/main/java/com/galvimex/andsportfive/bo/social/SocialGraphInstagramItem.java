/*
 * Maps one media JSON object to a BaseSocialItem carrying caption text, like and comment counts,
 * the user's full name and user name, and its tags. It differs from SocialInstagramItem in how the
 * caption is read: here "caption" is passed as a single key. getName returns the full name, and
 * the Parcel order is text, counts, names, then the tag list.
 */
package com.galvimex.andsportfive.bo.social;

import android.os.Parcel;

import com.foxykeep.datadroid.helpers.DataUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SocialGraphInstagramItem implements BaseSocialItem {

    public final String text;
    public final int likesCount;
    public final int commentsCount;
    public final String fullName;
    public final String userName;
    public final ArrayList<String> hashTags;


    public SocialGraphInstagramItem(final JSONObject jsonObject) {
        text = DataUtil.manageString(jsonObject, "caption");
        likesCount = DataUtil.manageInt(jsonObject, new String[]{"likes", "count"});
        commentsCount = DataUtil.manageInt(jsonObject, new String[]{"comments", "count"});
        fullName = DataUtil.manageString(jsonObject, "user", "full_name");
        userName = DataUtil.manageString(jsonObject, "user", "username");
        hashTags = new ArrayList<String>();
        // Tags are copied into a list this object owns; getHashTags hands out that same list, so
        // changes a caller makes show up in this item and in later parcels.
        hashTags.addAll(DataUtil.manageStringArrayList(jsonObject, "tags"));
    }

    protected SocialGraphInstagramItem(Parcel in) {
        text = in.readString();
        likesCount = in.readInt();
        commentsCount = in.readInt();
        fullName = in.readString();
        userName = in.readString();
        // createStringArrayList reads what writeStringList wrote last, so the tag list must stay
        // the final field on both sides.
        hashTags = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeInt(likesCount);
        dest.writeInt(commentsCount);
        dest.writeString(fullName);
        dest.writeString(userName);
        dest.writeStringList(hashTags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SocialGraphInstagramItem> CREATOR = new Creator<SocialGraphInstagramItem>() {
        @Override
        public SocialGraphInstagramItem createFromParcel(Parcel in) {
            return new SocialGraphInstagramItem(in);
        }

        @Override
        public SocialGraphInstagramItem[] newArray(int size) {
            return new SocialGraphInstagramItem[size];
        }
    };

    @Override
    public String getText() {
        return text;
    }

    @Override
    public List<String> getHashTags() {
        return hashTags;
    }

    @Override
    public String getName() {
        return fullName;
    }
}
