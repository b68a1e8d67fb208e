/*
 * Maps one media JSON object to a BaseSocialItem with caption text, like and comment counts, full
 * name, user name and tags. Parsing matches SocialGraphInstagramItem except that the caption is
 * read with "caption" and "text" as two arguments instead of "caption" alone. getName reports the
 * full name rather than the user name, and both Parcel methods share one field order.
 */
package com.galvimex.andsportfive.bo.social;

import android.os.Parcel;

import com.foxykeep.datadroid.helpers.DataUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SocialInstagramItem implements BaseSocialItem {

    public final String text;
    public final int likesCount;
    public final int commentsCount;
    public final String fullName;
    public final String userName;
    public final ArrayList<String> hashTags;


    public SocialInstagramItem(final JSONObject jsonObject) {
        text = DataUtil.manageString(jsonObject, "caption", "text");
        likesCount = DataUtil.manageInt(jsonObject, new String[]{"likes", "count"});
        commentsCount = DataUtil.manageInt(jsonObject, new String[]{"comments", "count"});
        fullName = DataUtil.manageString(jsonObject, "user", "full_name");
        userName = DataUtil.manageString(jsonObject, "user", "username");
        hashTags = new ArrayList<String>();
        // Tags are copied into a list this object owns; getHashTags returns that same list, so a
        // caller's changes alter this item and anything parcelled from it later.
        hashTags.addAll(DataUtil.manageStringArrayList(jsonObject, "tags"));
    }

    protected SocialInstagramItem(Parcel in) {
        text = in.readString();
        likesCount = in.readInt();
        commentsCount = in.readInt();
        fullName = in.readString();
        userName = in.readString();
        // The tag list is read last because writeToParcel writes it last; both sides must change
        // together.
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

    public static final Creator<SocialInstagramItem> CREATOR = new Creator<SocialInstagramItem>() {
        @Override
        public SocialInstagramItem createFromParcel(Parcel in) {
            return new SocialInstagramItem(in);
        }

        @Override
        public SocialInstagramItem[] newArray(int size) {
            return new SocialInstagramItem[size];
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
