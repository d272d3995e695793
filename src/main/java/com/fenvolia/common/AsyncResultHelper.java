/*
 * Runs a CallbackTask as a FutureTask on a worker thread and lets a caller off the UI thread block
 * for its result. execute hands the future to the executor carried in the task's args, or to one
 * shared cached thread pool if the args carry none. getWithExceptions starts the future and waits,
 * using the args' timeout when one is set. When the wait fails, the callback task is given a null
 * result so that its worker, parked on its latch, can finish. ResultReceivers adapts a plain
 * Action, which receives the ResultReceiver and completes the future by calling setResult on it.
 */
package com.fenvolia.common;

import com.fenvolia.common.action.Action;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class AsyncResultHelper<TResult, TArgs extends TaskArgs, TTask extends CallbackTask<TArgs, TResult>> extends FutureTask<TResult> {
	/**
	 * Created lazily under the class lock and shared by every instance whose args carry no
	 * executor.
	 */
	private static ExecutorService executorService;
	private static synchronized ExecutorService getDefaultExecutor() {
		if (executorService == null) {
			executorService = Executors.newCachedThreadPool();
		}
		return executorService;
	}
	private ExecutorService executor;
	private TTask callbackTask;

	/**
	 * The executor is read from the args once, so changing it on the args afterwards has no effect
	 * on this instance.
	 */
	public AsyncResultHelper(TTask callableTask) {
		super(callableTask);
		this.callbackTask = callableTask;
		this.executor = callableTask.getArgs().getExecutorService();
	}

	/**
	 * Builds a one-shot future whose ResultReceiver passes itself to the action. The timeout
	 * bounds how long the caller waits for setResult.
	 */
	private static ResultReceivers newTimeoutTask(int millis, Action<ResultReceivers.ResultReceiver> task) {
		ResultReceivers.TimeoutArgs timeoutArgs = new ResultReceivers.TimeoutArgs(task);
		timeoutArgs.setTimeOutMillis(millis);
		return new ResultReceivers(new ResultReceivers.ResultReceiver(timeoutArgs));
	}

	/**
	 * Blocks for the receiver's result and casts it unchecked to the caller's type. A timeout or
	 * an execution failure yields null instead of an exception. Must not be called on the UI
	 * thread.
	 */
	public static<T> T getNoExceptionsStatic( int millis, Action<ResultReceivers.ResultReceiver> task) {
		return (T) newTimeoutTask(millis, task).getNoExceptions();
	}

	public static<T> T getWithExceptionsStatic( int millis, Action<ResultReceivers.ResultReceiver> task) throws TimeoutException, ExecutionException{
		return (T) newTimeoutTask(millis, task).getWithExceptions();
	}

	/**
	 * Submitting twice does not repeat the work, because FutureTask runs its callable only while
	 * it is still new. getWithExceptions relies on this, since it calls execute on every get.
	 */
	public void execute() {
		Executor executor = this.executor;
		if (executor == null)
			getDefaultExecutor().execute(this);
		else
			executor.execute(this);
	}

	/**
	 * Setting a null result counts the task's latch down. This releases a worker still waiting in
	 * CallbackTask.call after doOnStart returned true.
	 */
	public void finalizeWithCallbableError(TArgs args) {
		callbackTask.setResult(null);
	}

	protected TTask getCallbackTask() {
		return callbackTask;
	}

	/**
	 * Only ExecutionException and TimeoutException are swallowed; the IllegalStateException thrown
	 * on the UI thread still propagates.
	 */
	public TResult getNoExceptions() {
		TResult ret = null;
		try {
			ret = getWithExceptions();
		} catch (ExecutionException | TimeoutException e) {
			return ret;
		}

		return ret;
	}

	public TResult getWithExceptions() throws ExecutionException, TimeoutException {
		// Blocking here would freeze the UI thread, so the call is refused outright.
		if (Util.isUiThread())
			throw new IllegalStateException("Can't run on UI thread");
		TArgs args = callbackTask.getArgs();
		try {
			execute();
			// A null timeout waits without limit. A value such as 5000 waits five seconds and then
			// throws TimeoutException.
			if (args.getTimeOutMillis() == null)
				return super.get();
			else
				return super.get(args.getTimeOutMillis().intValue(), TimeUnit.MILLISECONDS);
		} catch (InterruptedException e1) {
			// An interrupted wait is reported as a null result rather than as an exception.
			finalizeWithCallbableError(args);
			return null;
		} catch (ExecutionException e2) {
			finalizeWithCallbableError(args);
			throw e2;
		} catch (TimeoutException e3) {
			finalizeWithCallbableError(args);
			throw e3;
		}
	}

	/**
	 * Like getNoExceptions, but it keeps TimeoutException, so callers can tell a timeout apart
	 * from a null or failed result.
	 */
	public TResult getWithTimeout() throws TimeoutException {
		try {
			return getWithExceptions();
		} catch (ExecutionException e) {
			return null;
		}
	}

	public static class ResultReceivers extends AsyncResultHelper<Object, ResultReceivers.TimeoutArgs, ResultReceivers.ResultReceiver> {
		public ResultReceivers(ResultReceivers.ResultReceiver callableTask) {
			super(callableTask);
		}

		public static class ResultReceiver extends CallbackTask<TimeoutArgs, Object> {
			/**
			 * Returning true makes CallbackTask.call wait on its latch after the action returns.
			 * The action may therefore finish asynchronously and call setResult later from any
			 * thread.
			 */
			protected boolean runTask(TimeoutArgs args) {
				args.task.run(this);
				return true;
			}

			public ResultReceiver(TimeoutArgs callableArgs) {
				super(callableArgs);
			}

			@Override
			protected boolean doOnStart(TimeoutArgs callableArgs) {
				return runTask(callableArgs);
			}
		}

		public static class TimeoutArgs extends TaskArgs {
			public TimeoutArgs(Action<ResultReceiver> task) {
				this.task = task;
			}

			/**
			 * Invoked on the worker thread with the receiver. The field is public and mutable, so
			 * its value at run time is what counts, not its value at construction.
			 */
			public Action<ResultReceiver> task;
		}
	}
}
