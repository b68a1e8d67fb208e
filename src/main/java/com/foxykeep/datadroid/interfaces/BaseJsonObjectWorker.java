/*
 * Parses the response text as a JSONObject and hands it to the subclass's object overload;
 * subclasses still supply the URL.
 */
package com.foxykeep.datadroid.interfaces;

import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseJsonObjectWorker extends BaseWorker {
	public static final String TAG = "BaseJsonObjectWorker";

	public BaseJsonObjectWorker(Context context) {
		super(context);
	}

	@Override
	public Bundle parseJson(String json, Bundle params) {
		try {
			return parseJson(new JSONObject(json), params);
		} catch (JSONException e) {
			// Text that is not a JSON object yields null, so start also returns null.
			return null;
		}
	}
	
	public abstract Bundle parseJson(JSONObject s, Bundle params);

	@Override
	public abstract String getUrl(Bundle params);
}
