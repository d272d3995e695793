package com.fenvolia.common8;

import com.birbit.android.jobqueue.Job;
import com.birbit.android.jobqueue.Params;
import com.fenvolia.common.CommonApplication;

/**
 * Cancels a notification once its timeout has passed.
 */
public class NotificationTimeoutJob extends Job {
    private final String id;

    public NotificationTimeoutJob(Long timeout, String id) {
        super(new Params(1).delayInMs(timeout));
        this.id = id;
    }

    @Override
    public void onRun() {
        NotificationInfo.cancelNotification(CommonApplication.getAppContext(), id);
    }
}
