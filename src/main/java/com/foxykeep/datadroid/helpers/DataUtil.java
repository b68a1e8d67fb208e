package com.foxykeep.datadroid.helpers;

import android.content.Context;
import android.os.Parcelable;
import android.util.Log;

import com.foxykeep.datadroid.helpers.CommunicationHelper.ApiException;
import com.foxykeep.datadroid.helpers.CommunicationHelper.REQUEST_TYPE;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static helpers that send requests through CommunicationHelper and read JSON fields, returning
 * fallback values instead of throwing when a key or nested object is missing.
 */
public class DataUtil {

	/** Logging tag. */
	public static final String TAG = "DataUtil";
	
	public static final String OPENING_CHAR = "[";
	
	public static final String OPENING_BRACKET = "{";
	
	public static final String CACHED_RENDER_TIME = "<!-- Cached Render Time";
	
	public static final String TABLE = "/*<table";
	
	public static final String NULL_STRING = "null";
	
	public static final String BAD_RESPONSE_CODE = "Bad response code: ";
	
	/**
	 * Maps one array element to T. The element is null when it is not a JSON object, because
	 * callers fetch it with optJSONObject.
	 */
	public interface Function<T> {
		public T get(JSONObject jsonObject);
	}

	/**
	 * Gets the object from http response.
	 * 
	 * @param response
	 *            the response
	 * @param context
	 *            the context
	 * @param isCacheable
	 *            whether the response text is cleaned of debug output
	 * @return the object from http response
	 */
	public static String getObjectFromHttpResponse(
			URLConnectionResponse response, Context context, boolean isCacheable) {
		// The body is returned for every status code; codes outside 200-299 only add an error log,
		// so the return value alone does not tell success from failure. If cleanDebug throws, the
		// uncleaned body is kept, and a null body gives null.
		String responseString = null;
		if (response.responseCode >= HttpURLConnection.HTTP_OK
				&& response.responseCode < 300) {
			try {
				responseString = response.responseMessage;
				if (isCacheable) {
					responseString = cleanDebug(responseString);
				}
			} catch (Exception e) {
			}
		} else {
			try {
				responseString = response.responseMessage;
				if (isCacheable) {
					responseString = cleanDebug(responseString);
				}
			} catch (Exception e) {
			}
			// This is outside the try block, so a null context fails here, but only for codes
			// outside 200-299.
			Log.e(context.getClass().getName(), BAD_RESPONSE_CODE
					+ response.responseCode);
		}
		return responseString;
	}
	
	/**
	 * Clean debug.
	 * 
	 * @param responseString
	 *            the response string
	 * @return the string
	 */
	private static String cleanDebug(String responseString) {
		int startIn = responseString.indexOf(OPENING_BRACKET);
		// Leading text is trimmed only when a '{' exists past index 0. With no '{' at all, text
		// before a '[' is kept.
		if (startIn > 0) {
			int tInd2 = responseString.indexOf(OPENING_CHAR);
			// A '[' at index 0 matches neither branch, so the start of the string stays as is.
			if (tInd2 > 0) {
				responseString = responseString.substring(Math.min(startIn,
						tInd2));
			} else if (tInd2 == -1) {
				responseString = responseString.substring(startIn);
			}
		}
		// lastIndexOf is used, so only the final marker and what follows it are cut.
		int endIn = responseString.lastIndexOf(CACHED_RENDER_TIME);
		if (endIn >= 0) {
			responseString = responseString.substring(0, endIn);
		}
		// This search runs on the already shortened string.
		endIn = responseString.indexOf(TABLE);
		if (endIn >= 0) {
			responseString = responseString.substring(0, endIn);
		}
		return responseString;
	}

	/**
	 * Request.
	 * 
	 * @param context
	 *            the context
	 * @param url
	 *            the url
	 * @param type
	 *            the type
	 * @param headerList
	 *            the header list
	 * @param httpEntity
	 *            the http entity
	 * @param cookieName
	 *            the cookie name
	 * @param cookieValue
	 *            the cookie value
	 * @param noCertificate
	 *            the no certificate
	 * @return the string
	 * @throws ApiException
	 *             the api exception
	 */
	public static String request(Context context, String url,
			REQUEST_TYPE type, List<Header> headerList,
			HttpEntity httpEntity, String cookieName, String cookieValue, boolean noCertificate) throws ApiException {

		URLConnectionResponse responseHttp = CommunicationHelper.request(context,
				url, type, headerList, httpEntity, cookieName, cookieValue,
				noCertificate,true);

		// Passing false means bodies returned by request are never passed through cleanDebug.
		String response = getObjectFromHttpResponse(
				responseHttp, context, false);

		return response;
	}
	
	/**
	 * Request.
	 * 
	 * @param context
	 *            the context
	 * @param url
	 *            the url
	 * @param type
	 *            the type
	 * @param headerList
	 *            the header list
	 * @param httpEntity
	 *            the http entity
	 * @param cookieName
	 *            the cookie name
	 * @param cookieValue
	 *            the cookie value
	 * @param noCertificate
	 *            the no certificate
	 * @return the URLConnectionResponse
	 * @throws ApiException
	 *             the api exception
	 */
	public static URLConnectionResponse requestMore(Context context, String url,
			REQUEST_TYPE type, List<Header> headerList,
			HttpEntity httpEntity, String cookieName, String cookieValue, boolean noCertificate) throws ApiException {

		// Unlike request, this returns the whole response with its code and headers, and the body
		// is not cleaned.
		URLConnectionResponse responseHttp = CommunicationHelper.request(context,
				url, type, headerList, httpEntity, cookieName, cookieValue,
				noCertificate,true);

		return responseHttp;
	}
	
	/**
	 * RequestMoreWithOutUserAgent.
	 * 
	 * @param context
	 *            the context
	 * @param url
	 *            the url
	 * @param type
	 *            the type
	 * @param headerList
	 *            the header list
	 * @param httpEntity
	 *            the http entity
	 * @param cookieName
	 *            the cookie name
	 * @param cookieValue
	 *            the cookie value
	 * @param noCertificate
	 *            the no certificate
	 * @return the URLConnectionResponse
	 * @throws ApiException
	 *             the api exception
	 */
	public static URLConnectionResponse requestMoreWithOutUserAgent(Context context, String url,
			REQUEST_TYPE type, List<Header> headerList,
			HttpEntity httpEntity, String cookieName, String cookieValue, boolean noCertificate) throws ApiException {

		URLConnectionResponse responseHttp = CommunicationHelper.requestWithOutUserAgent(context,
				url, type, headerList, httpEntity, cookieName, cookieValue,
				noCertificate,true);

		return responseHttp;
	}

	/**
	 * Request.
	 * 
	 * @param context
	 *            the context
	 * @param url
	 *            the url
	 * @param type
	 *            the type
	 * @return the string
	 * @throws ApiException
	 *             the api exception
	 */
	public static String request(Context context, String url,
			REQUEST_TYPE type) throws ApiException {
		// Omitted arguments are passed as null and noCertificate as false. The overloads below
		// follow the same pattern.
		return request(context, url, type, null, null, null, null, false);
	}
	
	/**
	 * Request.
	 * 
	 * @param context
	 *            the context
	 * @param url
	 *            the url
	 * @param type
	 *            the type
	 * @param cookieName
	 *            the cookie name
	 * @param cookieValue
	 *            the cookie value
	 * @return the string
	 * @throws ApiException
	 *             the api exception
	 */
	public static String request(Context context, String url,
			REQUEST_TYPE type, String cookieName, String cookieValue) throws ApiException {
		return request(context, url, type, null, null, cookieName, cookieValue, false);
	}
	
	/**
	 * Request.
	 * 
	 * @param context
	 *            the context
	 * @param url
	 *            the url
	 * @param type
	 *            the type
	 * @param postParams
	 *            the header list
	 * @return the string
	 * @throws ApiException
	 *             the api exception
	 */
	public static String request(Context context, String url,
			REQUEST_TYPE type, List<Header> postParams) throws ApiException {
		return request(context, url, type, postParams, null, null, null, false);
	}
	
	/**
	 * Request.
	 * 
	 * @param context
	 *            the context
	 * @param url
	 *            the url
	 * @param type
	 *            the type
	 * @param httpEntity
	 *            the http entity
	 * @return the string
	 * @throws ApiException
	 *             the api exception
	 */
	public static String request(Context context, String url,
			REQUEST_TYPE type, HttpEntity httpEntity) throws ApiException {
		return request(context, url, type, null, httpEntity, null, null, false);
	}
	
	/**
	 * Request.
	 * 
	 * @param context
	 *            the context
	 * @param url
	 *            the url
	 * @param type
	 *            the type
	 * @param headerList
	 *            the header list
	 * @param httpEntity
	 *            the http entity
	 * @return the string
	 * @throws ApiException
	 *             the api exception
	 */
	public static String request(Context context, String url,
			REQUEST_TYPE type, List<Header> headerList,
			HttpEntity httpEntity) throws ApiException {
		return request(context, url, type, headerList, httpEntity, null, null, false);
	}
	
	/**
	 * Request without certificate check.
	 * 
	 * @param context
	 *            the context
	 * @param url
	 *            the url
	 * @param type
	 *            the type
	 * @return the string
	 * @throws ApiException
	 *             the api exception
	 */
	public static String requestNoCertificate(Context context, String url,
			REQUEST_TYPE type) throws ApiException {
		// Same as the matching request overload, but with noCertificate set to true.
		return request(context, url, type, null, null, null, null, true);
	}

	/**
	 * Request without certificate check.
	 * 
	 * @param context
	 *            the context
	 * @param url
	 *            the url
	 * @param type
	 *            the type
	 * @param cookieName
	 *            the cookie name
	 * @param cookieValue
	 *            the cookie value
	 * @return the string
	 * @throws ApiException
	 *             the api exception
	 */
	public static String requestNoCertificate(Context context, String url,
			REQUEST_TYPE type, String cookieName, String cookieValue) throws ApiException {
		return request(context, url, type, null, null, cookieName, cookieValue, true);
	}

	/**
	 * Request without certificate check.
	 * 
	 * @param context
	 *            the context
	 * @param url
	 *            the url
	 * @param type
	 *            the type
	 * @param postParams
	 *            the header list
	 * @return the string
	 * @throws ApiException
	 *             the api exception
	 */
	public static String requestNoCertificate(Context context, String url,
			REQUEST_TYPE type, List<Header> postParams) throws ApiException {
		return request(context, url, type, postParams, null, null, null, true);
	}
	
	/**
	 * Request without certificate check.
	 * 
	 * @param context
	 *            the context
	 * @param url
	 *            the url
	 * @param type
	 *            the type
	 * @param httpEntity
	 *            the http entity
	 * @return the string
	 * @throws ApiException
	 *             the api exception
	 */
	public static String requestNoCertificate(Context context, String url,
			REQUEST_TYPE type, HttpEntity httpEntity) throws ApiException {
		return request(context, url, type, null, httpEntity, null, null, true);
	}
	
	/**
	 * Request without certificate check.
	 * 
	 * @param context
	 *            the context
	 * @param url
	 *            the url
	 * @param type
	 *            the type
	 * @param headerList
	 *            the header list
	 * @param httpEntity
	 *            the http entity
	 * @return the string
	 * @throws ApiException
	 *             the api exception
	 */
	public static String requestNoCertificate(Context context, String url,
			REQUEST_TYPE type, List<Header> headerList,
			HttpEntity httpEntity) throws ApiException {
		return request(context, url, type, headerList, httpEntity, null, null, true);
	}

	/**
	 * Returns null when the object is null, the key is missing, or the value reads as "null" in
	 * any letter case.
	 */
	public static String manageString(JSONObject jsonObject, String name) {
		try {
			String temp = jsonObject.getString(name);
			if (temp.equalsIgnoreCase("null")) {
				return null;
			} else {
				return temp;
			}
		} catch (Exception e) {
			Log.e("", "");
		}

		return null;
	}

	/**
	 * Every name but the last selects a nested object, and the last names the field:
	 * manageString(o, "user", "name") reads o.user.name. A missing step or an empty names array
	 * gives null. A call with a single name resolves to the overload above.
	 */
	public static String manageString(JSONObject jsonObject, String... names) {

		try {
			int cont = 0;
			for (String name : names) {

				if (cont == names.length - 1) {
					return manageString(jsonObject, name);
				} else {
					// Only the local reference moves down the path; the caller's object is not
					// changed.
					jsonObject = jsonObject.getJSONObject(name);
				}
				cont++;
			}
		} catch (Exception e) {
		}

		return null;
	}

	/**
	 * -1 marks a missing or unreadable value, so a stored -1 cannot be told apart from absence.
	 */
	public static int manageInt(JSONObject jsonObject, String name) {
		return manageInt(jsonObject, name, -1);
	}

	public static int manageInt(JSONObject jsonObject, String... names) {
		return manageInt(jsonObject, -1, names);
	}

	/**
	 * Any failure, including a null object, returns defaultValue.
	 */
	public static int manageInt(JSONObject jsonObject, String name, int defaultValue) {
		int res = -1;
		try {
			res = jsonObject.getInt(name);
		} catch (Exception e) {
			res = defaultValue;
		}
		return res;
	}

	/**
	 * Walks the path the same way as manageString. Any missing step returns defaultValue.
	 */
	public static int manageInt(JSONObject jsonObject, int defaultValue, String... names) {
		try {
			int cont = 0;
			for (String name : names) {

				if (cont == names.length - 1) {
					return manageInt(jsonObject, name, defaultValue);
				} else {
					jsonObject = jsonObject.getJSONObject(name);
				}
				cont++;
			}
		} catch (Exception e) {

		}
		return defaultValue;
	}

	/**
	 * Always returns -1 on failure; there is no default-value overload for long.
	 */
	public static long manageLong(JSONObject jsonObject, String name) {
		long res = -1;
		try {
			res = jsonObject.getLong(name);
		} catch (Exception e) {
			res = -1;
		}
		return res;
	}

	public static long manageLong(JSONObject jsonObject, String... names) {
		try {
			int cont = 0;
			for (String name : names) {

				if (cont == names.length - 1) {
					return manageLong(jsonObject, name);
				} else {
					jsonObject = jsonObject.getJSONObject(name);
				}
				cont++;
			}
		} catch (Exception e) {

		}
		return -1;
	}
	
	public static double manageDouble(JSONObject jsonObject, String name) {
		double res = -1;
		try {
			res = jsonObject.getDouble(name);
		} catch (Exception e) {
			res = -1;
		}
		return res;
	}

	public static double manageDouble(JSONObject jsonObject, String name, double defaultValue) {
		try {
			return jsonObject.getDouble(name);
		} catch (Exception e) {
		}
		return defaultValue;
	}
	
	/**
	 * Nested path variant. It falls back to -1, not to a caller-supplied default.
	 */
	public static double manageDouble(JSONObject jsonObject, String... names) {
		try {
			int cont = 0;
			for (String name : names) {

				if (cont == names.length - 1) {
					return manageDouble(jsonObject, name);
				} else {
					jsonObject = jsonObject.getJSONObject(name);
				}
				cont++;
			}
		} catch (Exception e) {

		}
		return -1;
	}
	
	public static boolean manageBoolean(JSONObject jsonObject, String name, boolean defaultValue) {
		boolean res = defaultValue;
		try {
			res = jsonObject.getBoolean(name);
		} catch (Exception e) {
			res = defaultValue;
		}
		return res;
	}
	
	/**
	 * Nested path variant. Any missing step gives defaultValue.
	 */
	public static boolean manageBoolean(JSONObject jsonObject, boolean defaultValue, String... names) {
		try {
			int cont = 0;
			for (String name : names) {

				if (cont == names.length - 1) {
					return manageBoolean(jsonObject, name, defaultValue);
				} else {
					jsonObject = jsonObject.getJSONObject(name);
				}
				cont++;
			}
		} catch (Exception e) {

		}
		return defaultValue;
	}
	
	/**
	 * A missing or non-array value gives an empty list, but jsonObject itself must be non-null.
	 */
	public static <T extends Parcelable> ArrayList<T> manageTypedArrayList(
			JSONObject jsonObject, String name, Class<T> typedClassName) {
		return manageTypedArrayList(jsonObject.optJSONArray(name), typedClassName);
	}
	
	/**
	 * T needs a public constructor taking a JSONObject; without one the list is empty. Elements
	 * that are not objects are passed to it as null. If a constructor call throws, the loop stops
	 * and the items built so far are returned.
	 */
	public static <T extends Parcelable> ArrayList<T> manageTypedArrayList(
			JSONArray jsonArray, Class<T> typedClassName) {
		ArrayList<T> list = new ArrayList<T>();
		try {
			Constructor<T> constructor = typedClassName.getConstructor(JSONObject.class);
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					list.add(constructor.newInstance(jsonArray.optJSONObject(i)));
				}
			}
		} catch (NoSuchMethodException e) {
		} catch (InvocationTargetException e) {
		} catch (InstantiationException e) {
		} catch (IllegalAccessException e) {
		}
		
		return list;
	}
	
	public static <T> ArrayList<T> manageTypedArrayList(JSONObject jsonObject,
			String name, Function<T> function) {
		return manageTypedArrayList(jsonObject.optJSONArray(name), function);
	}
	
	/**
	 * Non-object elements reach function as null. Exceptions thrown by function are not caught
	 * here.
	 */
	public static <T> ArrayList<T> manageTypedArrayList(JSONArray jsonArray,
			Function<T> function) {
		ArrayList<T> list = new ArrayList<T>();
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				list.add(function.get(jsonArray.optJSONObject(i)));
			}
		}
		return list;
	}
	
	/**
	 * A missing or non-array key gives an empty list. Non-string elements are added in their text
	 * form.
	 */
	public static ArrayList<String> manageStringArrayList(JSONObject jsonObject, String name) {
		ArrayList<String> stringList = new ArrayList<String>();
		
		JSONArray jsonArray = jsonObject.optJSONArray(name);
		
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				stringList.add(jsonArray.optString(i));
			}
		}
		return stringList;
	}
	
	public static ArrayList<String> manageStringArrayList(JSONArray jsonArray) {
		ArrayList<String> stringList = new ArrayList<String>();
		
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				stringList.add(jsonArray.optString(i));
			}
		}
		return stringList;
	}
}
