/*
 * Fetches a tournament's season links. getUrl builds the request from the "ligueId" input and the
 * stored token, and parseJson turns the response's data array into SeasonLinks parcelables stored
 * under "result".
 */
package com.galvimex.andsportfive.data.worker.config;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.helpers.DataUtil;
import com.galvimex.andsportfive.bo.statistic.SeasonLinks;
import com.galvimex.andsportfive.data.worker.BaseMediaCenterWorker;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSeasonLinksWorker extends BaseMediaCenterWorker {

    private static final String URL = "%s/api/tournaments/%d/seasons.json?auth_token=%s";
    private static final String DATA = "data";
    
    public GetSeasonLinksWorker(Context context) {
        super(context);
    }

    @Override
    public Bundle parseJson(String json, Bundle output) {
        ArrayList<SeasonLinks> list = new ArrayList<SeasonLinks>();
        JSONObject jsonObject;
        // If parsing throws, the exception is printed and the empty list is still stored under
        // "result".
        try {
            jsonObject = new JSONObject(json);
            list = DataUtil.manageTypedArrayList(jsonObject, DATA, SeasonLinks.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        output.putParcelableArrayList("result", list);
        return output;
    }

    public String getUrl(Bundle input) {
        final long ligueId = input.getLong("ligueId");
        final String authToken = getToken();
        // For example, ligueId 7 gives "<base>/api/tournaments/7/seasons.json?auth_token=<token>";
        // a missing ligueId reads as 0.
        return String.format(Locale.ENGLISH, URL, getMediaCenterBaseUrl(), ligueId, authToken);
    }
}
