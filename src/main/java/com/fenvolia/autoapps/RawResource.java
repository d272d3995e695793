/*
 * Loads a JSON-backed object of type T from one of three places: a copy saved in screen
 * preferences, a bundled raw resource, or a remote server. The remote copy is used only when its
 * version number is higher than the stored one. Subclasses supply the resource id and name, which
 * key both the preference entries and the remote URLs. The synchronous get() returns the local
 * copy at once and also starts a background refresh. get(callback) runs on a new thread under one
 * lock shared by every instance, hands the local object to the callback, then may fetch, store and
 * pass on a newer copy.
 */
package com.fenvolia.autoapps;

import android.content.Context;
import android.util.Log;

import com.fenvolia.common.Preferences;
import com.fenvolia.common.MainThreadRunner;
import com.fenvolia.common.Util;
import com.fenvolia.common.UtilGson;
import com.fenvolia.common.action.Action;
import com.fenvolia.common.web.HttpRequest;
import com.fenvolia.common.web.HttpResult;

import java.io.IOException;

public abstract class RawResource<T> {
    private static final String RESOURCE = "resource";
    private static final String BASE_URL = "https://appresources.example/AppResources/";
    private static final String TAG = "RAWRESOURCE";
    /**
     * Static, so refreshes of all RawResource subclasses run one at a time, not just those of a
     * single instance.
     */
    private static Object lock = new Object();
    protected Context context;
    /**
     * Parsed object cache; null until a read fills it or after reset(), and overwritten by both
     * local reads and remote updates.
     */
    private T localObj;
    private Class<T> clazz;
    private MainThreadRunner uiHandler;

    public RawResource(Context context, Class<T> clazz) {
        this.context = context;
        this.clazz = clazz;
    }

    public abstract int getResourceId();

    public abstract String getResourceName();

    /**
     * Clears only the in-memory copy; the stored version and data in preferences stay.
     */
    public void reset() {
        localObj = null;
    }

    /**
     * Fills the cache synchronously on first use, then starts get(null) so the remote check still
     * runs. The value returned is the cached or local copy, not the result of that background
     * fetch.
     */
    public T get() {
        if (localObj == null)
            localObj = readFromLocalData();
        get(null);
        return localObj;
    }

    public void get(final Action<T> callback) {
        new Thread() {
            public void run() {
                Log.v(TAG, "Starting to get resource for " + getResourceName());
                synchronized (lock) {
                    Log.v(TAG, "Started to get resource for " + getResourceName());
                    if (localObj == null)
                        readFromLocalData();
                    else
                        Log.v(TAG, "Read from existing object for " + getResourceName());
                    // The callback first receives the local copy, and may be called a second time
                    // below if a newer remote copy is loaded.
                    runCallback(callback, localObj);
                    // shouldGetRemote lets subclasses turn the remote step off; the Preferences
                    // check is keyed per subclass name and passed 60 as its seconds argument.
                    if (shouldGetRemote() && Preferences
                            .hasPassedSeconds(context, "rawresource" + RawResource.this.getClass().getName(), 60, false, true)) {
                        int localVersion = getLocalVersion();
                        int versionRemote = getRemoteVersion();
                        // A failed version request leaves the remote version at 0, and the stored
                        // version also defaults to 0, so nothing is fetched then. For example,
                        // stored 3 and remote 5 go on to fetch, while stored 5 and remote 5 return
                        // here.
                        if (versionRemote <= localVersion)
                            return;
                        // Read data from remote and save to preferences and call callback
                        String remoteData = getRemoteData();
                        if (remoteData != null) {
                            // Version and text are saved before parsing, so they are kept even if
                            // the Gson step below throws.
                            setLocalVersion(versionRemote);
                            setLocalData(remoteData);
                            try {
                                localObj = UtilGson.getGson().fromJson(remoteData, clazz);
                                Log.v(TAG, "Read from remote data for " + getResourceName());
                                runCallback(callback, localObj);
                            } catch (Exception e) {
                                Log.v(TAG, "Error reading remote data: " + e.toString());
                            }

                        }
                    }
                }

            }
        }.start();
    }

    /**
     * If no JSON is stored in preferences, or the stored text throws while parsing, the bundled
     * raw resource is loaded instead; either way the result is left in localObj and returned.
     */
    public T readFromLocalData() {

        String localData = getLocalData();

        if (localData != null) {
            try {
                localObj = UtilGson.getGson().fromJson(localData, clazz);
                Log.v(TAG, "Read from local data for " + getResourceName());
            } catch (Exception e) {
                //if we can't read from the local preferences then we must read from the raw resource
                readFromRawResource();
            }

        } else
            readFromRawResource();

        return localObj;

    }

    protected boolean shouldGetRemote() {
        return true;
    }

    /**
     * doBeforeCallback runs on the worker thread, while the callback itself is posted to the main
     * thread. A null callback still triggers doBeforeCallback.
     */
    private void runCallback(final Action<T> callback, final T obj) {
        doBeforeCallback(obj);
        if (uiHandler == null)
            uiHandler = new MainThreadRunner();
        Log.v(TAG, "Finishing getting resource for " + getResourceName());
        uiHandler.post(new Runnable() {

            @Override
            public void run() {
                if (callback != null)
                    callback.run(obj);

            }
        });
    }

    /**
     * Subclass hook called with each object just before its callback is posted; it does nothing by
     * default.
     */
    protected void doBeforeCallback(final T obj) {

    }

    /**
     * For a resource named foo this gives fooresourceversion, and the data key below gives
     * fooresourcedata.
     */
    private String getResourceNameVersionPref() {
        return getResourceName() + RESOURCE + "version";
    }

    private String getResourceNameDataPref() {
        return getResourceName() + RESOURCE + "data";
    }

    private String getLocalData() {
        return Preferences.getScreenPreference(context, getResourceNameDataPref());
    }

    private void setLocalData(String data) {
        Preferences.setScreenPreference(context, getResourceNameDataPref(), data);
    }

    /**
     * Returns null when the request throws IOException, and the caller then skips the update.
     */
    private String getRemoteData() {
        HttpRequest req = new HttpRequest();
        HttpResult res;
        String url = getResourceDataUrl();
        String resultString = null;
        try {
            res = req.sendGetNew(url);
            resultString = res.getResult();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return resultString;

    }

    private int getLocalVersion() {
        return Preferences.getScreenPreferenceInt(context, getResourceNameVersionPref(), 0);
    }

    private void setLocalVersion(int version) {
        Preferences.setScreenPreference(context, getResourceNameVersionPref(), version);
    }

    private String getResourceBaseUrl() {
        // With package a.b and resource name foo, the data and version URLs become BASE_URL
        // followed by a.b/foo/data and a.b/foo/version.
        return BASE_URL + context.getPackageName() + "/" + getResourceName() + "/";
    }

    private String getResourceDataUrl() {
        return getResourceBaseUrl() + "data";
    }

    private String getResourceVersionUrl() {
        return getResourceBaseUrl() + "version";
    }

    /**
     * Returns 0 when the request throws IOException, and passes 0 as the fallback to Util.parseInt
     * for the response text.
     */
    private int getRemoteVersion() {
        HttpRequest req = new HttpRequest();
        HttpResult res;
        String url = getResourceVersionUrl();
        String resultString = null;
        int versionRemote = 0;
        try {
            res = req.sendGetNew(url);
            resultString = res.getResult();
            versionRemote = Util.parseInt(resultString, 0);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return versionRemote;
    }

    /**
     * Parses the bundled raw resource named by the subclass id and caches it.
     */
    public T readFromRawResource() {
        localObj = UtilGson.fromRawResource(context, clazz, getResourceId());
        Log.v(TAG, "Read from raw resource");
        return localObj;

    }
}
