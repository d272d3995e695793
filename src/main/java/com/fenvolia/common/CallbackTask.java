/*
 * A Callable whose result is supplied from outside through setResult rather than returned by its
 * own work. call runs doOnStart on the executing thread. If that returns true, call parks on a
 * latch with a count of one until setResult is called, then runs doAfterWait. doOnEnd runs in both
 * cases, and call returns the last result set, or null if none was set.
 */
package com.fenvolia.common;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

public abstract class CallbackTask<TArgs extends TaskArgs, TResult> implements Callable<TResult> {
    private TArgs args;
    private TResult result;

    CountDownLatch countDownLatch;

    protected void doAfterWait(TArgs args) {

    }

    public CallbackTask(TArgs args) {
        this.args = args;
        countDownLatch = new CountDownLatch(1);
    }

    @Override
    public TResult call() throws Exception {
        if (doOnStart(args)) {
            try {
                countDownLatch.await();
            } catch (InterruptedException e) {
                // An interrupt ends the wait early. doAfterWait and doOnEnd still run, and the
                // result may still be null.
                e.printStackTrace();
            }
            doAfterWait(args);
        }
        doOnEnd(args);
        return result;
    }

    protected void doOnEnd(TArgs args) {

    }

    protected abstract boolean doOnStart(TArgs args) throws Exception;

    public TArgs getArgs() {
        return args;
    }

    /**
     * Only the first call releases the latch, since its count is one; later calls still overwrite
     * the stored result.
     */
    public void setResult(TResult result) {
        this.result = result;
        countDownLatch.countDown();
    }
}
