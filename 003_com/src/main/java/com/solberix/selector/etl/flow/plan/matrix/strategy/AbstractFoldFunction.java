/*
 * Base for fold strategies keyed on the first job's type: subclasses name that type and add their
 * own pair test, and get helpers for the errors they raise.
 */
package com.solberix.selector.etl.flow.plan.matrix.strategy;

import com.solberix.exception.UnsupportedEngineException;
import com.solberix.selector.etl.flow.plan.job.Job;
import com.solberix.selector.etl.flow.plan.job.JobContext;
import com.solberix.selector.etl.flow.plan.job.type.JobType;

abstract class AbstractFoldFunction implements FoldStrategyFunction {
    @Override
    public boolean match(Job firstJob, Job secondJob, JobContext context) {
        // Through the && short-circuit, thenMatch runs only when the first job's type equals
        // jobType(); the second job's type is not checked here.
        return matchType(firstJob.jobType()) && thenMatch(firstJob, secondJob, context);
    }

    abstract boolean thenMatch(Job firstJob, Job secondJob, JobContext context);

    private boolean matchType(JobType jobType) {
        return jobType == jobType();
    }

    abstract JobType jobType();

    void throwUnsupportedJobTypeException(JobType jobType) {
        throw new UnsupportedEngineException("JobType: " + jobType);
    }

    /**
     * Returns the exception rather than throwing it, so callers must write throw themselves.
     */
    IllegalArgumentException buildIllegalArgumentException(String msg) {
        return new IllegalArgumentException(msg);
    }
}
