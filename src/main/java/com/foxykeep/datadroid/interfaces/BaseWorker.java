/*
 * Runs one HTTP call and its parsing as a template. start asks the overridable hooks for URL, base
 * URL, request type, parameters, headers, entity and certificate policy, then sends everything
 * through request. It stores the status code in the params bundle and lets parseJson build the
 * result bundle. The defaults give a GET with no parameters, headers or body, not accepting all
 * certificates; subclasses must supply getUrl and parseJson. Any exception or a null parse result
 * makes start return null.
 */
package com.foxykeep.datadroid.interfaces;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.foxykeep.datadroid.R;
import com.foxykeep.datadroid.helpers.CommunicationHelper.ApiException;
import com.foxykeep.datadroid.helpers.CommunicationHelper.REQUEST_TYPE;
import com.foxykeep.datadroid.helpers.DataUtil;
import com.foxykeep.datadroid.helpers.URLConnectionResponse;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;

public abstract class BaseWorker implements Worker {
	public static final String TAG = "BaseWorker";
	
	public static final String RESPONSE_CODE = "WORKER_RESPONSE_CODE";

	protected Context mContext;

	public BaseWorker(Context context) {
		mContext = context;
	}

	@Override
	public Bundle start(Bundle params) {
        // Logging is switched by a library boolean resource, and the messages are written at error
        // level.
        boolean enableLog = mContext.getResources().getBoolean(
                R.bool.datadroid_enable_logs);
		if (enableLog) {
            Log.e(TAG, "start " + this.getClass().getSimpleName());
        }
        
		Bundle result = null;
		try {
			String rootUrl = getUrl(params);
			if (enableLog) {
	            Log.e(TAG, "url " + rootUrl);
	        }
			
			String baseUrl = getBaseUrl(params);
			// The base URL is used only to build headers and falls back to the request URL when it
			// is empty.
			if (TextUtils.isEmpty(baseUrl)) {
				baseUrl = rootUrl;
			}
			
			REQUEST_TYPE requestType = getRequestType();
			
			// The same parameter list feeds getHeaders, getEntity and request, so all three hooks
			// see identical pairs.
			List<NameValuePair> nameValuePairs = getParams(params);
		
			List<Header> headers = getHeaders(baseUrl, params, nameValuePairs);
			HttpEntity entity = getEntity(params, nameValuePairs);
			
			boolean acceptAllCertificates = acceptAllCertificates(params);
			
			if (enableLog) {
				if (headers != null && headers.size() != 0) {
					for (Header header : headers) {
						Log.e(TAG, "Header " + header.getName() + " : " + header.getValue());
					}
				}
	        }

			URLConnectionResponse response = request(rootUrl, requestType,
					headers, nameValuePairs, entity, acceptAllCertificates);
			
			// The response code goes into the caller's bundle before parsing so parseJson can read
			// it under RESPONSE_CODE; a null bundle is replaced first so putInt has a target.
			if (params == null) {
				params = new Bundle();
			}
			params.putInt(RESPONSE_CODE, response.responseCode);
			result = parseJson(response.responseMessage, params);
			if (enableLog) {
	            Log.e(TAG, "response " + response.responseCode + " " + response.responseMessage);
	        }
			if (result != null) {
				// The raw body is kept under the key json alongside the parsed values.
				result.putString("json", response.responseMessage);
			} else {
				return null;
			}
			// The hook's return value is discarded, so overrides must change result in place.
			addResultAfterParsing(result, response.responseMessage);
		} catch (Exception e) {
			// Failures are logged even when logs are disabled, and any exception, ApiException
			// included, ends in null.
			Log.e(TAG, "finishing " + e.getMessage());
			return null;
		} finally {
			if (enableLog) {
	            Log.e(TAG, "finishing " + this.getClass().getSimpleName());
	        }
		}
		
		return result;
	}
	
	protected URLConnectionResponse request(String url, REQUEST_TYPE type,
			List<Header> headers, List<NameValuePair> params, HttpEntity entity, boolean acceptAllCertificates)
			throws ApiException {
		return DataUtil.requestMore(mContext, url, type, headers, entity, null, null, acceptAllCertificates);
	}
	
	protected REQUEST_TYPE getRequestType() {
		return REQUEST_TYPE.GET;
	}

    public List<NameValuePair> getParams(Bundle params) {
    	return null;
    }
    
    public List<Header> getHeaders(String url, Bundle params, List<NameValuePair> nameValuePairs) {
    	return null;
    }
    
    public HttpEntity getEntity(Bundle params, List<NameValuePair> nameValuePairs) {
    	return null;
    }
    
    public boolean acceptAllCertificates(Bundle params) {
    	return false;
    }
    
	public abstract Bundle parseJson(String s, Bundle params);

	public abstract String getUrl(Bundle params);
	
	public String getBaseUrl(Bundle params) {
		return null;
	}

	protected Bundle addResultAfterParsing(Bundle result, String response) {
		return result;
	}
}
