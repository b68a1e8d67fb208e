/*
 * Holds one coupon parsed from JSON and passes it between Android components as a Parcelable.
 * Keyword tests classify the coupon, and writeToParcel and the Parcel constructor share one field
 * order: handle, url, locale, keywords.
 */
package com.galvimex.sportfive.model.coupons;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvimex.sportfive.model.splashBg.SplashBackgroundModel.TeaserImage;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CouponsModel implements Parcelable {
    public static final String KEYWORD_COUPON = "coupon";
    public static final String ONLINE_KEYWORD = "online_coupon";

    /**
     * Rebuilds instances through the protected Parcel constructor.
     */
    public static final Creator<CouponsModel> CREATOR = new Creator<CouponsModel>() {
        @Override
        public CouponsModel createFromParcel(Parcel source) {
            return new CouponsModel(source);
        }

        @Override
        public CouponsModel[] newArray(int size) {
            return new CouponsModel[size];
        }
    };
    @SerializedName("locale")
    private String locale;
    @SerializedName("url")
    private String url;
    @SerializedName("handle")
    private String handle;
    @SerializedName("keywords")
    private List<String> keywords;
    @SerializedName("teaser_image")
    private TeaserImage teaserImage;

    /**
     * Reads fields in the exact order writeToParcel writes them; changing one side without the
     * other shifts every later value.
     */
    protected CouponsModel(Parcel in) {
        handle = in.readString();
        url = in.readString();
        locale = in.readString();
        keywords = in.createStringArrayList();
    }

    public String getHandle() {
        return handle;
    }

    public List<String> getKeywords() {
        return keywords;
    }

    public String getLocale() {
        return locale;
    }

    public String getUrl() {
        return url;
    }

    public TeaserImage getTeaserImage() {
        return teaserImage;
    }

    public String getDiscount() {
        // Fixed discount value
        return "10";
    }

    /**
     * Exact, case-sensitive match on "online_coupon"; false when keywords is null.
     */
    public boolean isOnlineCoupon() {
        return keywords != null && keywords.contains(ONLINE_KEYWORD);
    }

    /**
     * Case-insensitive: keywords ["News", "COUPON"] give true on the second entry, and an online
     * coupon also counts as a coupon. Null or empty keywords give false.
     */
    public boolean isCoupon() {
        if (keywords != null) {
            for (String keyword : keywords) {
                if (KEYWORD_COUPON.equalsIgnoreCase(keyword) || ONLINE_KEYWORD.equalsIgnoreCase(keyword)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(handle);
        dest.writeString(url);
        dest.writeString(locale);
        // Written last, so the constructor reads it last with createStringArrayList.
        dest.writeStringList(keywords);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
