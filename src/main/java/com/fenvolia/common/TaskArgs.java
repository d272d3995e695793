/*
 * Carries the wait settings for one task. With a null timeout, AsyncResultHelper waits without
 * limit, and with a null executor it uses its shared pool. setTimeOutMillis returns this for
 * chaining.
 */
package com.fenvolia.common;

import java.util.concurrent.ExecutorService;

public abstract class TaskArgs {
	private Integer timeOutMillis;
	private ExecutorService executorService;

	public ExecutorService getExecutorService() {
		return executorService;
	}
	
	public Integer getTimeOutMillis() {
		return timeOutMillis;
	}

	
	public void setExecutorService(ExecutorService executorService) {
		this.executorService = executorService;
	}

	public TaskArgs setTimeOutMillis(Integer timeOutMillis) {
		this.timeOutMillis = timeOutMillis;
		return this;
	}
}
