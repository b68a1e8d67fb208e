/*
 * Turns one post JSON object into a BaseSocialItem holding text, the first media image URL,
 * retweet and favorite counts, the creation time string, hash tags, a media link in type and the
 * author name. The constructor reads the "entities" object twice, once in getImageUrl for the
 * first media entry and once inline for tags and the last media entry. containsVideo inspects
 * type, and getNickName is a helper that reads no field. Parcel writes and reads share one order
 * of eight fields.
 */
package com.galvimex.andsportfive.bo.social;

import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;

import com.foxykeep.datadroid.helpers.DataUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SocialTwitterItem implements BaseSocialItem {

    private final static String MESSAGE_TWITTER = "text";
    private final static String MESSAGE_TWITTER_FULL = "full_text";

    /**
     * text and type are not final: text may be replaced by the fallback key, and type is assigned
     * inside a loop or not at all.
     */
    public String text;
    public final String imageUrl;
    public final int retweetCount;
    public final int favoriteCount;
    public final String time;
    public final ArrayList<String> hashTags;
    public String type;
    public final String name;

    public SocialTwitterItem(final JSONObject jsonObject) {
        text = DataUtil.manageString(jsonObject, MESSAGE_TWITTER);
        // Only null triggers the "full_text" fallback; an empty "text" value is kept.
        if(text == null) {
            text = DataUtil.manageString(jsonObject, MESSAGE_TWITTER_FULL);
        }

        imageUrl = getImageUrl(jsonObject);
        retweetCount = DataUtil.manageInt(jsonObject, "retweet_count");
        favoriteCount = DataUtil.manageInt(jsonObject, "favorite_count");
        time = DataUtil.manageString(jsonObject, "created_at");
        hashTags = new ArrayList<String>();

        final JSONObject object = jsonObject.optJSONObject("entities");
        if (object != null) {
            final JSONArray tags = object.optJSONArray("hashtags");
            // Each entry's "text" value is added in array order, so tags
            // [{"text":"a"},{"text":"b"}] give ["a","b"].
            if (tags != null && tags.length() > 0) {
                for (int i = 0; i < tags.length(); ++i) {
                    hashTags.add(DataUtil.manageString(tags.optJSONObject(i), "text"));
                }
            }

            // type ends up holding the expanded url of the last media entry
            final JSONArray media = object.optJSONArray("media");
            if (media != null && media.length() > 0) {
                for (int i = 0; i < media.length(); ++i) {
                    type = DataUtil.manageString(media.optJSONObject(i), "expanded_url");
                    Log.d("lol", "type " + type);
                }
            }
        }

        name = DataUtil.manageString(jsonObject, "user", "name");
    }

    protected SocialTwitterItem(Parcel in) {
        text = in.readString();
        imageUrl = in.readString();
        retweetCount = in.readInt();
        favoriteCount = in.readInt();
        time = in.readString();
        hashTags = in.createStringArrayList();
        type = in.readString();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeString(imageUrl);
        dest.writeInt(retweetCount);
        dest.writeInt(favoriteCount);
        dest.writeString(time);
        dest.writeStringList(hashTags);
        dest.writeString(type);
        dest.writeString(name);
    }

    /**
     * Returns the "media_url" of the first media entry, or null when "entities" is missing or has
     * no non-empty "media" array.
     */
    private String getImageUrl(final JSONObject jsonObject) {
        final JSONObject object = jsonObject.optJSONObject("entities");
        if (object != null) {
            final JSONArray media = object.optJSONArray("media");
            if (media != null && media.length() > 0) {
                return DataUtil.manageString(media.optJSONObject(0), "media_url");
            }
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SocialTwitterItem> CREATOR = new Creator<SocialTwitterItem>() {
        @Override
        public SocialTwitterItem createFromParcel(Parcel in) {
            return new SocialTwitterItem(in);
        }

        @Override
        public SocialTwitterItem[] newArray(int size) {
            return new SocialTwitterItem[size];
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
        return name;
    }

    public boolean containsVideo() {
        // A null type, meaning no media entry was found, gives false; otherwise any URL containing
        // "video", such as one ending in "/video/1", gives true.
        return type != null && type.contains("video");
    }

    // Shortens "First Second ..." to "F. Second"
    public String getNickName(String fullName) {
        // Splitting on single spaces means a leading space yields an empty first word: " Alpha
        // Beta" becomes ["", "Alpha", "Beta"], the initial is skipped and "Alpha" is returned.
        // Single-word, null and empty names come back unchanged.
        if(!TextUtils.isEmpty(fullName)) {
            String[] words = fullName.split(" ");
            if (words.length >= 2) {
                StringBuilder nickName = new StringBuilder();
                if(!TextUtils.isEmpty(words[0])) {
                    nickName.append(words[0].substring(0, 1));
                    nickName.append(". ");
                }
                nickName.append(words[1]);
                return nickName.toString();
            }
        }
        return fullName;
    }
}
