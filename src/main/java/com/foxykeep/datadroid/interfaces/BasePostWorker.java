/*
 * Turns a worker into a form POST. Unless a subclass supplies its own entity, the request step
 * appends language, SDK level, device model, ANDROID_ID and package name to the parameter list. It
 * encodes that list as the body before delegating to BaseWorker. getParams is redeclared abstract,
 * so every subclass must build its own form fields.
 */
package com.foxykeep.datadroid.interfaces;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.foxykeep.datadroid.helpers.CommunicationHelper;
import com.foxykeep.datadroid.helpers.CommunicationHelper.ApiException;
import com.foxykeep.datadroid.helpers.CommunicationHelper.REQUEST_TYPE;
import com.foxykeep.datadroid.helpers.URLConnectionResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public abstract class BasePostWorker extends BaseWorker {

	protected static final String APPS_LANG = "Apps_lang[apps_lng_iso2]";

	protected static final String DATA_DEVICE_MODEL = "data[Devices][model]";
	protected static final String DATA_DEVICE_U_KEY = "data[Devices][u_key]";
	protected static final String DATA_DEVICE_VERSION = "data[Devices][version]";
	protected static final String DATA_APPLIS_KEY = "data[Applis][u_key]";

	public BasePostWorker(Context context) {
		super(context);
	}

	/**
	 * Returns the Settings.Secure ANDROID_ID value, which is sent as the device key field.
	 */
	public static String getUUID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	@Override
	protected REQUEST_TYPE getRequestType() {
		return REQUEST_TYPE.POST;
	}

	@Override
	protected URLConnectionResponse request(String url, REQUEST_TYPE type,
			List<Header> headers, List<NameValuePair> params, HttpEntity entity, boolean acceptAllCertificates)
			throws ApiException {
		// Without an explicit entity, append the device/app fields and post them form-encoded
		if (entity == null) {
			// A null list is replaced so the device fields can still be sent; a non-null list from
			// getParams is appended to in place, so the caller's list gains five entries.
			if (params == null) {
				params = new ArrayList<NameValuePair>();
			}
			params.add(new BasicNameValuePair(APPS_LANG, Locale
					.getDefault().getLanguage()));
			params
					.add(new BasicNameValuePair(DATA_DEVICE_VERSION, String
							.valueOf(Build.VERSION.SDK_INT)));
			params
					.add(new BasicNameValuePair(DATA_DEVICE_MODEL,
							Build.MODEL));
			params.add(new BasicNameValuePair(DATA_DEVICE_U_KEY,
					getUUID(mContext)));
			params.add(new BasicNameValuePair(DATA_APPLIS_KEY, mContext
					.getPackageName()));

			// BaseWorker.request passes only the entity on to DataUtil, so the form fields reach
			// the server solely through this encoded entity.
			entity = CommunicationHelper.getEntity(params);
		}
		
		return super.request(url, type, headers, params, entity, acceptAllCertificates);
	}
	
    public abstract List<NameValuePair> getParams(Bundle params);
}
