package com.galvimex.sportfive.model.news;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * A news article. date has no JSON name annotation; commit() fills it from createdAt.
 */
public class NewsModel implements Parcelable {
    @SerializedName("author")
    private String author;
    @SerializedName("category")
    private String category;
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("id")
    private long id;
    @SerializedName("teaser")
    private NewsModelTeaser newsModelTeaser;
    @SerializedName("components")
    private List<NewsModelComponent> newsComponents;
    @SerializedName("url")
    private String url;
    @SerializedName("keywords")
    private ArrayList<String> keywords;

    /**
     * Null until commit() runs, unless the object was restored from a parcel.
     */
    private Date date;

    /**
     * Reads in the order writeToParcel writes; both sides must change together.
     */
    public NewsModel(Parcel src) {
        createdAt = src.readString();
        id = src.readLong();
        url = src.readString();
        keywords = src.createStringArrayList();
        category = src.readString();
        author = src.readString();
        // A null date is written as 0, so after a round trip it comes back as the epoch, not as
        // null.
        date = new Date(src.readLong());
        // writeParcelable stores the class name, so a class loader is needed here. A null teaser
        // reads back as null.
        newsModelTeaser = src.readParcelable(NewsModelTeaser.class.getClassLoader());
        newsComponents = src.createTypedArrayList(NewsModelComponent.CREATOR);
    }

    public static final Creator<NewsModel> CREATOR = new Creator<NewsModel>() {
        @Override
        public NewsModel createFromParcel(Parcel source) {
            return new NewsModel(source);
        }

        @Override
        public NewsModel[] newArray(int size) {
            return new NewsModel[size];
        }
    };

    public String getAuthor() {
        return author;
    }

    public String getCategory() {
        return category;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public long getId() {
        return id;
    }

    public NewsModelTeaser getNewsModelTeaser() {
        // Never null; a missing teaser is replaced by the shared empty one.
        return newsModelTeaser != null ? newsModelTeaser : NewsModelTeaser.empty();
    }

    /**
     * URL of the first teaser image, or null when there is no teaser or it has no images.
     */
    public String getImageUrl() {
        if (newsModelTeaser==null || newsModelTeaser.getNewsModelImages().isEmpty()) {
            return null;
        } else {
            return newsModelTeaser.getNewsModelImages().get(0).getUrl();
        }
    }

    public Date getDate() {
        return date;
    }

    /**
     * Any parse failure, including a null createdAt, sets date to the current time, so date is
     * never left null here. A new formatter is built per call because SimpleDateFormat is not
     * thread-safe.
     */
    public void commit() {
        try {
            date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ").parse(createdAt);
        } catch (Exception e) {
            Log.d("zzz", "error for "+createdAt, e);
            date = new Date();
        }
    }

    public List<NewsModelComponent> getNewsComponents() {
        return newsComponents != null ? newsComponents : Collections.<NewsModelComponent>emptyList();
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns the first image of the first component that has any. Otherwise it falls back to
     * getImageUrl, so the result may still be null.
     */
    public String getSecondImageUrl() {
        if (newsComponents != null) {
            for (NewsModelComponent newsModelComponent : getNewsComponents()) {
                if (!newsModelComponent.getNewsModelImages().isEmpty()) {
                    return newsModelComponent.getNewsModelImages().get(0).getUrl();
                }
            }
        }
        return getImageUrl();
    }

    public ArrayList<String> getKeywords() {
        return keywords;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(createdAt);
        dest.writeLong(id);
        dest.writeString(url);
        dest.writeStringList(keywords);
        dest.writeString(category);
        dest.writeString(author);
        if (date != null) {
            dest.writeLong(date.getTime());
        } else {
            dest.writeLong(0L);
        }
        dest.writeParcelable(newsModelTeaser, flags);
        dest.writeTypedList(newsComponents);
    }
}
