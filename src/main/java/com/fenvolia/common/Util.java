package com.fenvolia.common;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;

import com.fenvolia.common.action.Action;
import com.fenvolia.common.action.Func2;
import com.fenvolia.common8.AndroidVersion;
import com.fenvolia.reactive.rx.util.RxThreads;

import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.reactivex.Single;

/**
 * Shared helpers: strings and CSV, broadcasts inside the app, threads, screen and network state,
 * and the app-wide error handling.
 */
public class Util {
    private static final String TAG = "Util";
    /**
     * Permission requests pass this code, and onRequestPermissionsResult receives it back.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 4567;
    /**
     * Set by setErrorHandler. While it is null, notifyException falls back to handleException.
     */
    private static Action<Throwable> errorHandler;

    public static boolean isUiThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public static boolean isEmpty(String text) {
        // Only null and "" count as empty; a text of spaces is not empty.
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    public static boolean isNullOrEmpty(String text) {
        return isEmpty(text);
    }

    /**
     * The comma separated values of a host list, trimmed; null or empty gives an empty array.
     */
    public static String[] splitToArray(String list) {
        if (isEmpty(list))
            return new String[0];
        // split drops trailing empty values: "a,b," gives "a" and "b", while ",a" gives "" and
        // "a".
        String[] values = list.split(",");
        for (int i = 0; i < values.length; i++)
            values[i] = values[i].trim();
        return values;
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
     * A null list gives null.
     */
    public static String join(List<String> values, String separator) {
        if (values == null)
            return null;
        return android.text.TextUtils.join(separator, values);
    }

    /**
     * The app's own name.
     */
    public static String getAppName() {
        Context context = CommonApplication.getAppContext();
        return getAppName(context, context.getPackageName(), null);
    }

    /**
     * The label of the installed package, or defaultName when it isn't installed.
     */
    public static String getAppName(Context context, String packageName, String defaultName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return defaultName;
        }
    }

    @SuppressWarnings("deprecation")
    public static int getAppVersion(Context context) {
        try {
            // This gives 0 when the package lookup fails.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Runs the runnable until it has once run through for this key on this install; later calls
     * do nothing.
     */
    public static void runOnce(Context context, String key, Runnable runnable) {
        // The prefix keeps these keys apart from other screen preferences of the same name.
        String preference = "runonce:" + key;
        if (Preferences.getScreenPreferenceBoolean(context, preference, false))
            return;
        // The flag is set only after run returns, so a runnable that throws runs again on the next
        // call.
        runnable.run();
        Preferences.setScreenPreference(context, preference, true);
    }

    /**
     * An intent from an intent (copied), an action name, or a class to start; anything else gives
     * an empty intent.
     */
    public static Intent getIntent(Object source) {
        // A copy, so flags or extras added later leave the caller's intent unchanged.
        if (source instanceof Intent)
            return new Intent((Intent) source);
        if (source instanceof String)
            return new Intent((String) source);
        if (source instanceof Class)
            return new Intent(CommonApplication.getAppContext(), (Class<?>) source);
        return new Intent();
    }

    /**
     * An empty list of permissions counts as all granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

    /**
     * Asks for the permissions that are missing. The answer reaches the activity's
     * onRequestPermissionsResult; this gives whether they are all granted when asked.
     */
    public static Single<Boolean> requestPermissions(final Activity activity, final String... permissions) {
        return Single.fromCallable(() -> {
            // Only when something is missing is the system dialog shown.
            if (!hasPermissions(activity, permissions))
                activity.requestPermissions(permissions, PERMISSIONS_REQUEST_CODE);
            // The request is answered asynchronously, so this check still sees the old state. It
            // is true only when everything was granted before asking.
            return hasPermissions(activity, permissions);
        }).subscribeOn(RxThreads.mainScheduler());
    }

    /**
     * Like getArrayFromCsv; with removeQuotes false the quotes of quoted fields are kept. Null
     * gives an empty list.
     */
    public static ArrayList<String> getArrayListFromCsv(String text, String separator, boolean removeQuotes) {
        ArrayList<String> fields = new ArrayList<>();
        if (text == null)
            return fields;
        if (removeQuotes)
            fields.addAll(java.util.Arrays.asList(getArrayFromCsv(text, separator)));
        else
            fields.addAll(java.util.Arrays.asList(text.split(java.util.regex.Pattern.quote(separator), -1)));
        return fields;
    }

    public static <T> String getCsvFromArrayListObject(List<T> list, String separator, Func2<T, String> toText) {
        StringBuilder csv = new StringBuilder();
        // A null list throws, and an empty list gives "".
        for (T item : list) {
            if (csv.length() > 0)
                csv.append(separator);
            try {
                csv.append(toText.call(item));
            } catch (Exception e) {
                // toText may throw checked exceptions, which leave here wrapped in an unchecked
                // one.
                throw new RuntimeException(e);
            }
        }
        return csv.toString();
    }

    public static String bytesToString(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public static byte[] stringToBytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    public static void openUrl(Context context, String url) {
        // NEW_TASK lets this start from a context that is not an activity.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void handleException(Throwable throwable) {
        handleException(CommonApplication.getAppContext(), throwable);
    }

    /**
     * Options for startActivity; none are set yet.
     */
    public static class StartActivityOptions {
    }

    /**
     * Starts the activity; from a context that is not an activity it starts in a new task.
     * With showErrors, a failure is shown to the user instead of being thrown.
     */
    public static void startActivity(Context context, boolean showErrors, Intent intent, StartActivityOptions options) {
        // Outside an activity there is no task to join, and startActivity throws without NEW_TASK.
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            if (!showErrors)
                throw e;
            handleException(context, e);
        }
    }

    /**
     * Cancels the notification posted with this id (under NotificationInfo's numeric id for it).
     */
    public static void cancelNotification(Context context, String id) {
        // A null id stands for nothing posted, so nothing is cancelled.
        if (id == null)
            return;
        android.app.NotificationManager manager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(com.fenvolia.common8.NotificationInfo.getIdInt(id));
    }

    public static int dpToPixels(Context context, int dp) {
        return DimensionUtil.dpToPx(context, dp);
    }

    public static Uri getFileUri(String path) {
        // A "file:" uri and a plain path both end as a file uri of the same path.
        return Uri.fromFile(new java.io.File(AppDirectories.toFilePath(path)));
    }

    /**
     * A colour such as "#FF0000" or "red"; null when it can't be read.
     */
    public static Integer parseColor(String color) {
        if (isEmpty(color))
            return null;
        try {
            // Accepts "#RRGGBB", "#AARRGGBB" and a few colour names. Anything else throws, which
            // gives null.
            return android.graphics.Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static int parseInt(String text, int defaultValue) {
        // The cast selects the Integer overload; without it this method would call itself.
        return parseInt(text, (Integer) defaultValue);
    }

    /**
     * Like parseInt(String, int), with a boxed default so that null can stand for "no number".
     */
    public static Integer parseInt(String text, Integer defaultValue) {
        try {
            // Surrounding spaces are allowed. Null text (NullPointerException) and a non-number
            // (NumberFormatException) both give the default.
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    /**
     * False for null and for an empty text.
     */
    public static boolean hasValue(Object value) {
        // Any value whose toString is "" counts as no value, not only empty strings.
        return value != null && !"".equals(value.toString());
    }

    /**
     * The first non-null of the value and the alternatives.
     */
    public static Object firstNonNull(Object value, Object[] alternatives) {
        if (value != null)
            return value;
        // A null alternatives array throws once value is null.
        for (Object alternative : alternatives) {
            if (alternative != null)
                return alternative;
        }
        return null;
    }

    /**
     * The text in the font of the given font file; unchanged without a readable font file.
     */
    public static CharSequence applyFont(CharSequence text, String fontFile) {
        if (text == null || isEmpty(fontFile))
            return text;
        try {
            // createFromFile throws on a missing or unreadable font, and the text is then returned
            // unstyled.
            android.graphics.Typeface typeface = android.graphics.Typeface.createFromFile(AppDirectories.toFilePath(fontFile));
            android.text.SpannableString spannable = new android.text.SpannableString(text);
            // The span covers the whole text.
            spannable.setSpan(new CustomTypeFaceSpan(typeface), 0, spannable.length(), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannable;
        } catch (RuntimeException e) {
            logException(e);
            return text;
        }
    }

    /**
     * Whether the unlock app with this package is installed and signed with the same key as this
     * app; defaultValue when that can't be checked.
     */
    public static boolean otherAppLicensed(Context context, String packageName, boolean defaultValue, String publicKey) {
        PackageManager packageManager = context.getPackageManager();
        try {
            // This only checks that the package exists; the signature check follows.
            packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A package that is not installed is always false, whatever defaultValue is.
            return false;
        } catch (RuntimeException e) {
            return defaultValue;
        }
        // SIGNATURE_MATCH requires both packages to be signed with the same certificates.
        return packageManager.checkSignatures(context.getPackageName(), packageName) == PackageManager.SIGNATURE_MATCH;
    }

    /**
     * A sign of a tampered install, which forces the lite version; none is known here.
     */
    public static boolean isBad(Context context) {
        return false;
    }

    public static String getApplicationNameFromPackage(Context context, String packageName) {
        return getAppName(context, packageName, packageName);
    }

    /**
     * Hands every uncaught error to the handler.
     */
    public static void setUncaughtExceptionHandler(final Action<Throwable> handler) {
        // This replaces the default handler for all threads; the handler set before is no longer
        // called.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handler.run(throwable));
    }

    public static void showToast(final Context context, final String message) {
        // Same as showMessage: always the long duration.
        showMessage(context, message);
    }

    /**
     * The message in the color, shown for about durationSeconds (long toasts repeated).
     */
    public static void showToast(final Context context, final String message, final int colorResId, final float durationSeconds) {
        new MainThreadRunner().setRunDirectly(true).post(() -> {
            // A long toast lasts about 3.5 seconds. For example, 10 seconds gives round(2.86) = 3
            // toasts, and any duration gives at least one.
            int times = Math.max(1, Math.round(durationSeconds / 3.5f));
            for (int i = 0; i < times; i++) {
                android.widget.TextView text = new android.widget.TextView(context);
                text.setText(message);
                text.setTextColor(context.getResources().getColor(colorResId));
                // Each toast carries its own view. Toasts are queued, so they show one after
                // another.
                android.widget.Toast toast = new android.widget.Toast(context);
                toast.setView(text);
                toast.setDuration(android.widget.Toast.LENGTH_LONG);
                toast.show();
            }
        });
    }

    /**
     * Reports an error once per error class; later errors of a class already reported are only
     * logged.
     */
    public static void notifyExceptionByClass(Context context, java.util.HashMap<Class<?>, String> reportedClasses, Throwable throwable, int iconResId, String url, String color, String appName) {
        // Keyed by the exact class, so a subclass of a reported class is still reported once on
        // its own.
        if (reportedClasses.containsKey(throwable.getClass())) {
            logException(throwable);
            return;
        }
        // The map belongs to the caller and stays filled across calls; it is never cleared here.
        reportedClasses.put(throwable.getClass(), appName);
        notifyException(context, throwable);
    }

    public static void showToastLong(final Context context, final String message) {
        showMessage(context, message);
    }

    public static void showToastWithIconShort(final Context context, final String message) {
        // Uses the app's own launcher icon.
        showToastWithIconShort(context, message, context.getApplicationInfo().icon);
    }

    /**
     * A short message with the icon beside it.
     */
    public static void showToastWithIconShort(final Context context, final String message, final int iconResId) {
        new MainThreadRunner().setRunDirectly(true).post(() -> {
            android.widget.TextView text = new android.widget.TextView(context);
            text.setText(message);
            text.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
            // The padding is in pixels, not dp.
            text.setCompoundDrawablePadding(16);
            android.widget.Toast toast = new android.widget.Toast(context);
            toast.setView(text);
            toast.setDuration(android.widget.Toast.LENGTH_SHORT);
            toast.show();
        });
    }

    /**
     * Matches the opening "(?<name>" of a named group and captures the name. "(?<=" and "(?<!" do
     * not match, because a name must start with a letter.
     */
    private static final java.util.regex.Pattern GROUP_NAME = java.util.regex.Pattern.compile("\\(\\?<([a-zA-Z][a-zA-Z0-9]*)>");

    /**
     * Whether the message passes the filter. An empty filter passes anything; a null message is
     * matched as textIfNull. With regex the filter is a regular expression found in the message
     * (the whole message with exact), and its named groups go into variables. Otherwise the
     * filter holds alternatives separated by "/", and one of them must be the message (exact),
     * appear in it (contains), or have each of its words in it.
     */
    public static boolean isMessageMatch(Context context, String message, String filter, String textIfNull, boolean exact, boolean ignoreCase, boolean regex, java.util.Map variables, Boolean contains) {
        if (isEmpty(filter))
            return true;
        if (message == null)
            message = textIfNull;
        if (regex) {
            // The filter is compiled on every call, and an invalid pattern throws
            // PatternSyntaxException.
            java.util.regex.Matcher matcher = java.util.regex.Pattern.compile(filter, ignoreCase ? java.util.regex.Pattern.CASE_INSENSITIVE : 0).matcher(message);
            // With exact the whole message must match; otherwise any matching part of it is
            // enough.
            boolean matches = exact ? matcher.matches() : matcher.find();
            if (matches && variables != null) {
                java.util.regex.Matcher names = GROUP_NAME.matcher(filter);
                while (names.find())
                    variables.put(names.group(1), matcher.group(names.group(1)));
            }
            return matches;
        }
        // The message and each alternative are lowered in the same default locale, so the two
        // sides stay comparable.
        String text = ignoreCase ? message.toLowerCase(Locale.getDefault()) : message;
        for (String alternative : filter.split("/")) {
            // Trimming turns "on / off" into "on" and "off".
            String wanted = (ignoreCase ? alternative.toLowerCase(Locale.getDefault()) : alternative).trim();
            // In word mode every word of the alternative must be a whole word of the message, in
            // any order: "turn the light on" matches "light on" but not "lig". An empty
            // alternative, as in "a//b", matches any message unless exact. A trailing "/" adds
            // none, since split drops trailing empty parts.
            if (exact ? text.trim().equals(wanted) : (contains != null && contains) ? text.contains(wanted) : hasAllWords(text, wanted))
                return true;
        }
        return false;
    }

    public static boolean isMessageMatch(Context context, String message, String filter, String textIfNull, boolean exact, boolean ignoreCase, boolean regex, java.util.Map variables) {
        return isMessageMatch(context, message, filter, textIfNull, exact, ignoreCase, regex, variables, null);
    }

    public static boolean isMessageMatch(Context context, String message, String filter, String textIfNull, boolean exact, boolean ignoreCase, boolean regex) {
        // Without variables named groups are not collected, and without contains the word mode
        // applies.
        return isMessageMatch(context, message, filter, textIfNull, exact, ignoreCase, regex, null, null);
    }

    private static boolean hasAllWords(String text, String wanted) {
        // Words are split on whitespace only, so punctuation stays attached: "on." is not the word
        // "on".
        java.util.List<String> words = java.util.Arrays.asList(text.split("\\s+"));
        for (String word : wanted.split("\\s+")) {
            // An empty wanted splits into one empty word, which is skipped, so it matches any
            // text.
            if (!word.isEmpty() && !words.contains(word))
                return false;
        }
        return true;
    }

    /**
     * The filter as a plain regular expression: its group names are dropped.
     */
    public static String toRegex(String filter) {
        // Example: "(?<room>\\w+) on" becomes "(\\w+) on". The group still captures, but by number
        // only.
        return GROUP_NAME.matcher(filter).replaceAll("(");
    }

    /**
     * The words of a "/"-separated list of voice commands.
     */
    public static ArrayList<String> toCommandList(String commands) {
        ArrayList<String> list = new ArrayList<>();
        // A null text throws. Blank commands are dropped, and each one is trimmed.
        for (String command : commands.split("/")) {
            if (!command.trim().isEmpty())
                list.add(command.trim());
        }
        return list;
    }

    public static float parseFloat(String text, float defaultValue) {
        try {
            // Float.parseFloat also accepts forms such as "1e3" and "NaN"; null or unreadable text
            // gives the default.
            return Float.parseFloat(text.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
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
        // Scans by index instead of splitting, because the separator may have several characters
        // and may appear inside quotes.
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (quoted) {
                // Inside quotes "" is an escaped quote; both characters are consumed and one is
                // kept.
                if (c == '"' && i + 1 < text.length() && text.charAt(i + 1) == '"') {
                    field.append('"');
                    i++;
                } else if (c == '"') {
                    // A closing quote ends quoting but not the field, so "a"b reads as ab.
                    quoted = false;
                } else {
                    field.append(c);
                }
            } else if (c == '"') {
                // A quote opens quoting anywhere in a field, not only at its start. An unclosed
                // quote keeps the rest of the text in the field.
                quoted = true;
            } else if (text.startsWith(separator, i)) {
                fields.add(field.toString());
                field.setLength(0);
                // Skips the whole separator; continue avoids the i++ below.
                i += separator.length();
                continue;
            } else {
                field.append(c);
            }
            i++;
        }
        // The last field is always added, so "" gives one empty field and "a," gives "a" and "".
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
            // Empty alternatives are skipped here, so "a//b" does not match everything.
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
                // An intent without extras still calls onResult, with an empty bundle.
                onResult.run(extras == null ? new Bundle() : extras);
            }
        };
        // Handed over before registering, so the caller already holds the receiver when the first
        // intent arrives.
        if (onReceiver != null)
            onReceiver.run(receiver);
        IntentFilter filter = new IntentFilter(action);
        // Android 13 added the export flag. NOT_EXPORTED keeps out broadcasts sent by other apps;
        // older versions take no flag.
        if (AndroidVersion.isAtLeast(Build.VERSION_CODES.TIRAMISU))
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            context.registerReceiver(receiver, filter);
    }

    public static void unsubscribeToAction(Context context, BroadcastReceiver receiver) {
        try {
            // Unregistering twice throws IllegalArgumentException, so a repeated call does
            // nothing.
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // Already unregistered
        }
    }

    /**
     * Subscribes at once, so an action reported before waiting starts is not missed.
     */
    public static AsyncActionTaskFuture getActionResultFuture(Context context, String action) {
        return getActionResultFuture(context, action, null);
    }

    /**
     * Waiting for the result gives up after the timeout (null: no limit) and returns null.
     */
    public static AsyncActionTaskFuture getActionResultFuture(Context context, String action, Integer timeoutMillis) {
        AsyncActionTaskFuture.AsyncActionArguments args = new AsyncActionTaskFuture.AsyncActionArguments(context, action);
        args.setTimeOutMillis(timeoutMillis);
        return new AsyncActionTaskFuture(new AsyncActionTaskFuture.AsyncActionGetter(args));
    }

    /**
     * Sends the action to the receivers of this app only.
     */
    public static void reportAction(Context context, String action) {
        reportAction(context, action, null);
    }

    /**
     * Like subscribeToActionNoUnsubscribe, but the receiver is unregistered after the first
     * intent it delivers.
     */
    public static void subscribeToAction(final Context context, String action, final Action<Bundle> onResult) {
        final BroadcastReceiver[] receiver = new BroadcastReceiver[1];
        // receiver[0] is filled through onReceiver before registration, so it is set when the
        // first intent comes in.
        subscribeToActionNoUnsubscribe(context, action, registered -> receiver[0] = registered, extras -> {
            // It is unregistered before onResult runs, so later intents are not delivered even if
            // onResult throws.
            unsubscribeToAction(context, receiver[0]);
            onResult.run(extras);
        });
    }

    /**
     * Sends the action with the extras to the receivers of this app only.
     */
    public static void reportAction(Context context, String action, Bundle extras) {
        Intent intent = new Intent(action);
        // setPackage limits delivery to receivers in this package.
        intent.setPackage(context.getPackageName());
        if (extras != null)
            intent.putExtras(extras);
        context.sendBroadcast(intent);
    }

    /**
     * One item a line; stringToList reads it back.
     */
    public static String listToString(List<?> list) {
        // An item holding a newline comes back as two items. A null list gives "", which reads
        // back as an empty list.
        return list == null ? "" : android.text.TextUtils.join("\n", list);
    }

    public static ArrayList<String> stringToList(String text) {
        ArrayList<String> list = new ArrayList<>();
        // split drops trailing empty lines, so empty items at the end of a list are lost.
        if (isNotEmpty(text))
            list.addAll(java.util.Arrays.asList(text.split("\n")));
        return list;
    }

    /**
     * Shows the dialog; when it can't be shown (its window is gone), onCancel runs instead.
     */
    public static void showDialog(android.app.AlertDialog.Builder builder, Runnable onCancel) {
        try {
            // show throws BadTokenException, a RuntimeException, when the activity's window is
            // gone.
            builder.show();
        } catch (RuntimeException e) {
            logException(e);
            if (onCancel != null)
                onCancel.run();
        }
    }

    /**
     * Gets the text at the address off the main thread and hands it, or the error, to the
     * callbacks on the main thread.
     */
    public static void getUrlAsync(final String url, final int timeoutMillis, final Action onText, final Action<Throwable> onError) {
        new Thread(() -> {
            try {
                // With 0 retries there is a single run, limited by timeoutMillis; 0 or less waits
                // without limit.
                final Object text = runWithRetries(retry -> new com.fenvolia.common.web.HttpRequest().sendGetNew(url).getResult(), 0, timeoutMillis);
                new MainThreadRunner().post(() -> onText.run(text));
            } catch (final Exception e) {
                // A timeout reaches onError as a TimeoutException.
                new MainThreadRunner().post(() -> onError.run(e));
            }
        }).start();
    }

    /**
     * Runs the runnable after the delay, on the main thread or on a background thread.
     */
    public static void postDelayed(int millis, final Runnable runnable, boolean onMainThread) {
        if (onMainThread) {
            // A new Handler is created on each call and not kept, so the post can't be cancelled
            // later.
            new Handler(Looper.getMainLooper()).postDelayed(runnable, millis);
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // An interrupt ends the sleep early, and the runnable still runs.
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
            // The interrupt flag is restored so the caller can still see it.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Runs the function with the retry count (0 first) until it returns without throwing, at
     * most retries + 1 times, waiting up to timeoutMillis for each run. The last error is thrown.
     */
    public static Object runWithRetries(final Func2<Integer, ?> function, int retries, int timeoutMillis) throws Exception {
        Exception lastError = null;
        // retries 0 means one run; retries 2 means up to three.
        for (int retry = 0; retry <= retries; retry++) {
            final int retryCount = retry;
            java.util.concurrent.FutureTask<Object> task = new java.util.concurrent.FutureTask<>(() -> function.call(retryCount));
            new Thread(task).start();
            try {
                // A timeoutMillis of 0 or less waits without limit. An interrupt of the waiting
                // thread is not caught and ends all retries.
                return timeoutMillis > 0 ? task.get(timeoutMillis, java.util.concurrent.TimeUnit.MILLISECONDS) : task.get();
            } catch (java.util.concurrent.ExecutionException e) {
                // The run's own exception is kept rather than the wrapper. A cause that is an
                // Error leaves the ExecutionException as it is.
                lastError = e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
            } catch (java.util.concurrent.TimeoutException e) {
                // cancel(true) interrupts the run's thread. A run that ignores the interrupt
                // finishes in the background, and its result is dropped.
                task.cancel(true);
                lastError = e;
            }
        }
        // Reached after every run failed; the error of the last run is thrown.
        throw lastError;
    }

    public static void setupConnection(URL url, URLConnection connection) {
        // Ten seconds each for connecting and for reading; 0 would wait without limit.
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
        // Without a ConnectivityManager there is taken to be no connection.
        if (manager == null)
            return false;
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Connected means the active network is up, not that the internet can be reached.
        return info != null && info.isConnected();
    }

    public static boolean isScreenOn(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // isInteractive means the device is awake for the user, which includes the screen being
        // on.
        return powerManager != null && powerManager.isInteractive();
    }

    public static boolean isScreenUnlocked(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // Without a KeyguardManager the screen counts as unlocked.
        return keyguardManager == null || !keyguardManager.isKeyguardLocked();
    }

    /**
     * Asks the system to dismiss the keyguard over the activity; the callback hears how it went.
     */
    public static void dismissKeyguard(Activity activity, KeyguardManager.KeyguardDismissCallback callback) {
        KeyguardManager keyguardManager = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
        // requestDismissKeyguard needs Android 8 or later. With a secure lock the user still has
        // to unlock.
        keyguardManager.requestDismissKeyguard(activity, callback);
    }

    public static boolean isScreenLockedSecure(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // Secure means a PIN, pattern or password is set, whether or not the screen is locked now.
        return keyguardManager != null && keyguardManager.isKeyguardSecure();
    }

    /**
     * Hands the action the newest last known location of the enabled providers; null when there
     * is none or location access is not granted.
     */
    public static void getCurrentLocation(Context context, Action<Location> onLocation) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        try {
            // getProviders(true) lists only the enabled providers.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                // The newest fix wins by time, not by accuracy.
                if (location != null && (newest == null || location.getTime() > newest.getTime()))
                    newest = location;
            }
        } catch (SecurityException e) {
            // Without permission, whatever was found before the refusal is handed on, usually
            // null.
            logException(e);
        }
        // onLocation runs once, on the calling thread.
        onLocation.run(newest);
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
        // Without a context the error is only logged. An error with no message shows its toString
        // instead.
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
        // Toasts need a looper, so the message goes through the main thread.
        new MainThreadRunner().setRunDirectly(true).post(new Runnable() {
            @Override
            public void run() {
                android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_LONG).show();
            }
        });
    }
}
