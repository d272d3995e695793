/*
 * Sends a text command as an extra in an explicit Intent to a fixed service in another package,
 * and checks the permission needed to do so.
 */
package com.fenvolia.common

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.Build

fun Context.hasTaskerPermission(): Boolean =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) checkSelfPermission(
        "net.dinglisch.android.tasker.PERMISSION_SEND_COMMAND"
    ) == PackageManager.PERMISSION_GRANTED
    else true

fun Context.sendCommand(command: String): Boolean {
    if (command.isEmpty()) throw RuntimeException("Empty command")
    val i = Intent()
    i.setClassName(
        "net.dinglisch.android.taskerm",
        "com.fenvolia.taskerm.command.ServiceSendCommand"
    )
    i.putExtra("command", command)
    return try {
        // From O onward, background service starts are restricted, so startForegroundService is
        // used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            startService(i)
        } else {
            startForegroundService(i)
        }
        // true only means the start call did not throw. It does not confirm that the command ran.
        true
    } catch (e: Throwable) {
        // When nothing resolves the intent, the target package is taken as not installed and false
        // is returned. If it resolves, a missing permission is reported as a SecurityException,
        // and any other failure is wrapped.
        val commands: List<ResolveInfo> = packageManager.queryIntentServices(i, 0)
        if (commands.size == 0) return false
        if (!hasTaskerPermission())
            throw SecurityException("No permission to send Tasker Command")
        else RuntimeException("Couldn't send command", e).let { throw it }
    }
}
