/*
 * Thread-switching helpers built on RxJava: each emits the shared marker object and observes it on
 * a chosen scheduler, so whatever runs downstream runs on that scheduler. runOnIo and runOnMain
 * wrap this pattern to execute a Runnable there and return the subscription's Disposable.
 */
package com.fenvolia.reactive.rx.util;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.Single;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public abstract class RxThreads {
    public static Scheduler mainScheduler() {
        return AndroidSchedulers.mainThread();
    }

    public static Scheduler ioScheduler() {
        return Schedulers.io();
    }

    // Placeholder value emitted only to move work onto a scheduler
    public static Object marker = new Object();

    /**
     * Emits marker once and completes, with delivery on an IO thread.
     */
    public static Observable<Object> singleOnIo() {
        return Observable.just(marker)
                .observeOn(ioScheduler());
    }

    public static Single<Object> emptyOnIo() {
        return Single.just(marker)
                .observeOn(ioScheduler());
    }
    public static Single<Object> emptyOnMain() {
        return Single.just(marker)
                .observeOn(mainScheduler());
    }

    public static Disposable runOnIo(Runnable run) {
        return emptyOnIo()
                .subscribe(done -> run.run());
    }

    public static Disposable runOnMain(Runnable run) {
        // The runnable runs later, not inline, even when called from the main thread, because
        // observeOn schedules the emission on the main thread.
        return emptyOnMain()
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object done) {
                        run.run();
                    }
                });
    }

    /**
     * Same pattern on the computation scheduler, for CPU-bound work.
     */
    public static Single<Object> computationSingle() {
        return Single.just(marker)
                .observeOn(Schedulers.computation());
    }
}
