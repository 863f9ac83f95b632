package com.moengage.core;

import android.app.job.JobParameters;

/**
 * Interface which will be called on Job completion
 */
@Deprecated
public interface OnJobComplete {

    /**
     * Called when the job is a success, so that the JobScheduler can send the next job request
     * @param jobParameters job parameters
     * @param shouldRescheduleService should reschedule
     */
    public void jobCompleted(JobParameters jobParameters, boolean shouldRescheduleService);
}
