/*
 * Contract for an ordered, cloneable list of jobs that can be reset, extended, read by index and
 * run on a JobContext.
 */
package com.solberix.selector.etl.flow.plan;

import com.solberix.selector.etl.flow.plan.job.Job;
import com.solberix.selector.etl.flow.plan.job.JobContext;

public interface Plan {

    void initialize();

    Plan addJob(Job job);

    JobContext execute(JobContext context);

    Job getJob(int index);

    Plan clone();
}
