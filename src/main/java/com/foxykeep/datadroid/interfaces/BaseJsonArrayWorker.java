/*
 * Parses the response text as a JSONArray and hands it to the subclass's array overload;
 * subclasses still supply the URL.
 */
package com.foxykeep.datadroid.interfaces;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class BaseJsonArrayWorker extends BaseWorker {
	public static final String TAG = "BaseJsonArrayWorker";

	public BaseJsonArrayWorker(Context context) {
		super(context);
	}

	@Override
	public Bundle parseJson(String json, Bundle params) {
		try {
			return parseJson(new JSONArray(json), params);
		} catch (JSONException e) {
			// Malformed or non-array text yields null, which makes start return null as well.
			return null;
		}
	}

	public abstract Bundle parseJson(JSONArray s, Bundle params);

	@Override
	public abstract String getUrl(Bundle params);
}
