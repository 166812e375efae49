/*
 * Reads the seed's filter, group, summary and limit functions, putting in a limit supplier that
 * yields null and a filter function that yields an empty list when those are absent. A group
 * function without a summary function raises IllegalArgumentException. execute returns null, and
 * folding returns false for every job. It implements Job directly rather than extending
 * AbstractJob, so its error message has no [DIRECT-ETL] prefix.
 */
package com.solberix.selector.etl.flow.plan.job;

import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.limit.Limit;
import com.solberix.selector.etl.flow.plan.job.type.JobType;
import com.solberix.selector.etl.flow.plan.job.type.JobTypeVisitor;
import com.solberix.selector.etl.flow.schema.Schema;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Supplier;

public class FoldJob implements Job {

    private LinkedList<Job> foldedJobs = new LinkedList<>();

    private JobSeed seed;

    public FoldJob(JobSeed seed) {
        this.seed = seed;
    }

    @Override
    public JobContext execute(JobContext context) {
        seed.howToGetSelectDimensions();
        Optional<Function<Schema, List<Condition>>> filterOptional = seed.howToGetConditions();
        Optional<Function<Schema, List<Dimension>>> groupByOptional = seed.howToGetGroups();
        Optional<BiFunction<Schema, List<Dimension>, List<Dimension>>> summaryOptional = seed.howToGetSummaries();
        Optional<Supplier<Limit>> limitOptional = seed.howToGetLimit();
        // Defaults used when the seed has no limit or no conditions.
        Supplier<Limit> howToGetLimit = () -> null;
        Function<Schema, List<Condition>> howToGetFilters = schema -> Collections.emptyList();
        if (limitOptional.isPresent()) {

            howToGetLimit = limitOptional.get();
        }
        if (filterOptional.isPresent()) {
            howToGetFilters = filterOptional.get();
        }
        if (groupByOptional.isPresent()) {
            Function<Schema, List<Dimension>> howToGetGroups = groupByOptional.get();
            // A seed with groups but no summary function fails here.
            BiFunction<Schema, List<Dimension>, List<Dimension>> howToGetSummaries = summaryOptional.orElseThrow(() -> new IllegalArgumentException("summary lost fields"));
        }

        return null;
    }

    @Override
    public JobSeed jobSeed() {
        return seed;
    }

    @Override
    public JobType jobType() {
        return JobType.FOLD;
    }

    @Override
    public <T> T accept(JobTypeVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean folding(Job job) {
        return false;
    }
}
