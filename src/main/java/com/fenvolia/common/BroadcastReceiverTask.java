/*
 * Blocks the calling thread until a broadcast matching an action string or IntentFilter arrives,
 * then returns that Intent. waitForAction builds the arguments and a BroadcastReceiverGetter,
 * wraps them in this task and calls getNoExceptions. The getter's doOnStart registers a temporary
 * receiver whose first onReceive unregisters itself and hands the Intent to setResult.
 */
package com.fenvolia.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class BroadcastReceiverTask extends AsyncResultHelper<Intent, BroadcastReceiverTask.BroadcastReceiverTaskArguments, BroadcastReceiverTask.BroadcastReceiverGetter> {

	/**
	 * The string form wraps the action in an IntentFilter that matches only that one action.
	 */
	public static Intent waitForAction(Context c, String action) {
		return new BroadcastReceiverTask(new BroadcastReceiverGetter(new BroadcastReceiverTask.BroadcastReceiverTaskArguments(c,new IntentFilter(action)))).getNoExceptions();
	}

	public static Intent waitForAction(Context c, IntentFilter action) {
		return new BroadcastReceiverTask(new BroadcastReceiverGetter(new BroadcastReceiverTask.BroadcastReceiverTaskArguments(c,action))).getNoExceptions();
	}

	public static class BroadcastReceiverGetter extends CallbackTask<BroadcastReceiverTask.BroadcastReceiverTaskArguments, Intent> {

		public BroadcastReceiverGetter(BroadcastReceiverTask.BroadcastReceiverTaskArguments args) {
			super(args);
		}

		@Override
		protected boolean doOnStart(BroadcastReceiverTask.BroadcastReceiverTaskArguments args) {
			BroadcastReceiver tempReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// Unregistering before storing the result means only the first matching
					// broadcast is taken.
					context.unregisterReceiver(this);
					BroadcastReceiverGetter.this.setResult(intent);
				}
			};
			args.context.registerReceiver(tempReceiver, args.filter);
			return true;
		}

	}

	public BroadcastReceiverTask(BroadcastReceiverGetter broadcastReceiverGetter) {
		super(broadcastReceiverGetter);
	}

	public static class BroadcastReceiverTaskArguments extends TaskArgs {
		public Context context;
		public IntentFilter filter;

		public BroadcastReceiverTaskArguments(Context context, IntentFilter filter) {
			this.context = context;
			this.filter = filter;
		}

	}
}
