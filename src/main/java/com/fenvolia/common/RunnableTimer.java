/*
 * Fires one Runnable after a fixed delay; each setRunnable call cancels and restarts the
 * countdown, and onFinish runs the latest runnable.
 */
package com.fenvolia.common;

import android.os.CountDownTimer;

public class RunnableTimer extends CountDownTimer{
	private Runnable runnable;
	public RunnableTimer(int time) {
		super(time, time);
	}
	
	public void setRunnable(Runnable runnable){
		cancel();
		start();
		this.runnable = runnable;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		
	}

	@Override
	public void onFinish() {
		if (this.runnable!=null) this.runnable.run();
	}

}
