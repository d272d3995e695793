/*
 * Top-level helpers that connect RxJava to coroutines and to DialogRx.showError. They wrap plain
 * blocks into Single or Completable, subscribe with failures sent to DialogRx.showError, and turn
 * a coroutine block into a Single and back. Scheduling goes through RxThreads.
 */
@file:JvmName("RxUtils")

package com.fenvolia.reactive.rx.util

import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.SingleSubject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

private val ioScheduler: Scheduler = Schedulers.io()

private var lock = Object()

/**
 * Any Throwable from the block is caught and passed to DialogRx.showError, so the caller never
 * sees it rethrown.
 */
fun runSafely(runnable: () -> Unit) {
    try {
        runnable.invoke()
    } catch (t: Throwable) {
        DialogRx.showError(t)
    }
}

/**
 * The block's result when subscribed, or its error.
 */
fun <T : Any> toSingle(block: () -> T): Single<T> = Single.fromCallable(block)

/**
 * The block runs only once RxThreads.emptyOnIo() succeeds, inside flatMap. The result mirrors
 * whatever source the block returns, and if the block throws, the Single errors.
 */
fun <T> flatMapRunnable(runnable: () -> SingleSource<T>): Single<T> {
    return RxThreads.emptyOnIo().flatMap {
        runnable.invoke()
    }
}

fun <T> flatMapRunnableComputation(runnable: () -> SingleSource<T>): Single<T> {
    return RxThreads.computationSingle().flatMap {
        runnable.invoke()
    }
}

/**
 * Both observeOn and subscribeOn use RxThreads.mainScheduler(), so the callable runs there on each
 * subscription.
 */
fun runAsync(runnable: () -> Any): Single<Any> {
    return Single.fromCallable(runnable).observeOnMainThread().subscribeOn(RxThreads.mainScheduler())
}

fun handleError(throwable: Throwable) {
    DialogRx.showError(throwable)
}

fun Throwable.reportThrowable() = handleError(this)
val <T> Single<T>.blockingGet get() = blockingGet()

/**
 * The subject is returned at once while the block runs in a launched coroutine. Failures go
 * through emitError, so an error raised before anyone subscribes is not delivered.
 */
fun <T : Any> CoroutineScope.launchToSingle(block: suspend () -> T): Single<T> {
    val subject = SingleSubject.create<T>()
    launch {
        try {
            subject.onSuccess(block())
        } catch (e: Throwable) {
            subject.emitError(e)
        }
    }
    return subject
}

fun <T> Single<T>.observeOnMainThread(): Single<T> = observeOn(RxThreads.mainScheduler())
fun <T> Maybe<T>.observeOnMaybe(): Maybe<T> = observeOn(RxThreads.mainScheduler())

/**
 * onError is called only while the subject has observers. Otherwise the error is dropped and the
 * subject stays unterminated.
 */
fun <T> SingleSubject<T>.emitError(error: Throwable) {
    if (!hasObservers()) return

    onError(error)
}

/**
 * Upstream errors reach DialogRx.showError through the second subscribe callback, and each emitted
 * value is passed to runnable.
 */
fun <T : Any> Maybe<T>.subscribeSafely(runnable: (T) -> Unit): Disposable =
    this.flatMap { original ->
        Maybe.just(original).onErrorResumeNext { throwable: Throwable ->
            DialogRx.showError(throwable)
            Maybe.just(original)
        }
    }.subscribe(
        runnable,
        { DialogRx.showError(it) }
    )

fun Completable.subscribeCompletable(): Disposable = subscribeCompletableWith()

/**
 * A null runnable makes completion a no-op, and errors go to DialogRx.showError.
 */
fun Completable.subscribeCompletableWith(runnable: (() -> Unit)? = null): Disposable =
    this.subscribe({
        runnable?.invoke()
    }, { DialogRx.showError(it) })

fun <T> Single<T>.subscribeSingleWith(onSuccess: ((T) -> Unit)? = null): Disposable =
    this.subscribe({
        onSuccess?.invoke(it)
    }, { DialogRx.showError(it) })

fun <T> Maybe<T>.delayMaybe(delay: Long, timeUnit: TimeUnit = TimeUnit.MILLISECONDS) =
    delay(delay, timeUnit)

/**
 * Subscribes immediately and resumes with the value or the error. Cancelling the coroutine
 * disposes the subscription.
 */
suspend fun <T : Any> Single<T>.awaitSingle() = suspendCancellableCoroutine<T> { cont ->
    val disposable = this.subscribe(
        { cont.resume(it) }, { cont.resumeWithException(it) },
    )
    cont.invokeOnCancellation { disposable.dispose() }
}

/**
 * On each subscription the block runs. A normal return completes the Completable and any Throwable
 * errors it.
 */
fun fromRunnable(
    runnable: () -> Unit
): Completable = Completable.create { emitter ->
    try {
        runnable.invoke()
        emitter.onComplete()
    } catch (e: Throwable) {
        emitter.onError(e)
    }
}.subscribeOn(RxThreads.mainScheduler())


/**
 * Both functions hand the action to RxThreads.runOnMain in the same way and return its Disposable.
 */
fun completableFromAction(action: () -> Unit): Disposable = RxThreads.runOnMain { action() }
fun completableFromActionLater(action: () -> Unit): Disposable = RxThreads.runOnMain { action() }
