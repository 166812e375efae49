/*
 * Applies a follow-up select. Like a plain select, it resolves dimensions from the seed against
 * the current schema and sets them as the query's dimensions. It also sets an optional row limit
 * from the seed on the same query builder, then passes both on in a new context.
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

public class ThenSelectJob extends AbstractJob {

    private JobSeed seed;

    public ThenSelectJob(JobSeed seed) {
        this.seed = seed;
    }

    @Override
    public JobContext execute(JobContext context) {
        if (!context.hasBuildTable()) {
            context = refreshJobContext(context);
        }
        Optional<Function<Schema, List<Dimension>>> functionOptional = seed.howToGetSelectDimensions();
        // A seed without a select function fails with IllegalArgumentException before the limit is
        // looked at.
        Function<Schema, List<Dimension>> howToGetDimensions = functionOptional.orElseThrow(() -> buildIllegalArgumentException("then select fields lost"));
        Schema querySchema =buildQuerySchema(howToGetDimensions.apply(context.getSchema()), context);
        AnalysisCriteriaBuilder queryBuilder = context.getQueryBuilder();
        Optional<Supplier<Limit>> supplierOptional = seed.howToGetLimit();
        // The supplier is only called when present. With no supplier, setLimit is not called and
        // the builder keeps whatever limit it already had.
        supplierOptional.ifPresent(
                limitSupplier -> queryBuilder.setLimit(limitSupplier.get())
        );
        // The result keeps hasBuildTable false, so the next job that checks it refreshes the
        // context before running.
        return new JobContext.Builder(context)
                .querySchema(querySchema)
                .queryBuilder(queryBuilder
                        .setDimensions(querySchema.getAllColumns())
                ).hasBuildTable(false)
                .build();
    }

    @Override
    public JobSeed jobSeed() {
        return seed;
    }

    @Override
    public JobType jobType() {
        return JobType.THEN_SELECT;
    }

    @Override
    public <T> T accept(JobTypeVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean folding(Job secondJob) {
        return false;
    }
}
