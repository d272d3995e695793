package com.fenvolia.reactive

import com.fenvolia.common.CommonApplication
import com.fenvolia.common.ThemeResources
import com.fenvolia.common.activity.ActivityBlank
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/**
 * Runs the block while a blank activity of the app is in front, then closes it.
 */
fun <T : Any> getWithActivity(block: () -> Single<T>): Single<T> =
    Single.fromCallable { ActivityBlank.startAndWait(CommonApplication.getAppContext(), ThemeResources.blankActivity) }
        .subscribeOn(Schedulers.io())
        .flatMap { activity -> block().doFinally { activity.finish() } }
