/*
 * Gives the app one coroutine scope on Dispatchers.IO, created on first use. The SupervisorJob
 * keeps one failing child from cancelling its siblings.
 */
package com.fenvolia.common

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.plus

class AppScope(private val app: CommonApplication) {

    val scope: CoroutineScope by lazy {
        CoroutineScope(SupervisorJob()) + Dispatchers.IO
    }
}
