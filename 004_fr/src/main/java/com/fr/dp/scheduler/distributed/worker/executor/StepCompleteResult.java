/*
 * Immutable outcome of one executor step, created only through its two factories. complete() marks
 * the job done with no state and no resume key. withNext() marks it unfinished and carries the
 * JobState to hand on, together with the key to resume it with.
 */
package com.fr.dp.scheduler.distributed.worker.executor;

import com.fr.dp.scheduler.distributed.common.state.JobState;

public class StepCompleteResult {

    private final boolean done;
    private final JobState jobState;
    private final String resumeKey;

    private StepCompleteResult(boolean done, JobState jobState, String resumeKey) {
        this.done = done;
        this.jobState = jobState;
        this.resumeKey = resumeKey;
    }

    public boolean isDone() {
        return done;
    }

    public JobState getJobState() {
        return jobState;
    }

    public String getResumeKey() {
        return resumeKey;
    }

    public static StepCompleteResult withNext(JobState state, String resumeKey) {
        return new StepCompleteResult(false, state, resumeKey);
    }

    public static StepCompleteResult complete() {
        return new StepCompleteResult(true, null, null);
    }
}
