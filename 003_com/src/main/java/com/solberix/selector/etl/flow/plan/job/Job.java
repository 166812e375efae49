/*
 * Contract for one ETL plan step: execute maps one context to the next, and accept dispatches a
 * visitor by job type.
 */
package com.solberix.selector.etl.flow.plan.job;

import com.solberix.selector.etl.flow.plan.job.type.JobType;
import com.solberix.selector.etl.flow.plan.job.type.JobTypeVisitor;

public interface Job {
    JobContext execute(JobContext context);

    JobSeed jobSeed();

    JobType jobType();

    <T> T accept(JobTypeVisitor<T> visitor);

    boolean folding(Job job);
}
