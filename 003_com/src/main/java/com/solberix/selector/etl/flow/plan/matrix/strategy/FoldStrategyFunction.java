/*
 * Pairs a test with a merge: match says whether two jobs can fold in a context, and BiFunction's
 * apply returns the single job that replaces them.
 */
package com.solberix.selector.etl.flow.plan.matrix.strategy;

import com.solberix.selector.etl.flow.plan.job.Job;
import com.solberix.selector.etl.flow.plan.job.JobContext;

import java.util.function.BiFunction;

public interface FoldStrategyFunction extends BiFunction<Job, Job, Job> {
    boolean match(Job firstJob, Job secondJob, JobContext context);
}
