// Stand-in for the job-queue library com.birbit.android.jobqueue, which no registry serves:
// only the members the app calls. It really runs each job, on a background thread after its delay.
package com.birbit.android.jobqueue;

import com.birbit.android.jobqueue.config.Configuration;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class JobManager {
    private final ScheduledExecutorService executor;

    public JobManager(Configuration configuration) {
        // Load factor is the thread count here, unlike the library.
        executor = Executors.newScheduledThreadPool(Math.max(1, configuration.getLoadFactor()));
    }

    public void addJobInBackground(final Job job) {
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    job.onRun();
                } catch (Throwable throwable) {
                    job.onCancel(throwable);
                }
            }
        }, job.getDelayInMs(), TimeUnit.MILLISECONDS);
    }
}
