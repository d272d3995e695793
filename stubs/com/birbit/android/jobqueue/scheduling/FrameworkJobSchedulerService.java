// Stand-in for the job-queue library com.birbit.android.jobqueue (see JobManager).
package com.birbit.android.jobqueue.scheduling;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;

import com.birbit.android.jobqueue.JobManager;

public abstract class FrameworkJobSchedulerService extends JobService {
    public static Scheduler createSchedulerFor(Context context, Class<? extends FrameworkJobSchedulerService> serviceClass) {
        return new Scheduler(serviceClass);
    }

    protected abstract JobManager getJobManager();

    @Override
    public boolean onStartJob(JobParameters params) {
        // Returns false without handing the job to the manager, which the library does.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
