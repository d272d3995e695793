package com.fenvolia.common;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;

import com.fenvolia.common.action.Action;
import com.fenvolia.common.action.Func2;
import com.fenvolia.common8.AndroidVersion;

import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Shared helpers: strings and CSV, broadcasts inside the app, threads, screen and network state,
 * and the app-wide error handling.
 */
public class Util {
    private static final String TAG = "Util";
    private static Action<Throwable> errorHandler;

    public static boolean isUiThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    public static boolean isNullOrEmpty(String text) {
        return isEmpty(text);
    }

    /**
     * A null array gives null.
     */
    public static String join(String[] values, String separator) {
        if (values == null)
            return null;
        return android.text.TextUtils.join(separator, values);
    }

    /**
     * Splits CSV text on the separator. A field in double quotes may hold the separator, and a
     * doubled quote inside it stands for one quote; the quotes are removed. Null gives no fields.
     */
    public static String[] getArrayFromCsv(String text, String separator) {
        ArrayList<String> fields = new ArrayList<>();
        if (text == null)
            return new String[0];
        StringBuilder field = new StringBuilder();
        boolean quoted = false;
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (quoted) {
                if (c == '"' && i + 1 < text.length() && text.charAt(i + 1) == '"') {
                    field.append('"');
                    i++;
                } else if (c == '"') {
                    quoted = false;
                } else {
                    field.append(c);
                }
            } else if (c == '"') {
                quoted = true;
            } else if (text.startsWith(separator, i)) {
                fields.add(field.toString());
                field.setLength(0);
                i += separator.length();
                continue;
            } else {
                field.append(c);
            }
            i++;
        }
        fields.add(field.toString());
        return fields.toArray(new String[0]);
    }

    /**
     * An empty filter matches anything. Otherwise the filter is a list of alternatives separated
     * by "/", and the message matches when it contains one of them, ignoring case.
     */
    public static boolean isMessageMatchPermissive(Context context, String filter, String message) {
        if (isEmpty(filter))
            return true;
        if (message == null)
            return false;
        String lowerMessage = message.toLowerCase(Locale.getDefault());
        for (String alternative : filter.split("/")) {
            String trimmed = alternative.trim().toLowerCase(Locale.getDefault());
            if (trimmed.length() > 0 && lowerMessage.contains(trimmed))
                return true;
        }
        return false;
    }

    /**
     * Registers a receiver for the action inside this app, hands it to onReceiver so the caller
     * can unsubscribe it, and delivers the extras of every intent it receives (an empty Bundle
     * when there are none). The caller unsubscribes it with unsubscribeToAction.
     */
    public static void subscribeToActionNoUnsubscribe(Context context, String action, Action<BroadcastReceiver> onReceiver, final Action<Bundle> onResult) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle extras = intent.getExtras();
                onResult.run(extras == null ? new Bundle() : extras);
            }
        };
        if (onReceiver != null)
            onReceiver.run(receiver);
        IntentFilter filter = new IntentFilter(action);
        if (AndroidVersion.isAtLeast(33))
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            context.registerReceiver(receiver, filter);
    }

    public static void unsubscribeToAction(Context context, BroadcastReceiver receiver) {
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // Already unregistered
        }
    }

    /**
     * Subscribes at once, so an action reported before waiting starts is not missed.
     */
    public static AsyncActionTaskFuture getActionResultFuture(Context context, String action) {
        return new AsyncActionTaskFuture(new AsyncActionTaskFuture.AsyncActionGetter(new AsyncActionTaskFuture.AsyncActionArguments(context, action)));
    }

    /**
     * Sends the action to the receivers of this app only.
     */
    public static void reportAction(Context context, String action) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Runs the runnable after the delay, on the main thread or on a background thread.
     */
    public static void postDelayed(int millis, final Runnable runnable, boolean onMainThread) {
        if (onMainThread) {
            new Handler(Looper.getMainLooper()).postDelayed(runnable, millis);
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    sleep(millis);
                    runnable.run();
                }
            }).start();
        }
    }

    public static void sleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Runs the function with the retry count (0 first) until it returns without throwing, at
     * most retries + 1 times, waiting up to timeoutMillis for each run. The last error is thrown.
     */
    public static Object runWithRetries(final Func2<Integer, ?> function, int retries, int timeoutMillis) throws Exception {
        Exception lastError = null;
        for (int retry = 0; retry <= retries; retry++) {
            final int retryCount = retry;
            java.util.concurrent.FutureTask<Object> task = new java.util.concurrent.FutureTask<>(() -> function.call(retryCount));
            new Thread(task).start();
            try {
                return timeoutMillis > 0 ? task.get(timeoutMillis, java.util.concurrent.TimeUnit.MILLISECONDS) : task.get();
            } catch (java.util.concurrent.ExecutionException e) {
                lastError = e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
            } catch (java.util.concurrent.TimeoutException e) {
                task.cancel(true);
                lastError = e;
            }
        }
        throw lastError;
    }

    public static void setupConnection(URL url, URLConnection connection) {
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        connection.setRequestProperty("User-Agent", "Mozilla/5.0 (Linux; Android)");
    }

    /**
     * The user's setting to ask the recogniser for final results only.
     */
    public static boolean shouldSkipPartialResults(Context context) {
        return Preferences.getScreenPreferenceBoolean(context, "skipPartialResults", false);
    }

    @SuppressWarnings("deprecation")
    public static boolean isThereInternetConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null)
            return false;
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isScreenOn(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager != null && powerManager.isInteractive();
    }

    public static boolean isScreenUnlocked(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager == null || !keyguardManager.isKeyguardLocked();
    }

    public static boolean isScreenLockedSecure(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager != null && keyguardManager.isKeyguardSecure();
    }

    /**
     * The handler the app installs for errors reported through notifyException.
     */
    public static void setErrorHandler(Action<Throwable> handler) {
        errorHandler = handler;
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, throwable.getMessage(), throwable);
    }

    /**
     * Hands the error to the app's error handler; without one it is handled here.
     */
    public static void notifyException(Context context, Throwable throwable) {
        if (errorHandler != null)
            errorHandler.run(throwable);
        else
            handleException(context, throwable);
    }

    /**
     * Logs the error and shows its message to the user.
     */
    public static void handleException(Context context, Throwable throwable) {
        logException(throwable);
        if (context != null)
            showMessage(context, throwable.getMessage() != null ? throwable.getMessage() : throwable.toString());
    }

    /**
     * Dismisses the dialog if there is one; a dialog whose window is gone is ignored.
     */
    public static void dismissDialog(android.content.DialogInterface dialog) {
        if (dialog == null)
            return;
        try {
            dialog.dismiss();
        } catch (IllegalArgumentException e) {
            // Its window was already removed
        }
    }

    public static void showMessage(final Context context, final String message) {
        new MainThreadRunner().setRunDirectly(true).post(new Runnable() {
            @Override
            public void run() {
                android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_LONG).show();
            }
        });
    }
}
