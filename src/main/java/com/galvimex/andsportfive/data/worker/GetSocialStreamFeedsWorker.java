/*
 * Parses a club social-stream JSON response into MatchDayItem objects and returns them as a list
 * under RequestManagerHelper.RECEIVER_RESULT. The stream URL template takes six positional
 * arguments in this order: base URL, club handle, stream key, token, page and limit.
 */
package com.galvimex.andsportfive.data.worker;

import android.content.Context;
import android.os.Bundle;

import com.galvimex.andsportfive.bo.match.MatchDayItem;
import com.galvimex.andsportfive.data.RequestManagerHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSocialStreamFeedsWorker extends BaseMediaCenterWorker {

    public GetSocialStreamFeedsWorker(Context context) {
        super(context);
    }

    /*
      {
      mc_url}}/api/clubs/{{club_handle}}/streams/{{stream_key}}.json?auth_token={{token}}&page=1&limit=10&networks[twitter]=1&networks[facebook]=1&networks[instagram]=1&network[youtube]=1
    */
    private static final String URL_CUSTOM_STREAM = "%1$s/api/clubs/%2$s/streams/%3$s.json?"
            + PARAM_AUTH_TOKEN + "=%4$s" + "&page=%5$s&limit=%6$s";

    private static final String DATA = "data";

    public static final String NETWORK_ALL = "";
    /**
     * Each fragment starts with '&', so it can be appended after the template's existing query
     * parameters.
     */
    public static final String NETWORK_FACEBOOK = "&networks[facebook]";
    public static final String NETWORK_INSTAGRAM = "&networks[instagram]";
    public static final String NETWORK_TWITTER = "&networks[twitter]";
    public static final String NETWORK_YOUTUBE = "&networks[youtube]";

    @Override
    public Bundle parseJson(String json, Bundle bundle) {
        Bundle result = new Bundle();
        ArrayList<MatchDayItem> holders = new ArrayList<MatchDayItem>();
        try {
            final JSONObject jData = new JSONObject(json);
            // A missing "data" field or non-array value throws JSONException, which is caught
            // below, leaving the list empty.
            final JSONArray newsArray = jData.getJSONArray(DATA);

            for (int i = 0; i < newsArray.length(); i++) {
                final JSONObject news = newsArray.getJSONObject(i);
                // Each element is handed with the context to the MatchDayItem constructor, which
                // builds the item from that object.
                holders.add(new MatchDayItem(mContext, news));
            }
        } catch (JSONException e) {
            // Items parsed before the error are kept, so a malformed element partway through
            // yields a partial list rather than none.
            e.printStackTrace();
        }
        // The key is always set, so the caller gets a non-null list even when parsing fails.
        result.putParcelableArrayList(RequestManagerHelper.RECEIVER_RESULT, holders);
        return result;
    }

}
