/*
 * Switches the flow to read from a cache entity: the entity becomes the table, and a schema built
 * from the seed's select dimensions becomes the base schema for later jobs.
 */
package com.solberix.selector.etl.flow.plan.job;

import com.solberix.api.criterion.entity.CacheEntity;
import com.solberix.selector.api.AnalysisCriteriaBuilder;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.etl.flow.plan.job.type.JobType;
import com.solberix.selector.etl.flow.plan.job.type.JobTypeVisitor;
import com.solberix.selector.etl.flow.schema.Schema;

import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

public class CacheJob extends AbstractJob {
    private JobSeed seed;

    public CacheJob(JobSeed seed) {
        this.seed = seed;
    }

    @Override
    public JobContext execute(JobContext context) {
        // The seed's entity supplier is cast to CacheEntity; a supplier giving any other type
        // fails here with ClassCastException.
        CacheEntity cacheEntity = (CacheEntity) ((Supplier<?>) seed.howToGetEntity()
                .orElseThrow(() -> buildIllegalArgumentException("cache entity lost")))
                .get();
        Optional<Function<Schema, List<Dimension>>> functionOptional = seed.howToGetSelectDimensions();
        // A missing select-dimension function is reported with the same cache entity lost message.
        Function<Schema, List<Dimension>> howToGetSelectDimensions = functionOptional.orElseThrow(() -> buildIllegalArgumentException("cache entity lost"));
        // Dimensions are chosen from the base schema, ignoring any pending query schema.
        Schema querySchema = buildQuerySchema(howToGetSelectDimensions.apply(context.getSchema()), context);
        // hasBuildTable is true, so a following AddSelectJob or FilterJob first selects all
        // columns of the entity instead of building a table.
        return new JobContext.Builder(context)
                .table(cacheEntity)
                .schema(querySchema.clone())
                .querySchema(null)
                .queryBuilder(new AnalysisCriteriaBuilder().setTable(cacheEntity))
                .hasBuildTable(true)
                .build();
    }

    @Override
    public JobSeed jobSeed() {
        return seed;
    }

    @Override
    public JobType jobType() {
        return JobType.CACHE;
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
