/*
 * Turns one post JSON object into a BaseSocialItem with message text, like, comment and share
 * counts and the author's name. The message comes from getMessage, which tries several keys in
 * turn, and getHashTags returns a new empty list on each call because no tags are parsed. Parcel
 * writes and reads use the same field order.
 */
package com.galvimex.andsportfive.bo.social;

import android.os.Parcel;
import android.text.TextUtils;

import com.foxykeep.datadroid.helpers.DataUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SocialFacebookItem implements BaseSocialItem {

    private final static String MESSAGE_FACEBOOK = "message";
    private final static String DESCRIPTION = "description";

    public final String message;
    public final int likesCount;
    public final int commentsCount;
    public final int sharesCount;
    public final String user;

    public SocialFacebookItem(final JSONObject jsonObject) {
        // getMessage reads only its argument, so calling it before the other fields are assigned
        // does not depend on them.
        message = getMessage(jsonObject);
        likesCount = DataUtil.manageInt(jsonObject, new String[]{"likes", "summary", "total_count"});
        commentsCount = DataUtil.manageInt(jsonObject, new String[]{"comments", "summary", "total_count"});
        sharesCount = DataUtil.manageInt(jsonObject, new String[]{"shares", "count"});
        user = DataUtil.manageString(jsonObject, "from", "name");
    }

    protected SocialFacebookItem(Parcel in) {
        message = in.readString();
        likesCount = in.readInt();
        commentsCount = in.readInt();
        sharesCount = in.readInt();
        user = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
        dest.writeInt(likesCount);
        dest.writeInt(commentsCount);
        dest.writeInt(sharesCount);
        dest.writeString(user);
    }

    /**
     * Tries "message", then "story", then "description", moving on whenever TextUtils.isEmpty is
     * true, which covers both null and "". For example an empty message with story "Match day"
     * returns "Match day"; if all three are empty, the description result is returned as it is.
     */
    private String getMessage(final JSONObject jsonObject) {
        String sMessage = DataUtil.manageString(jsonObject, MESSAGE_FACEBOOK);
        if (TextUtils.isEmpty(sMessage)) {
            sMessage = DataUtil.manageString(jsonObject, "story");
        }
        return TextUtils.isEmpty(sMessage) ? DataUtil.manageString(jsonObject, DESCRIPTION) : sMessage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SocialFacebookItem> CREATOR = new Creator<SocialFacebookItem>() {
        @Override
        public SocialFacebookItem createFromParcel(Parcel in) {
            return new SocialFacebookItem(in);
        }

        @Override
        public SocialFacebookItem[] newArray(int size) {
            return new SocialFacebookItem[size];
        }
    };

    @Override
    public String getText() {
        return message;
    }

    @Override
    public List<String> getHashTags() {
        return new ArrayList<String>();
    }

    @Override
    public String getName() {
        return user;
    }
}
