/*
 * Turns a seed's select step into a new JobContext. It resolves the selected dimensions against
 * the current schema, builds a query schema from them, and sets that schema's columns as the query
 * builder's dimensions. The seed is only read, and the incoming context is the starting point for
 * the result's builder.
 */
package com.solberix.selector.etl.flow.plan.job;

import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.etl.flow.plan.job.type.JobType;
import com.solberix.selector.etl.flow.plan.job.type.JobTypeVisitor;
import com.solberix.selector.etl.flow.schema.Schema;

import java.util.List;
import java.util.Optional;
import java.util.function.Function;

public class SelectJob extends AbstractJob {

    private JobSeed seed;

    public SelectJob(JobSeed seed) {
        this.seed = seed;
    }

    @Override
    public JobContext execute(JobContext context) {
        // Contexts returned by this job carry hasBuildTable false, so the job after it takes this
        // refresh branch; a context marked true is used unchanged.
        if (!context.hasBuildTable()) {
            context = refreshJobContext(context);
        }
        Optional<Function<Schema, List<Dimension>>> functionOptional = seed.howToGetSelectDimensions();
        // A seed with no select function fails here with IllegalArgumentException, before any new
        // context is built.
        Function<Schema, List<Dimension>> howToGetSelectDimensions = functionOptional.orElseThrow(() -> buildIllegalArgumentException("select fields lost"));
        List<Dimension> selectedDimensions = howToGetSelectDimensions.apply(context.getSchema());
        Schema querySchema = buildQuerySchema(selectedDimensions, context);
        return new JobContext.Builder(context)
                .querySchema(querySchema)
                .queryBuilder(context.getQueryBuilder().setDimensions(querySchema.getAllColumns()))
                .hasBuildTable(false)
                .build();
    }

    @Override
    public JobSeed jobSeed() {
        return seed;
    }

    @Override
    public JobType jobType() {
        return JobType.SELECT;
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
