/*
 * Adds the seed's required orders to the pending query, plus its limit when one is present. The
 * orders are resolved against the query schema rather than the main schema. The context is then
 * refreshed and marked as built. An incoming context that already has a built table passes through
 * selectAllFields first.
 */
package com.solberix.selector.etl.flow.plan.job;

import com.solberix.selector.api.AnalysisCriteriaBuilder;
import com.solberix.selector.api.limit.Limit;
import com.solberix.selector.api.order.Order;
import com.solberix.selector.etl.flow.plan.job.type.JobType;
import com.solberix.selector.etl.flow.plan.job.type.JobTypeVisitor;
import com.solberix.selector.etl.flow.schema.Schema;

import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

public class OrderJob extends AbstractJob {
    private JobSeed seed;

    public OrderJob(JobSeed seed) {
        this.seed = seed;
    }

    @Override
    public JobContext execute(JobContext context) {
        if (context.hasBuildTable()) {
            context = selectAllFields(context);
        }
        Function<Schema, List<Order>> howToGetOrders = seed.howToGetOrders()
                .orElseThrow(() -> buildIllegalArgumentException("order lost"));
        // Held in a local so that the limit lambda can capture it, since context is reassigned.
        // The results of setLimit and setOrders are discarded, so both take effect only through
        // this builder object, which the incoming context also holds.
        AnalysisCriteriaBuilder queryBuilder = context.getQueryBuilder();
        Optional<Supplier<Limit>> supplierOptional = seed.howToGetLimit();
        supplierOptional.ifPresent((limitSupplier) -> queryBuilder.setLimit(limitSupplier.get()));
        // Orders come from getQuerySchema. GroupJob and JoinJob leave it null, and contexts built
        // by them reach this line only after selectAllFields has run.
        List<Order> orders = howToGetOrders.apply(context.getQuerySchema());
        queryBuilder.setOrders(orders);
        Schema querySchema = context.getQuerySchema();
        context = new JobContext.Builder(context)
                .querySchema(querySchema)
                .queryBuilder(queryBuilder)
                .hasBuildTable(false)
                .build();
        context = refreshJobContext(context);
        // Set after the refresh because the context was built with hasBuildTable false, so the
        // returned context reports a built table.
        context.setHasBuildTable(true);
        return context;
    }

    @Override
    public JobSeed jobSeed() {
        return seed;
    }

    @Override
    public JobType jobType() {
        return JobType.ORDER;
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
