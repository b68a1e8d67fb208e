/*
 * Loads the club's current-season match schedule. getUrl builds the query from the stored club id
 * and token, optionally narrowed to one tournament. parseJson maps each entry of the response's
 * data array to a Match and stores the list under "result".
 */
package com.galvimex.andsportfive.data.worker.match;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.galvimex.andsportfive.bo.match.Match;
import com.galvimex.andsportfive.data.worker.BaseMediaCenterWorker;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAllTeamMatchesWorker extends BaseMediaCenterWorker {

    private static final String URL = "%s/api/clubs/%s/current_seasons/schedule.json";
    private static final String DATA = "data";
    private static final String PARAM_TOURNAMENT = "tournament_ids";

    private static final String LOG_TAG = GetAllTeamMatchesWorker.class.getSimpleName();

    public GetAllTeamMatchesWorker(Context context) {
        super(context);
    }

    @Override
    public Bundle parseJson(String json, Bundle output) {
        ArrayList<Match> list = new ArrayList<>();
        JSONObject jsonObject;
        // Any failure, including one thrown by a Match constructor, is logged and ends the loop;
        // matches parsed before it are kept.
        try {
            jsonObject = new JSONObject(json);
            JSONArray data = jsonObject.optJSONArray(DATA);
            // A response without a data array yields an empty list.
            if (data != null) {
                for (int i = 0; i < data.length(); ++i) {
                    JSONObject item = data.optJSONObject(i);
                    Match match = new Match(item);
                    list.add(match);
                }
            }
        } catch (Throwable throwable) {
            Log.e(LOG_TAG, "error while parsing calendar", throwable);

        }
        output.putParcelableArrayList("result", list);
        return output;
    }

    public String getUrl(Bundle input) {
        final String clubId = getClubId();
        Uri.Builder builder = Uri.parse(String.format(Locale.ENGLISH, URL, getMediaCenterBaseUrl(), clubId)).buildUpon();
        final String authToken = getToken();
        // appendQueryParameter URL-encodes the token value.
        builder.appendQueryParameter("auth_token", authToken);
        int tournamentId = input.getInt("tournament_id");
        // A zero, negative or missing tournament_id adds no filter; for example, 12 appends
        // "&tournament_ids=12" after the token.
        if (tournamentId > 0) {
            builder.appendQueryParameter(PARAM_TOURNAMENT, "" + tournamentId);
        }
        final String url = builder.build().toString();
        return url;
    }
}
