/*
 * Filters the pending data by turning it into a table, selecting all its columns and adding the
 * seed's conditions, then turning the filtered query into a table as well. The job therefore
 * always ends with hasBuildTable true.
 */
package com.solberix.selector.etl.flow.plan.job;

import com.solberix.selector.api.AnalysisCriteriaBuilder;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.limit.Limit;
import com.solberix.selector.etl.flow.plan.job.type.JobType;
import com.solberix.selector.etl.flow.plan.job.type.JobTypeVisitor;
import com.solberix.selector.etl.flow.schema.Schema;

import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

public class FilterJob extends AbstractJob {
    private JobSeed seed;

    public FilterJob(JobSeed seed) {
        this.seed = seed;
    }

    @Override
    public JobContext execute(JobContext context) {
        // When no table was just built, the pending query is materialized first so the conditions
        // apply to its result; refreshJobContext leaves the context as it is if nothing is
        // selected.
        if (!context.hasBuildTable()) {
            context = refreshJobContext(context);
        }
        Optional<Function<Schema, List<Condition>>> functionOptional = seed.howToGetConditions();
        Function<Schema, List<Condition>> howToGetConditions = functionOptional.orElseThrow(() -> buildIllegalArgumentException("filter lost"));
        context = selectAllFields(context);
        Schema querySchema = context.getQuerySchema();
        // Conditions are built against the query schema made by selectAllFields, whose columns use
        // the table's aliases.
        List<Condition> conditions = howToGetConditions.apply(querySchema);
        AnalysisCriteriaBuilder queryBuilder = context.getQueryBuilder();
        conditions.forEach(queryBuilder::addCondition);
        Optional<Supplier<Limit>> supplierOptional = seed.howToGetLimit();
        supplierOptional.ifPresent(limitSupplier -> queryBuilder.setLimit(limitSupplier.get()));
        context = new JobContext.Builder(context)
                .queryBuilder(queryBuilder)
                .build();
        // Second materialization: the filtered query becomes a table, and the flag is set on the
        // new context.
        context = refreshJobContext(context);
        context.setHasBuildTable(true);
        return context;
    }

    @Override
    public JobSeed jobSeed() {
        return seed;
    }

    @Override
    public JobType jobType() {
        return JobType.FILTER;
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
