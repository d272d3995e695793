// Stand-in for the job-queue library com.birbit.android.jobqueue (see JobManager). The stand-in
// runs jobs in the app's process, so the system scheduler is only named here.
package com.birbit.android.jobqueue.scheduling;

public class Scheduler {
    private final Class<?> serviceClass;

    Scheduler(Class<?> serviceClass) {
        this.serviceClass = serviceClass;
    }

    public Class<?> getServiceClass() {
        return serviceClass;
    }
}
