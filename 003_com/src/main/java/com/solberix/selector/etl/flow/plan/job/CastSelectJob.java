/*
 * Replaces the pending query's column list with dimensions from the seed, chosen against the query
 * schema when one exists and otherwise against the base schema. It does not build a table; it only
 * resets hasBuildTable to false so later jobs treat the query as pending.
 */
package com.solberix.selector.etl.flow.plan.job;

import com.solberix.selector.api.AnalysisCriteriaBuilder;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.limit.Limit;
import com.solberix.selector.etl.flow.plan.job.type.JobType;
import com.solberix.selector.etl.flow.plan.job.type.JobTypeVisitor;
import com.solberix.selector.etl.flow.schema.Schema;

import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

public class CastSelectJob extends AbstractJob {
    private JobSeed seed;

    public CastSelectJob(JobSeed seed) {
        this.seed = seed;
    }

    @Override
    public JobContext execute(JobContext context) {
        Optional<Function<Schema, List<Dimension>>> functionOptional = seed.howToGetSelectDimensions();
        Function<Schema, List<Dimension>> howToGetDimensions = functionOptional.orElseThrow(() -> buildIllegalArgumentException("cast select fields lost"));
        // The query schema is null right after refreshJobContext or CacheJob has run, and that is
        // when the base schema is used.
        Schema querySchema = buildQuerySchema(howToGetDimensions.apply(context.getQuerySchema() != null ? context.getQuerySchema() : context.getSchema()), context);
        AnalysisCriteriaBuilder queryBuilder = context.getQueryBuilder();
        Optional<Supplier<Limit>> supplierOptional = seed.howToGetLimit();
        // A limit supplier in the seed, such as one DefaultPlan merges from a trailing LimitJob,
        // is applied to the same builder.
        supplierOptional.ifPresent(limitSupplier -> queryBuilder.setLimit(limitSupplier.get()));
        return new JobContext.Builder(context)
                .querySchema(querySchema)
                .queryBuilder(queryBuilder.setDimensions(querySchema.getAllColumns()))
                .hasBuildTable(false)
                .build();
    }

    @Override
    public JobSeed jobSeed() {
        return seed;
    }

    @Override
    public JobType jobType() {
        return JobType.CAST_SELECT;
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
