/*
 * Holds one news item parsed from a JSON object and passed between Android components as a
 * Parcelable. The JSON constructor reads the scalar fields and parses the creation timestamp. It
 * then hands the nested "teaser" object to NewsTeaser and each "components" entry to
 * NewsComponent, which in turn builds NewsImage entries. The Parcel constructor and writeToParcel
 * mirror each other field for field. Malformed array entries are logged and skipped, so one bad
 * entry does not stop the parse.
 */
package com.galvimex.andsportfive.bo.news;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.foxykeep.datadroid.helpers.DataUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class News implements Parcelable {

    /**
     * JSON keys read by the JSON constructor.
     */
    private static final String ID = "id";
    private static final String URL = "url";
    private static final String CREATED_AT = "created_at";
    private static final String KEYWORDS = "keywords";
    private static final String CATEGORY = "category";
    private static final String AUTHOR = "author";
    private static final String TEASER = "teaser";
    private static final String COMPONENTS = "components";

    /**
     * Rebuilds instances from a Parcel through the Parcel constructor, so the order it reads in
     * must stay in step with writeToParcel.
     */
    public static final Parcelable.Creator<News> CREATOR
            = new Parcelable.Creator<News>() {
        public News createFromParcel(Parcel in) {
            return new News(in);
        }

        public News[] newArray(int size) {
            return new News[size];
        }
    };
    /**
     * Instance field initializers run before the constructor body, so this formatter is ready when
     * the JSON constructor parses createdAtStr. The pattern expects a date, a literal T, a time
     * and a trailing zone offset.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");

    public final long id;
    public final String url;
    /**
     * Epoch milliseconds derived from createdAtStr, which keeps the raw text as it came from the
     * JSON.
     */
    public final long created_at;
    public final String createdAtStr;
    public final ArrayList<String> keywords;
    public final String category;
    public final String author;
    public final NewsTeaser teaser;
    public final ArrayList<NewsComponent> components;

    public News(long id, String url, long created_at, String createdAtStr, ArrayList<String> keywords, String category, String author,
                NewsTeaser teaser, ArrayList<NewsComponent> components) {
        this.id = id;
        this.url = url;
        this.created_at = created_at;
        this.createdAtStr = createdAtStr;
        this.keywords = keywords;
        this.category = category;
        this.author = author;
        this.teaser = teaser;
        this.components = components;
    }

    /**
     * A missing "keywords" or "components" array yields an empty list, and a missing "teaser"
     * yields an empty NewsTeaser, so none of those three fields is null after this constructor.
     */
    public News(Context context, JSONObject object) {
        id = DataUtil.manageLong(object, ID);
        url = DataUtil.manageString(object, URL);
        createdAtStr = DataUtil.manageString(object, CREATED_AT);
        // Created before parsing so that any failure, including a null createdAtStr, leaves the
        // construction time in place. For example, an unparseable value gives created_at equal to
        // the milliseconds at the moment this object was built.
        Date date = new Date();
        try {
            date = mDateFormat.parse(createdAtStr);
        } catch (Exception e) {
            // Keep the current date when parsing fails
        }
        created_at = date.getTime();

        author = DataUtil.manageString(object, AUTHOR);
        category = DataUtil.manageString(object, CATEGORY);

        // keywords
        keywords = new ArrayList<>();
        JSONArray array = object.optJSONArray(KEYWORDS);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    // An entry that getString rejects is logged and skipped, so keywords can be
                    // shorter than the JSON array.
                    keywords.add(array.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // teaser
        JSONObject teaserObject = object.optJSONObject(TEASER);
        if (teaserObject != null) {
            teaser = new NewsTeaser(teaserObject);
        } else {
            teaser = new NewsTeaser();
        }

        // components
        components = new ArrayList<>();
        array = object.optJSONArray(COMPONENTS);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // Stays null when the entry is not a JSON object, and the check below then skips
                // it.
                JSONObject innerObject = null;
                try {
                    innerObject = array.getJSONObject(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (innerObject != null) {
                    // The context is passed on because NewsComponent uses it when it rewrites
                    // embedded iframe HTML.
                    components.add(new NewsComponent(context, innerObject));
                }
            }
        }
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Changing one side without the
     * other shifts every later field.
     */
    public News(Parcel in) {
        id = in.readLong();
        url = in.readString();
        created_at = in.readLong();
        createdAtStr = in.readString();
        author = in.readString();
        category = in.readString();
        keywords = new ArrayList<>();
        in.readStringList(keywords);
        // The NewsTeaser class loader lets the Parcel find the teaser's creator.
        teaser = in.readParcelable(NewsTeaser.class.getClassLoader());
        components = new ArrayList<>();
        in.readTypedList(components, NewsComponent.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(id);
        out.writeString(url);
        out.writeLong(created_at);
        out.writeString(createdAtStr);
        out.writeString(author);
        out.writeString(category);
        out.writeStringList(keywords);
        out.writeParcelable(teaser, 0);
        out.writeTypedList(components);
    }

    /**
     * Two items are equal when their ids match, whatever their other fields hold.
     */
    @Override
    public boolean equals(Object o) {
        return (o instanceof News) && id == ((News) o).id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
