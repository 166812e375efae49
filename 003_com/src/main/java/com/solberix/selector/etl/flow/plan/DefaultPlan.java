/*
 * Holds an ordered list of jobs and runs them in insertion order, passing the JobContext returned
 * by each job into the next. Before running, execute rewrites the list in place when it ends in a
 * LIMIT job: for seven job types the limit is merged into the job before it, which then carries
 * the limit in its own seed. The list is the only state; addJob and initialize change it, getJob
 * reads it, and clone gives a new plan over a new list.
 */
package com.solberix.selector.etl.flow.plan;

import com.solberix.selector.api.limit.Limit;
import com.solberix.selector.etl.flow.plan.job.AddSelectJob;
import com.solberix.selector.etl.flow.plan.job.CacheJob;
import com.solberix.selector.etl.flow.plan.job.CastSelectJob;
import com.solberix.selector.etl.flow.plan.job.FilterJob;
import com.solberix.selector.etl.flow.plan.job.FoldJob;
import com.solberix.selector.etl.flow.plan.job.GroupJob;
import com.solberix.selector.etl.flow.plan.job.Job;
import com.solberix.selector.etl.flow.plan.job.JobContext;
import com.solberix.selector.etl.flow.plan.job.JobSeed;
import com.solberix.selector.etl.flow.plan.job.JoinJob;
import com.solberix.selector.etl.flow.plan.job.LimitJob;
import com.solberix.selector.etl.flow.plan.job.OrderJob;
import com.solberix.selector.etl.flow.plan.job.SelectJob;
import com.solberix.selector.etl.flow.plan.job.ThenSelectJob;
import com.solberix.selector.etl.flow.plan.job.UnionJob;
import com.solberix.selector.etl.flow.plan.job.type.JobType;
import com.solberix.selector.etl.flow.plan.job.type.JobTypeVisitor;

import java.util.LinkedList;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

public class DefaultPlan implements Plan {

    private LinkedList<Job> jobs = new LinkedList<>();

    /**
     * Private, so only clone calls it, and clone passes a fresh list so neither plan sees list
     * changes made to the other.
     */
    private DefaultPlan(LinkedList<Job> jobs) {
        this.jobs = jobs;
    }

    public DefaultPlan() {
    }

    @Override
    public void initialize() {
        // Empties the job list so the same plan can be filled again with addJob.
        jobs.clear();
    }

    @Override
    public Plan addJob(Job job) {
        jobs.add(job);
        return this;
    }


    @Override
    public JobContext execute(JobContext context) {
        if (jobs.isEmpty()) {
            return context;
        }
        // 末尾的 limit job 合并进前一个 job
        Job lastJob = jobs.getLast();
        // A trailing limit must carry a supplier even when it is the only job; otherwise an
        // IllegalArgumentException is thrown before any job runs.
        if (lastJob.jobType() == JobType.LIMIT) {
            LimitJob limitJob = (LimitJob) lastJob;
            Optional<Supplier<Limit>> supplierOptional = limitJob.jobSeed().howToGetLimit();
            Supplier<Limit> limitSupplier = supplierOptional.orElseThrow(() -> new IllegalArgumentException("[DIRECT-ETL] limit lost"));
            // Each rebuilt job gets a seed made by JobSeed.Builder from the previous job's seed,
            // with this limit supplier set on it.
            Function<JobSeed, JobSeed> howToBuildJobSeed = p -> new JobSeed.Builder(p).howToGetLimit(limitSupplier).build();
            // A lone limit job has no job before it, so it stays in place and runs by itself.
            if (jobs.size() > 1) {
                // Dispatches on the job just before the limit. For a merging type, both the limit
                // and that job are removed from the tail and one job of the same type is appended.
                // Example: [Filter, Order, Limit] becomes [Filter, Order'], where Order' applies
                // the limit itself. Because the list changes here, a second execute finds no
                // trailing limit.
                jobs.get(jobs.size() - 2).accept(new JobTypeVisitor<Void>() {
                    // Select, Union, Limit, Cache and Fold predecessors return without change, so
                    // the LimitJob stays last and runs on its own.
                    @Override
                    public Void visit(SelectJob job) {
                        return null;
                    }

                    @Override
                    public Void visit(AddSelectJob job) {
                        // The first removal drops the LimitJob and the second this AddSelectJob,
                        // before the replacement is appended.
                        jobs.removeLast();
                        jobs.removeLast();
                        jobs.addLast(new AddSelectJob(howToBuildJobSeed.apply(job.jobSeed())));
                        return null;
                    }

                    @Override
                    public Void visit(ThenSelectJob job) {
                        jobs.removeLast();
                        jobs.removeLast();
                        jobs.addLast(new ThenSelectJob(howToBuildJobSeed.apply(job.jobSeed())));
                        return null;
                    }

                    @Override
                    public Void visit(CastSelectJob job) {
                        jobs.removeLast();
                        jobs.removeLast();
                        jobs.addLast(new CastSelectJob(howToBuildJobSeed.apply(job.jobSeed())));
                        return null;
                    }

                    @Override
                    public Void visit(FilterJob job) {
                        jobs.removeLast();
                        jobs.removeLast();
                        jobs.addLast(new FilterJob(howToBuildJobSeed.apply(job.jobSeed())));
                        return null;
                    }

                    @Override
                    public Void visit(OrderJob job) {
                        jobs.removeLast();
                        jobs.removeLast();
                        jobs.addLast(new OrderJob(howToBuildJobSeed.apply(job.jobSeed())));
                        return null;
                    }

                    @Override
                    public Void visit(GroupJob job) {
                        jobs.removeLast();
                        jobs.removeLast();
                        jobs.addLast(new GroupJob(howToBuildJobSeed.apply(job.jobSeed())));
                        return null;
                    }

                    @Override
                    public Void visit(JoinJob job) {
                        jobs.removeLast();
                        jobs.removeLast();
                        jobs.addLast(new JoinJob(howToBuildJobSeed.apply(job.jobSeed())));
                        return null;
                    }

                    @Override
                    public Void visit(UnionJob job) {
                        return null;
                    }

                    @Override
                    public Void visit(LimitJob job) {
                        return null;
                    }

                    @Override
                    public Void visit(CacheJob job) {
                        return null;
                    }

                    @Override
                    public Void visit(FoldJob job) {
                        return null;
                    }
                });

            }
        }
        // Each job receives the context produced by the job before it, and the last job's context
        // is returned.
        for (Job job : jobs) {
            context = job.execute(context);
        }
        return context;
    }

    @Override
    public Job getJob(int index) {
        // LinkedList.get throws IndexOutOfBoundsException for an index outside 0 to size minus
        // one.
        return jobs.get(index);
    }

    @Override
    public Plan clone() {
        // Copies the list but not the jobs, so both plans hold the same job instances; execute on
        // the copy rewrites only the copy's list.
        return new DefaultPlan(new LinkedList<>(jobs));
    }
}
