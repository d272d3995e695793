/*
 * Top-level Android helpers that Java code sees as static methods on a StringUtils class, covering
 * permissions, strings and CSV, preference screens, content queries, media, notifications and
 * services. Each permission flow checks the current grant first, then shows a DialogRx confirm
 * dialog and requests the permission, and returns a Single. Whether a permission was already asked
 * is kept as a BooleanPreference flag whose key is the permission name with a fixed prefix.
 * setPreferenceFlag writes that flag and shouldShowPermissionRationale reads it. The preference
 * fixes walk a PreferenceScreen tree, reach each screen's ListView by reflection or through its
 * dialog, and adjust how it fits the system windows.
 */
@file:JvmName("StringUtils")

package com.fenvolia.common

import android.Manifest
import android.app.Activity
import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.content.ComponentName
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.content.res.Resources
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Bitmap.CompressFormat
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.preference.Preference
import android.preference.PreferenceActivity
import android.preference.PreferenceGroup
import android.preference.PreferenceScreen
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.FrameLayout
import android.widget.ListView

import com.fenvolia.common8.AndroidVersion
import com.fenvolia.log.ActivityLogTabs
import com.fenvolia.reactive.rx.util.DialogRx
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.CompletableSubject

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.URLDecoder
import java.util.Date
import java.util.Locale
import java.util.Random

/**
 * A null context returns "Unknown App". Otherwise the name is looked up for the context's own
 * package, with null as Util's third argument.
 */
fun getAppName(context: Context?): String {
    return context?.run {
        Util.getAppName(this, packageName, null)
    } ?: "Unknown App"
}

/**
 * When toClass is given, the intent from Util.getIntent is pointed explicitly at that class within
 * the application's package, replacing any component already on it.
 */
fun createIntentWithComponent(forClass: Any?, toClass: Class<*>? = null) =
    Util.getIntent(forClass).apply {
        toClass?.let {
            component = ComponentName(CommonApplication.getInstance(), it)
        }
    }

/**
 * Fine and coarse location are always included. On Q (API 29) and above, background location is
 * appended, so the array holds 2 or 3 entries.
 */
fun Context.getLocationPermissions() =
    arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    ).run {
        if (AndroidVersion.isAtLeast(Build.VERSION_CODES.Q))
            plus(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        else
            this
    }

/**
 * Every entry goes to Util.hasPermissions, so on Q and above background location is part of the
 * check.
 */
fun Context.hasLocationPermissions(): Boolean {
    val permissions = getLocationPermissions()
    return Util.hasPermissions(this, *permissions)
}

/**
 * Below Q the array is empty, and the answer of hasActivityRecognitionPermission then rests on
 * what Util.hasPermissions returns for no permissions.
 */
private fun activityRecognitionPermissions() =
    if (AndroidVersion.isAtLeast(Build.VERSION_CODES.Q)) {
        arrayOf(
            Manifest.permission.ACTIVITY_RECOGNITION,
            "com.google.android.gms.permission.ACTIVITY_RECOGNITION"
        )
    } else
        arrayOf<String>()

fun Context.hasActivityRecognitionPermission(): Boolean {
    val permissions = activityRecognitionPermissions()
    return Util.hasPermissions(this, *permissions)
}

fun String.removeSubstring(string: String): String {
    return replace(string, "")
}

/**
 * A null argument returns the receiver unchanged. Otherwise every occurrence is removed.
 */
fun String.removeSubstringIfNotNull(s: String?): String {
    return s?.let { replace(it, "") } ?: this
}

fun String?.removeSubstringNullable(s: String?): String? {
    return this?.run { removeSubstringIfNotNull(s) }
}

/**
 * Returns the part of the string after the last occurrence of [str], the whole string if [str] doesn't occur,
 * or an empty string if the receiver is null.
 */
fun String?.substringAfterLastOrSelf(str: String): String {
    if (this == null) return ""
    // For example, "a/b/c" with "/" gives "c", and "abc" with "/" gives "abc".
    if (contains(str)) return substring(lastIndexOf(str) + str.length)
    return this
}

/**
 * A null activity errors, and an existing grant emits true with no dialog. Otherwise flatMap
 * ignores the value the confirm dialog emits, so the request runs whenever that Single succeeds.
 */
fun requestActivityRecognitionPermission(activity: Activity?, reasons: String, fullSentence: String = "${getAppName(activity)} checks your physical activity to enable certain features like the ability to ${reasons}, even when the app is closed or not in use so that it can automate whatever you need.\n\n${getAppName(activity)} will never get your phsyical activity data unless you explicitly set it up to do so in your profiles/tasks."): Single<Boolean> {
    return if (activity == null) Single.error(RuntimeException("No activity")) else if (activity.hasActivityRecognitionPermission()) Single.just(
        true
    ) else DialogRx.confirm(
        activity,
        "Activity Recognition Permission",
        fullSentence
    ).flatMap {
        val permissions = activityRecognitionPermissions()
        Util.requestPermissions(activity, *permissions)
    }
}

/**
 * Same shape as the activity-recognition flow, but it requests every location permission, not only
 * the background one.
 */
fun askBackgroundLocationPermission(activity: Activity?, reasons: String, fullSentence: String): Single<Boolean> {
    return if (activity == null) Single.error(RuntimeException("No activity")) else if (activity.hasLocationPermissions()) Single.just(true) else DialogRx.confirm(
        activity,
        "Background Location Permission",
        fullSentence
    ).flatMap {
        val permissions = activity.getLocationPermissions()
        Util.requestPermissions(activity, *permissions)
    }
}

fun setPreferenceFlag(key: String) {
    // The delegated write stores true under the prefixed key from createPreference, which marks
    // the permission as asked.
    var pref by createPreference(key)
    pref = true
}

fun setPreferenceFlags(vararg keys: String) {
    keys.forEach {
        setPreferenceFlag(it)
    }
}

/**
 * PNG is lossless, so the quality of 100 passed by compressBitmap has no effect here.
 */
fun Bitmap.bitmapToPngBytes() =
    compressBitmap()

fun Bitmap.compressBitmap(compressFormat: CompressFormat = CompressFormat.PNG, quality: Int = 100): ByteArray {
    val outputStream = ByteArrayOutputStream()
    // The Boolean result of compress is not checked, so the bytes are whatever reached the stream.
    compress(compressFormat, quality, outputStream)
    return outputStream.toByteArray()
}

/**
 * Returns false below M, when the permission is granted, or when the stored flag says it was never
 * asked. After it was asked, the result is true only when the system reports no rationale. For
 * example, asked with shouldShowRequestPermissionRationale false gives true != false, which is
 * true.
 */
fun Activity.shouldShowPermissionRationale(permission: String): Boolean {
    return when {
        AndroidVersion.isBelow(Build.VERSION_CODES.M) -> false
        Util.hasPermissions(this, permission) -> false

        else -> {
            val wasUserAskedPermission by createPreference(permission)
            if (!wasUserAskedPermission) {
                false
            } else {
                val showRationaleNow = shouldShowRequestPermissionRationale(permission)
                wasUserAskedPermission != showRationaleNow
            }
        }
    }
}

fun String.capitalizeWord(): String = capitalize(Locale.getDefault(), false)
/**
 * Only the first character is uppercased. With lowerCaseRest, "hELLO" becomes "Hello", and without
 * it "hELLO" becomes "HELLO". An empty string is returned as is.
 */
fun String.capitalize(locale: Locale, lowerCaseRest: Boolean = false) =
    this.run {
        if (isEmpty())
            this
        else
            substring(0, 1).uppercase(locale) + if (lowerCaseRest) substring(1).lowercase(locale) else substring(
                1
            )
    }

/**
 * With a subfolder the path is cacheDir/subFolder/name. No directory is created here.
 */
fun Context.getCacheFile(name: String, subFolder: String? = null): File {
    return subFolder?.run {
        File(cacheDir.toString() + "/" + this, name)
    } ?: File(cacheDir, name)
}

val PreferenceScreen.listView: ListView?
    get() = getListViewFromField() ?: getListViewFromDialog()

/**
 * Null unless the list view exists and its direct parent is a FrameLayout.
 */
val PreferenceScreen.listViewParent: FrameLayout? get() =
    (listView?.parent as? FrameLayout)

/**
 * The dialog is non-null only while the screen is shown as a dialog. The list is found by
 * android.R.id.list.
 */
private fun PreferenceScreen.getListViewFromDialog(): ListView? {
    val screen = this
    return (screen.dialog)?.findViewById<ListView>(android.R.id.list)?.run {
        "Via Dialog for ${screen.title}: $this".logMessage()
        this
    }
}

/**
 * Reads a private field named mListView by reflection. It returns null if the field is absent or
 * unset, and the cast throws if the value is not a ListView.
 */
private fun PreferenceScreen.getListViewFromField(): ListView? {
    val preferenceScreenFields = PreferenceScreen::class.java.declaredFieldsCompat().toList()
    val field = preferenceScreenFields.firstOrNull { it.name == "mListView" } ?: return null
    field.isAccessible = true
    return field.get(this)?.run {
        "Via Field for ${this@getListViewFromField.title}: $this".logMessage()
        this as ListView
    }
}

/**
 * A null group returns null and an empty group returns an empty list. Null children are skipped.
 */
fun PreferenceGroup?.getPreferenceList(): List<Preference>? {
    val preferenceGroup = this ?: return null
    return mutableListOf<Preference>().apply {
        for (i in 0 until preferenceGroup.preferenceCount) {
            preferenceGroup.getPreference(i)?.let { add(it) }
        }
    }
}

/**
 * Spacers are recognised only by the exact title and summary that createSpacerPreference sets, so
 * any preference with that same text also matches.
 */
private fun PreferenceGroup.getSpacerPreferences() =
    getPreferenceList()?.filter { it.title == "    " && it.summary == "\n\n\n" }

/**
 * Acts only on a PreferenceScreen. With a list view parent, it sets fitsSystemWindows and removes
 * earlier spacers. Without one and with fit, it adds two spacers, one at order 0 and one with the
 * default order. Each such call adds two more, until a later call finds the parent and removes
 * them all. The lookup at 247 only logs, and mDialogFitsSystemWindows is set through FieldDelegate
 * either way.
 */
fun Preference.fixPreferenceWindows(fit: Boolean) {
    val preference = this
    (preference as? PreferenceScreen)?.apply {
        val root = listViewParent
        if (root != null) {
            "Root: $root".logMessage()
            root.fitsSystemWindows = true
            (preference as PreferenceGroup).getSpacerPreferences()?.forEach {
                removePreference(it)
            }
        } else {
            if (fit) {
                addPreference(createSpacerPreference(order = 0))
                addPreference(createSpacerPreference())
            }
        }
        val field =  PreferenceScreen::class.java.declaredFieldsCompat().firstOrNull { it.name == "mDialogFitsSystemWindows" }
        field?.let {
            "${it.name} exists for ${title}".logMessage()
        }
        var fieldFitsSystemWindows: Boolean? by FieldDelegate(
            preference,
            "mDialogFitsSystemWindows"
        )
        fieldFitsSystemWindows = true
    }
}

private fun createSpacerPreference(order: Int? = null) =
    Preference(getAppContext()).apply {
        title = "    "
        summary = "\n\n\n"
        order?.let {
            this.order = it
        }
    }

/**
 * Builds a tree recursively. A non-group becomes a leaf node, a group gets a node with its
 * children, and null children are dropped because they map to null.
 */
fun Preference?.childPreferenceTree(): PreferenceNode? {
    return when (val preference = this) {
        null -> null
        !is PreferenceGroup -> PreferenceNode(preference)
        else -> {
            val preferences = mutableListOf<PreferenceNode>()
            for (i in 0 until preference.preferenceCount) {
                val childPreference = preference.getPreference(i)
                val childTree = childPreference.childPreferenceTree()
                if (childTree != null)
                    preferences.add(childTree)
            }
            PreferenceNode(preference, preferences)
        }
    }
}

/**
 * Fixes this group if it is a screen, then fixes every nested PreferenceScreen found in the tree
 * flattened by PreferenceNode.flatten, always with fit set to true.
 */
fun PreferenceGroup.fixPreferenceGroup() {
    val preference = this
    preference.fixPreferenceWindows(true)
    val list = preference.childPreferenceTree()?.flatten()?.filterIsInstance<PreferenceScreen>()
    list?.forEach {
        it.fixPreferenceWindows(true)
    }
}

/**
 * When there is no preference screen, nothing is done and the result is null.
 */
fun PreferenceActivity.fixActivityPreferences() =
    preferenceScreen?.fixPreferenceGroup()

private fun String.logMessage() {
    ActivityLogTabs.insertLog(CommonApplication.getInstance(), this, "SettingsList")
}

/**
 * Splits on underscores or spaces and title-cases the first character of each piece. For example,
 * "my_setting name" gives "My Setting Name", and "a__b" gives "A  B" because the empty piece keeps
 * a double space.
 */
fun String.toTitleWords() = split("[_ ]".toRegex()).joinToString(" ") {
    val locale = Locale.getDefault()
    it.replaceFirstChar { char -> if (char.isLowerCase()) char.titlecase(locale) else char.toString() }
}

fun Intent.hasNoComponent() = component == null
/**
 * Below S (API 31) the flags are unchanged. An implicit intent gets FLAG_IMMUTABLE and an explicit
 * one gets FLAG_MUTABLE, so 0 with a component on S gives FLAG_MUTABLE.
 */
fun Int.withMutabilityFlag(intent: Intent) = when {
    AndroidVersion.isBelow(Build.VERSION_CODES.S) -> this
    intent.hasNoComponent() -> this or PendingIntent.FLAG_IMMUTABLE
    else -> this or PendingIntent.FLAG_MUTABLE
}

/**
 * For example, "my_valueName" becomes "My valueName" and splits at each lower-to-upper boundary
 * into ["My value", "Name"]. camelCaseToWords joins these as "My value Name".
 */
fun String.splitCamelCase() =
    replace("_", " ").capitalizeWord().split("(?<=[a-z])(?=[A-Z])".toRegex()).toTypedArray()

fun String.camelCaseToWords() = splitCamelCase().joinToString(" ")

fun String?.getArrayListFromCsv(
    separator: String = ",",
    removeQuotes: Boolean = false
): ArrayList<String> =
    Util.getArrayListFromCsv(this, separator, removeQuotes)

fun <T> List<T>.joinToCsv(separator: String = ",", toStringFunc: (T) -> String = { it.toString() }): String =
    Util.getCsvFromArrayListObject(this, separator) { toStringFunc(it) }

/**
 * Any exception from parsing yields null, whereas parseUri lets it propagate.
 */
fun String?.parseUriOrNull(): Uri? = this?.run {
    try {
        Uri.parse(this)
    } catch (t: Throwable) {
        null
    }
}

fun String?.parseUri(): Uri? {
    return this?.run {
        Uri.parse(this)
    }

}

/**
 * Integers map to Long, floats to Float, strings to String and blobs to ByteArray. A null cursor
 * gives an empty list, and use closes the cursor.
 */
fun Context.queryCursorToMaps(uri: Uri, selection: String? = null, selectionArgs: Array<String>? = null, projection: Array<String>? = null, limit: Int = Int.MAX_VALUE): ArrayList<Map<String, Any?>> {
    val output = arrayListOf<Map<String, Any?>>()
    contentResolver.query(
            uri,
            projection,
            selection,
            selectionArgs,
            null
    )?.use {
        var count = 0
        // count only grows for rows read in full, so failed rows don't use up the limit. For
        // example, with a limit of 2 and rows that read ok, fail, ok, three maps are returned.
        while (it.moveToNext() && count < limit) {
            val map = HashMap<String, Any?>()
            try {
                for (columnIndex in 0 until it.columnCount) {
                    val columnName = it.getColumnName(columnIndex)
                    val type = it.getType(columnIndex)

                    val value = when (type) {
                        Cursor.FIELD_TYPE_NULL -> null
                        Cursor.FIELD_TYPE_INTEGER -> it.getLong(columnIndex)
                        Cursor.FIELD_TYPE_FLOAT -> it.getFloat(columnIndex)
                        Cursor.FIELD_TYPE_STRING -> it.getString(columnIndex)
                        Cursor.FIELD_TYPE_BLOB -> it.getBlob(columnIndex)
                        else -> it.getString(columnIndex)
                    }
                    map[columnName] = value
                }
                count++
            } catch (ex: Exception) {
                // a row that fails to read is still added with the columns read so far
            }
            output.add(map)
        }
    }
    return output
}

fun ByteArray.asString(): String = Util.bytesToString(this)

fun ByteArray.toInputStream() = ByteArrayInputStream(this)

fun String.toBytes() = Util.stringToBytes(this)

/**
 * The bytes are handed over as an mp3 data URI. prepare is synchronous and blocks the caller, and
 * setDataSource needs the player in its idle state.
 */
fun MediaPlayer.playBase64Audio(base64EncodedString: String) {
    val base64AudioWithPrefix = "data:audio/mp3;base64,$base64EncodedString"
    // Set the data source using the data URI
    setDataSource(base64AudioWithPrefix)
    // Prepare the MediaPlayer and play the audio
    prepare()
    start()
}

/**
 * When playing, it completes when playback ends. Setting the listener replaces any earlier
 * completion listener on this player, including one from a previous call. When not playing, it
 * completes at once.
 */
fun MediaPlayer.awaitCompletion(): Completable =
    if (isPlaying) {
        CompletableSubject.create().also { subject ->
            setOnCompletionListener {
                subject.onComplete()
            }
        }
    } else
        Completable.complete()

/**
 * Always true below R. From R onward it needs all-files access.
 */
fun hasStorageAccess() = AndroidVersion.isBelow(Build.VERSION_CODES.R) || Environment.isExternalStorageManager()

fun String.urlDecode(): String {
    // Decodes as UTF-8, so "+" becomes a space and %xx sequences become bytes.
    return URLDecoder.decode(this, Charsets.UTF_8.name())
}

fun currentTimeMillis() = Date().time

fun showMessage(message: String?) {
    Util.showMessage(CommonApplication.getInstance(), message)
}

/**
 * Compares with ==, so null matches null. An empty vararg gives false.
 */
fun Any?.isAnyEqual(vararg other: Any?): Boolean =
    other.any { it == this }

infix fun <T>T.applyMe(block: T.() -> Unit): T {
    block()
    return this
}

fun Date.millisBetween(other: Date) = this.time - other.time

/**
 * Catches every Throwable. Without a catchBlock, a failure yields null.
 */
fun <T> runCatchingValue(catchBlock: ((t: Throwable) -> T?)? = null, block: () -> T): T? =
    try {
        block()
    } catch (ex: Throwable) {
        catchBlock?.invoke(ex)
    }

/**
 * Only null or "" become null, and whitespace is kept.
 */
fun String?.nullIfEmpty(): String? =
    if (this != null && this.length != 0) this else null

fun String?.isEmptyString() = Util.isEmpty(this)

/**
 * The flag defaults to false until setPreferenceFlag writes it.
 */
fun createPreference(key: String) = BooleanPreference(false, prefName = getPermissionPreferenceKey(key))

// Key under which the "user was asked for this permission" flag is stored
private fun getPermissionPreferenceKey(key: String) = "peramsmds:$key"

fun getAppContext(): Context {
    return CommonApplication.getAppContext()
}

fun getAppContentResolver(): ContentResolver {
    return getAppContext().contentResolver
}

fun getStringFromResource(resId: Int): String {
    return CommonApplication.getInstance().getString(resId)
}

fun getDrawableCompat(resId: Int, theme: Resources.Theme? = null): Drawable {
    val resources = CommonApplication.getInstance().resources
    if (AndroidVersion.isAtLeast(Build.VERSION_CODES.LOLLIPOP)) {
        // The !! makes a missing drawable throw instead of returning null.
        return resources.getDrawable(resId, theme)!!
    }
    return resources.getDrawable(resId)!!
}

fun String.withColor(color: Int): SpannableString {
    val string = SpannableString(this)
    // The span covers the whole string with no flags.
    string.setSpan(ForegroundColorSpan(color), 0, length, 0)
    return string
}

fun Context.getDefaultBrowserComponent(): ComponentName? {
    // Resolves a plain https VIEW intent and takes the first match. It returns null when no
    // activity can handle it.
    val list = packageManager.queryIntentActivities(
        Intent(Intent.ACTION_VIEW, Uri.parse("https://www.site.example")),
        PackageManager.MATCH_DEFAULT_ONLY
    )
    if (list.size == 0) return null
    val activityInfo = list[0].activityInfo
    return ComponentName(activityInfo.packageName, activityInfo.name)
}

fun Service.startForegroundSafe(id: Int, notification: Notification) =
    startForegroundCompat(id, notification)

/**
 * Below UPSIDE_DOWN_CAKE (API 34) no type is passed. From 34 onward, a null type defaults to
 * FOREGROUND_SERVICE_TYPE_SPECIAL_USE.
 */
fun Service.startForegroundCompat(id: Int, notification: Notification, foregroundServiceType: Int? = null) {
    if (AndroidVersion.isBelow(Build.VERSION_CODES.UPSIDE_DOWN_CAKE)) {
        startForeground(id, notification)
        return
    }
    startForeground(id, notification, foregroundServiceType ?: ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE)
}

/**
 * Returns the receiver, so calls can be chained whether or not item was added.
 */
fun CompositeDisposable.addIfNotNull(item: Disposable?): CompositeDisposable {
    if (item != null) {
        add(item)
    }
    return this
}

fun doOnce(controlPref: String, func: () -> Unit) {
    // controlPref is the key that Util.runOnce uses to decide whether func runs.
    Util.runOnce(CommonApplication.getInstance(), controlPref) { func() }
}
