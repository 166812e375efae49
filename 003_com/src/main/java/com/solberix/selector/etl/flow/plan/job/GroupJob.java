/*
 * Builds a grouped, aggregated table from the current job context. The group and summary
 * dimensions come from the seed and are resolved against a query schema, and the engine turns the
 * result into a new table. The returned context points at that table and carries a schema rebuilt
 * from the table's columns. It also holds a fresh query builder over the new table and is marked
 * as having a built table, so the next job starts from the grouped result.
 */
package com.solberix.selector.etl.flow.plan.job;

import com.solberix.api.criterion.Table;
import com.solberix.selector.api.AnalysisCriteriaBuilder;
import com.solberix.selector.api.DirectCoreServiceFactory;
import com.solberix.selector.api.DirectCriteria;
import com.solberix.selector.api.DirectCriteriaBuilder;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.etl.flow.plan.job.type.JobType;
import com.solberix.selector.etl.flow.plan.job.type.JobTypeVisitor;
import com.solberix.selector.etl.flow.schema.Schema;
import com.solberix.selector.translator.helper.DirectCounter;
import com.solberix.selector.translator.helper.ToTableContext;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.Collectors;

public class GroupJob extends AbstractJob {
    private JobSeed seed;

    public GroupJob(JobSeed seed) {
        this.seed = seed;
    }

    @Override
    public JobContext execute(JobContext context) {
        // A context whose table is not built yet first goes through the inherited
        // refreshJobContext, so groups and summaries below are taken from the refreshed schema and
        // table.
        if (!context.hasBuildTable()) {
            context = refreshJobContext(context);
        }
        // Both the group and the summary strategies are required; if the seed lacks either, the
        // exception built here is thrown before any query work starts.
        Function<Schema, List<Dimension>> howToGetGroups = seed.howToGetGroups().orElseThrow(() -> buildIllegalArgumentException("groupBy lost fields"));
        BiFunction<Schema, List<Dimension>, List<Dimension>> howToGetSummaryDimensions = seed.howToGetSummaries().orElseThrow(() -> buildIllegalArgumentException("summary lost fields"));
        List<Dimension> groups = howToGetGroups.apply(context.getSchema());
        // Summaries are derived from the schema plus the groups already computed, so the groups
        // must be resolved first.
        List<Dimension> summaries = howToGetSummaryDimensions.apply(context.getSchema(), groups);
        // Groups come first and summaries after them, and the query schema is built from the list
        // in that order.
        List<Dimension> newDimensions = new ArrayList<>(groups);
        newDimensions.addAll(summaries);
        Schema querySchema = buildQuerySchema(newDimensions, context);
        // Each group and summary is looked up again by alias in the query schema, so the criteria
        // use that schema's columns rather than the original dimension objects.
        List<Dimension> groupDimensions = groups.stream().map((group) -> (querySchema.getColumnByName(group.getAlias()))).collect(Collectors.toList());
        List<Dimension> summaryDimensions = summaries.stream().map((summary) -> querySchema.getColumnByName(summary.getAlias())).collect(Collectors.toList());
        DirectCriteriaBuilder builder = new DirectCriteriaBuilder().setDimensions(groupDimensions).setSummaries(summaryDimensions).setTable(context.getTable());
        // The limit is optional; when it is present, its supplier is called once here and the
        // result goes into the criteria.
        seed.howToGetLimit().ifPresent(limitSupplier -> builder.setLimit(limitSupplier.get()));
        DirectCriteria groupCriteria = builder.build();
        ToTableContext toTableContext = new ToTableContext()
                .setCounter(new DirectCounter())
                .setDialect(context.getDialect())
                .setAnalysis(true);
        // A new name is drawn from the context's table name generator on each run, and the
        // analysis flag and a fresh DirectCounter go with the dialect into the conversion context.
        Table newTable = DirectCoreServiceFactory.engine().toTable(groupCriteria,
                toTableContext,
                context.getTableNameGenerator().generate()).getTable();
        // The copy builder keeps the dialect and the generators of the input context, clears
        // querySchema and sets hasBuildTable, so the next job treats the new table as its base.
        return new JobContext.Builder(context)
                .table(newTable)
                .schema(context.howToCreateSchema().apply(querySchema.getAllColumnForNewSchema()))
                .querySchema(null)
                .queryBuilder(new AnalysisCriteriaBuilder()
                        .setTable(newTable)
                )
                .hasBuildTable(true)
                .build();
    }

    @Override
    public JobSeed jobSeed() {
        return seed;
    }

    @Override
    public JobType jobType() {
        return JobType.GROUP;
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
