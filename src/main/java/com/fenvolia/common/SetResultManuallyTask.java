/*
 * Async result whose value comes from outside: doOnStart starts no work and reports success, and
 * the result arrives only when a caller invokes setResult, which forwards to the callback task.
 */
package com.fenvolia.common;

public class SetResultManuallyTask<TResult> extends AsyncResultHelper<TResult, SetResultManuallyTask.SetResultManuallyArguments, SetResultManuallyTask.SetResultManuallyGetter<TResult>>{

	public SetResultManuallyTask(SetResultManuallyGetter<TResult> callbackTask) {
		super(callbackTask);
	}
	
	public void setResult(TResult value){
		getCallbackTask().setResult(value);
	}

	public static class SetResultManuallyGetter<TResult> extends CallbackTask<SetResultManuallyArguments, TResult>{

		public SetResultManuallyGetter(SetResultManuallyArguments args) {
			super(args);
		}

		@Override
		protected boolean doOnStart(SetResultManuallyArguments args) {
			return true;
		}
		
	}
	
	public static class SetResultManuallyArguments extends TaskArgs{
		
	}
	
}
