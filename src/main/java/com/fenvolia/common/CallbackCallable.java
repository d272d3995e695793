/*
 * Turns a callback-driven operation into a Callable. call() runs doOnStart; if that returns true,
 * it blocks on a one-count latch until setResult stores the result and releases it, then runs
 * doAfterWait. doOnEnd runs on both paths before the stored result is returned.
 */
package com.fenvolia.common;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

public abstract class CallbackCallable<TArg extends TaskArgs,TProgress,TResult> implements Callable<TResult> {
	CountDownLatch countDownLatch;
	private TResult result;
	private TArg args;

	protected abstract boolean doOnStart(TArg args) throws Exception;

	protected void doAfterWait(TArg args) {

	}

	protected void doOnEnd(TArg args) {

	}

	@Override
	public TResult call() throws Exception {
		boolean shouldWait = doOnStart(args);
		if (shouldWait){
			try {
				countDownLatch.await();
			} catch (InterruptedException e) {
				// An interrupt ends the wait early, and call() goes on to return whatever was set,
				// or null.
				e.printStackTrace();
			}
			doAfterWait(args);
		}
		doOnEnd(args);
		return result;
	}

	public CallbackCallable(TArg args) {
		this.args = args;
		countDownLatch = new CountDownLatch(1);
	}

	public void setResult(TResult result) {
		this.result = result;
		countDownLatch.countDown();
	}

	public TArg getArgs() {
		return args;
	}
}
