// Stand-in for the job-queue library com.birbit.android.jobqueue (see JobManager).
package com.birbit.android.jobqueue;

public class Params {
    private long delayInMs;

    /**
     * Priority is ignored here; the library orders jobs by it.
     */
    public Params(int priority) {
    }

    public Params delayInMs(long delayInMs) {
        this.delayInMs = delayInMs;
        return this;
    }

    public long getDelayInMs() {
        return delayInMs;
    }
}
