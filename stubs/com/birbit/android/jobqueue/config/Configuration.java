// Stand-in for the job-queue library com.birbit.android.jobqueue (see JobManager).
package com.birbit.android.jobqueue.config;

import android.content.Context;

import com.birbit.android.jobqueue.scheduling.Scheduler;

public class Configuration {
    private final int loadFactor;

    private Configuration(int loadFactor) {
        this.loadFactor = loadFactor;
    }

    public int getLoadFactor() {
        return loadFactor;
    }

    public static class Builder {
        private int loadFactor = 3;

        public Builder(Context context) {
        }

        /**
         * Ignored here, as is the scheduler; the library keeps both for storing and waking jobs.
         */
        public Builder id(String id) {
            return this;
        }

        public Builder scheduler(Scheduler scheduler) {
            return this;
        }

        public Builder loadFactor(int loadFactor) {
            this.loadFactor = loadFactor;
            return this;
        }

        public Configuration build() {
            return new Configuration(loadFactor);
        }
    }
}
