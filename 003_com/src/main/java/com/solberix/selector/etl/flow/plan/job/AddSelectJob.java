/*
 * Appends extra columns to the pending query. Columns come from a seed function that also returns
 * a flag; when the flag is true and the prior job left no built table, the current query is first
 * turned into a table and the columns are recomputed against its schema. After the columns are
 * added, any window column or formula starting with UNNEST makes the job turn the query into a
 * table again, so later jobs select from that table.
 */
package com.solberix.selector.etl.flow.plan.job;

import com.solberix.base.tuple.Pair;
import com.solberix.selector.api.AnalysisCriteriaBuilder;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.limit.Limit;
import com.solberix.selector.etl.flow.plan.job.type.JobType;
import com.solberix.selector.etl.flow.plan.job.type.JobTypeVisitor;
import com.solberix.selector.etl.flow.schema.Schema;
import com.solberix.selector.impl.dimension.BaseWindowDimension;
import com.solberix.selector.impl.dimension.FormulaDimension;
import com.solberix.selector.impl.dimension.WindowDimension;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.IntStream;
import java.util.stream.Stream;

public class AddSelectJob extends AbstractJob {


    private JobSeed seed;

    public AddSelectJob(JobSeed seed) {
        this.seed = seed;
    }

    @Override
    public JobContext execute(JobContext context) {
        boolean hasBuildTable = context.hasBuildTable();
        if (hasBuildTable) {
            // After a built table, the job starts from all of that table's columns so the new
            // columns are added beside them.
            context = selectAllFields(context);
        }
        Optional<Function<Schema, Pair<Boolean, List<Dimension>>>> functionOptional = seed.howToGetAddSelectDimensions();
        Function<Schema, Pair<Boolean, List<Dimension>>> howToGetDimensions = functionOptional.orElseThrow(() -> buildIllegalArgumentException("add select fields lost"));
        Schema querySchema = context.getQuerySchema();
        Pair<Boolean, List<Dimension>> newDimensions = howToGetDimensions.apply(querySchema);
        if (newDimensions.getFirst() && !hasBuildTable) {
            context = refreshJobContext(context);
            context = selectAllFields(context);
            querySchema = context.getQuerySchema();
            // Recomputed because the first result was made against the schema that existed before
            // the table was built.
            newDimensions = howToGetDimensions.apply(querySchema);
        }
        Dimension[] dimensions = newDimensions.getSecond().toArray(new Dimension[0]);
        querySchema.addColumn(dimensions);
        // Reads back the last dimensions.length columns, the ones just added, from the schema.
        // Example: 5 columns plus 2 added gives indices 5 and 6.
        Dimension[] addDimensions = IntStream.range(querySchema.getAllColumns().size() - dimensions.length, querySchema.getAllColumns().size())
                .mapToObj(querySchema::getColumnByIndex)
                .toArray(Dimension[]::new);
        AnalysisCriteriaBuilder queryBuilder = context.getQueryBuilder();
        Stream.of(addDimensions).forEach(queryBuilder::addDimension);
        Optional<Supplier<Limit>> supplierOptional = seed.howToGetLimit();
        supplierOptional.ifPresent(limitSupplier -> queryBuilder.setLimit(limitSupplier.get()));
        // hasBuildTable is reset to false because the added columns so far exist only in the
        // pending query.
        context = new JobContext.Builder(context)
                .querySchema(querySchema)
                .queryBuilder(queryBuilder)
                .hasBuildTable(false)
                .build();
        // Checks the dimensions returned by the seed, not the ones read back from the schema.
        if (needBuildTable(Arrays.asList(dimensions))) {
            context = refreshJobContext(context);
            context.setHasBuildTable(true);
        }
        return context;
    }

    private boolean needBuildTable(List<Dimension> dimensions) {
        return dimensions.stream()
                .anyMatch(dimension -> dimension instanceof BaseWindowDimension
                        || dimension instanceof WindowDimension
                        || (dimension instanceof FormulaDimension && ((FormulaDimension) dimension).getFormula().startsWith("UNNEST")));
    }

    @Override
    public JobSeed jobSeed() {
        return seed;
    }

    @Override
    public JobType jobType() {
        return JobType.ADD_SELECT;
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
