/*
 * Requests the matchday activity feed for one match of the stored club and parses it into
 * MatchDayItem objects. getUrl reads the match id and the optional audience, limit, until and page
 * values from the input bundle, adding each one only when it is set. parseJson stores the parsed
 * items under "result".
 */
package com.galvimex.andsportfive.data.worker.match.stream;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.galvimex.andsportfive.bo.match.MatchDayItem;
import com.galvimex.andsportfive.data.worker.BaseMediaCenterWorker;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetMatchDayWorker extends BaseMediaCenterWorker {

    private static final String MATCH_URL = "%s/api/clubs/%s/matches/%s/matchday/activities.json?auth_token=%s";

    /**
     * These names are the query keys and, for limit, until and page, also the input bundle keys;
     * the audience value is read from "filter_network" instead.
     */
    public static final String PARAM_AUDIENCE = "audience";
    public static final String PARAM_PAGE = "page";
    public static final String PARAM_LIMIT = "limit";
    public static final String PARAM_UNTIL = "until";

    public static final String FILTER_HOME = "home";
    public static final String FILTER_ON_THE_WAY = "on_the_way";
    public static final String FILTER_STADIUM = "stadium";

    public GetMatchDayWorker(Context context) {
        super(context);
    }

    public String getUrl(Bundle input) {
        long matchId = input.getLong("MatchId");
        String clubId = getClubId();
        String token = getToken();
        // For example, limit 20 and page 2 append "&limit=20&page=2" after the token; zero,
        // missing or empty values are left out.
        Uri.Builder uri = Uri.parse(String.format(Locale.ENGLISH, MATCH_URL, getMediaCenterBaseUrl(), clubId, matchId, token)).buildUpon();
        String filter = input.getString("filter_network");
        if (!TextUtils.isEmpty(filter)) {
            uri.appendQueryParameter(PARAM_AUDIENCE, filter);
        }
        int limit = input.getInt(PARAM_LIMIT, 0);
        if (limit > 0) {
            uri.appendQueryParameter(PARAM_LIMIT, String.valueOf(limit));
        }

        String until = input.getString(PARAM_UNTIL);
        if (!TextUtils.isEmpty(until)) {
            uri.appendQueryParameter(PARAM_UNTIL, until);
        }
        int page = input.getInt(PARAM_PAGE);
        if (page > 0) {
            uri.appendQueryParameter(PARAM_PAGE, String.valueOf(page));
        }
        return uri.build().toString();
    }

    @Override
    protected boolean addNoCacheHeader() {
        return true;
    }

    @Override
    public Bundle parseJson(String json, Bundle output) {
        // A null output bundle is replaced, so callers may pass none.
        if (output == null) {
            output = new Bundle();
        }
        ArrayList<MatchDayItem> list = new ArrayList<>();
        try {
            final JSONObject jsonObject = new JSONObject(json);
            final JSONArray data = jsonObject.optJSONArray("data");
            if (data != null) {
                for (int i = 0; i < data.length(); ++i) {
                    JSONObject json1 = data.optJSONObject(i);
                    list.add(new MatchDayItem(mContext, json1));
                }
            }
        } catch (Exception ignored) {
        }
        output.putParcelableArrayList("result", list);
        return output;
    }
}
