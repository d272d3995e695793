package com.fenvolia.common;

/**
 * Task whose result comes only from an external setResult call; doOnStart does nothing but
 * succeed.
 */
public class SetResultManuallyTask<TResult> extends CallbackTask<SetResultManuallyTask.SetResultManuallyArguments, Void, TResult, SetResultManuallyTask.SetResultManuallyGetter<TResult>>{

	public SetResultManuallyTask(SetResultManuallyGetter<TResult> callbackTask) {
		super(callbackTask);
	}
	
	/**
	 * Completes the wait from any thread holding this task.
	 */
	public void setResult(TResult value){
		getCallbackTask().setResult(value);
	}

	public static class SetResultManuallyGetter<TResult> extends CallbackCallable<SetResultManuallyArguments, Void, TResult>{

		public SetResultManuallyGetter(SetResultManuallyArguments args) {
			super(args);
		}

		@Override
		protected boolean doOnStart(SetResultManuallyArguments args) {
			return true;
		}
		
	}
	
	public static class SetResultManuallyArguments extends CallbackCallableArgs{
		
	}
	
}
