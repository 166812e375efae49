/*
 * Applies the seed's required limit to the pending query of the current context, then refreshes
 * the context and marks it as having a built table. An incoming context that already has a built
 * table passes through selectAllFields first.
 */
package com.solberix.selector.etl.flow.plan.job;

import com.solberix.selector.api.limit.Limit;
import com.solberix.selector.etl.flow.plan.job.type.JobType;
import com.solberix.selector.etl.flow.plan.job.type.JobTypeVisitor;

import java.util.Optional;
import java.util.function.Supplier;

public class LimitJob extends AbstractJob {
    private JobSeed seed;

    public LimitJob(JobSeed seed) {
        this.seed = seed;
    }


    @Override
    public JobContext execute(JobContext context) {
        if (context.hasBuildTable()) {
            context = selectAllFields(context);
        }
        Optional<Supplier<Limit>> limitSupplierOptional = seed.howToGetLimit();
        Supplier<Limit> limitSupplier = limitSupplierOptional.orElseThrow(() -> buildIllegalArgumentException("limit lost"));
        // The value returned by setLimit becomes the query builder of the new context, and the
        // copy builder leaves hasBuildTable false at this point.
        context = new JobContext.Builder(context)
                .queryBuilder(context.getQueryBuilder().setLimit(limitSupplier.get()))
                .build();
        context = refreshJobContext(context);
        // Set on the context returned by refreshJobContext, so the next job sees a built table.
        context.setHasBuildTable(true);
        return context;
    }

    @Override
    public JobSeed jobSeed() {
        return seed;
    }

    @Override
    public JobType jobType() {
        return JobType.LIMIT;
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
