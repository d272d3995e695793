// Stand-in for the job-queue library com.birbit.android.jobqueue (see JobManager).
package com.birbit.android.jobqueue;

public abstract class Job {
    private final long delayInMs;

    protected Job(Params params) {
        this.delayInMs = params.getDelayInMs();
    }

    public long getDelayInMs() {
        return delayInMs;
    }

    public abstract void onRun() throws Throwable;

    /**
     * Called when onRun threw; the job is not run again.
     */
    protected void onCancel(Throwable throwable) {
    }
}
