/*
 * A fold strategy that matches nothing: match returns false for any two jobs and context, so a
 * caller testing it first never reaches apply.
 */
package com.solberix.selector.etl.flow.plan.matrix.strategy;

import com.solberix.selector.etl.flow.plan.job.Job;
import com.solberix.selector.etl.flow.plan.job.JobContext;

public class ThenSelectFoldFunction implements FoldStrategyFunction {
    @Override
    public boolean match(Job firstJob, Job secondJob, JobContext context) {
        return false;
    }

    @Override
    public Job apply(Job firstJob, Job secondJob) {
        return null;
    }
}
