package com.fenvolia.common.jobs;

import com.birbit.android.jobqueue.JobManager;
import com.birbit.android.jobqueue.scheduling.FrameworkJobSchedulerService;
import com.fenvolia.common.CommonApplication;

/**
 * The system job service that wakes the app's default job manager.
 */
public class JobService extends FrameworkJobSchedulerService {
    @Override
    protected JobManager getJobManager() {
        // The system job service and the app share one job manager.
        return CommonApplication.getDefaultJobManager();
    }
}
