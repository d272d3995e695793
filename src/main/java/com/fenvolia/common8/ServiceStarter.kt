/*
 * Starts services with either startForegroundService or startService, depending on target SDK and
 * device SDK. The app's target SDK is read once, lazily, from the application info, with
 * AndroidVersion.fallbackSdk used when no application instance exists. startServiceForApp decides
 * from another app's target SDK instead.
 */
@file:JvmName("ServiceStarter")

package com.fenvolia.common8

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.os.Build
import com.fenvolia.common.CommonApplication
import com.fenvolia.reactive.getWithActivity
import io.reactivex.Single

private val targetSdkVersionLazy = lazy { readTargetSdkVersion() }

private fun readTargetSdkVersion(): Int {
    return CommonApplication.getInstance()?.applicationInfo?.targetSdkVersion
        ?: AndroidVersion.fallbackSdk
}

val targetSdkVersion: Int
    get() = targetSdkVersionLazy.value

/**
 * Both the receiver and the device must be at least O. Example: a target of 25 on an API 28 device
 * gives false.
 */
fun Int.isOreoOrLater(): Boolean = this >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

fun startServiceCompat(context: Context, intent: Intent): ComponentName? = if (AndroidVersion.isTargetAndDeviceAtLeast(Build.VERSION_CODES.O)) {
    context.startForegroundService(intent)
} else {
    context.startService(intent)
}

fun Context.startServiceForApp(applicationInfo: ApplicationInfo, intent: Intent): ComponentName? = if (applicationInfo.targetSdkVersion.isOreoOrLater()) {
    startForegroundService(intent)
} else {
    startService(intent)
}

// If starting the service directly fails, it is started again from a blank activity.
fun startServiceRx(context: Context, intent: Intent) =
    if (AndroidVersion.isTargetAndDeviceAtLeast(Build.VERSION_CODES.O)) {
        try {
            // The !! throws when startService returns null. That exception is caught by the same
            // catch, so a null result also takes the activity path.
            Single.just(context.startService(intent)!!)
        }
        catch (e: Exception) {
            getWithActivity {
                Single.just(context.startService(intent)!!)
            }
        }
    } else {
        Single.just(context.startService(intent)!!)
    }
