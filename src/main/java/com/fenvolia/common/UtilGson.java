/*
 * Holds one lazily created shared Gson and uses it to turn JSON, fetched by an HTTP GET or read
 * from a raw resource, into objects of a given class.
 */
package com.fenvolia.common;

import android.content.Context;

import com.google.gson.Gson;
import com.fenvolia.common.web.HttpRequest;
import com.fenvolia.common.web.HttpResult;

import java.io.IOException;

import org.apache.http.NameValuePair;

public class UtilGson {
	private static Gson gson;
	
	public static Gson getGson() {
		if (gson == null)
			gson = new Gson();
		return gson;
	}

	public static void resetGson() {
		// The next getGson call builds a new instance.
		gson = null;
	}

	public static <T> T fromUrl(Class<T> clazz, String url, NameValuePair... networkCookies) throws IOException {
		HttpRequest request = new HttpRequest();
		HttpResult result = request.sendGet(url, null, networkCookies);
		return getGson().fromJson(result.getResult(), clazz);
	}
	
	public static<T> T fromUrl(Class<T> clazz, String url) throws IOException{
		// The cast makes null the whole varargs array rather than a one-element array holding
		// null.
		return fromUrl(clazz, url, (NameValuePair[])null);
	}
	
	public static<T> T fromRawResource(Context context, Class<T> clazz, int resId) {
		String json = UtilFile.readRawResource(context, resId);
		return getGson().fromJson(json, clazz);
	}
}
