/*
 * Dispatches runnables onto the main thread through a Handler bound to the main looper. If
 * runDirectly is set and the caller is already on the UI thread, the runnable runs inline instead
 * of being queued.
 */
package com.fenvolia.common;

import android.os.Handler;
import android.os.Looper;

public class MainThreadRunner {
	private Handler handler;
	private boolean runDirectly;

	public MainThreadRunner() {
		// On the UI thread, the default Handler binds to the current looper, which is the main
		// one.
		if (Util.isUiThread())
			handler = new Handler();
		else {
			handler = new Handler(Looper.getMainLooper());
		}
	}

	public boolean getRunDirectly() {
		return runDirectly;
	}

	public void post(Runnable runnable) {
		if (handler != null) {
			if (getRunDirectly() && Util.isUiThread())
				runnable.run();
			else {
				handler.post(runnable);
			}
		} else {
			runnable.run();
		}
	}

	public MainThreadRunner setRunDirectly(boolean runDirectly) {
		this.runDirectly = runDirectly;
		return this;
	}
}
