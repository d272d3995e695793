package com.fenvolia.common;

import android.content.Context;

import com.google.gson.Gson;
import com.fenvolia.common.web.HttpRequest;
import com.fenvolia.common.web.HttpResult;

import java.io.IOException;

import org.apache.http.NameValuePair;

public class UtilGson {
	private static Gson gson;
	
	/**
	 * Lazily creates one shared Gson. Initialization is not synchronized, so concurrent first
	 * calls may each build their own instance.
	 */
	public static Gson getGson() {
		if (gson == null)
			gson = new Gson();
		return gson;
	}

	public static void resetGson() {
		gson = null;
	}

	public static <T> T fromUrl(Class<T> class1, String url, NameValuePair... networkCookies) throws IOException {
		T fromJson = null;

		HttpRequest request = new HttpRequest();
		HttpResult result = request.sendGet(url, null, networkCookies);
		// A network failure surfaces as IOException. Malformed JSON is thrown by Gson as an
		// unchecked exception.
		fromJson = getGson().fromJson(result.getResult(), class1);

		return fromJson;
	}
	
	public static<T> T fromUrl(Class<T> class1, String url) throws IOException{
		// Explicit cast so null is passed as the varargs array, not as a single element.
		return fromUrl(class1, url, (NameValuePair[])null);
	}
	
	public static<T> T fromRawResource(Context context, Class<T> class1, int resId) {
		T fromJson = null;

		String json = UtilFile.readRawResource(context, resId);
		fromJson = getGson().fromJson(json, class1);

		return fromJson;
	}
}
