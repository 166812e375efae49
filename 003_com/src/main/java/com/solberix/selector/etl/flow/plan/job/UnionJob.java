/*
 * Unions the current table with tables taken from the seed. The seed's function gets the current
 * table and the context's name generator, and returns the tables to append plus union metadata.
 * ETLUnionHelper turns these into a new table and schema. The returned context starts a fresh
 * query builder over that table instead of extending the old query.
 */
package com.solberix.selector.etl.flow.plan.job;

import com.solberix.api.criterion.Table;
import com.solberix.base.tuple.Pair;
import com.solberix.impl.operator.union.UnionEtlMeta;
import com.solberix.selector.api.AnalysisCriteriaBuilder;
import com.solberix.selector.etl.flow.helper.ETLUnionHelper;
import com.solberix.selector.etl.flow.plan.job.type.JobType;
import com.solberix.selector.etl.flow.plan.job.type.JobTypeVisitor;
import com.solberix.selector.etl.flow.schema.Schema;
import com.solberix.selector.etl.helper.TableNameGenerator;

import java.util.List;
import java.util.Optional;
import java.util.function.BiFunction;

public class UnionJob extends AbstractJob {
    private JobSeed seed;

    public UnionJob(JobSeed seed) {
        this.seed = seed;
    }

    @Override
    public JobContext execute(JobContext context) {
        if (!context.hasBuildTable()) {
            context = refreshJobContext(context);
        }
        Optional<BiFunction<Table, TableNameGenerator, Pair<List<Table>, UnionEtlMeta>>> functionOptional = seed.howToGetUnionInfo();
        // A seed without union info fails with IllegalArgumentException before any helper is
        // built.
        BiFunction<Table, TableNameGenerator, Pair<List<Table>, UnionEtlMeta>> howToGetUnionInfo = functionOptional.orElseThrow(() -> buildIllegalArgumentException("union lost info"));
        Table leftTable = context.getTable();
        Pair<List<Table>, UnionEtlMeta> unionInfo = howToGetUnionInfo.apply(leftTable, context.getTableNameGenerator());
        // The left and right tables are passed as suppliers that return values already computed
        // above, together with the metadata from the same pair.
        ETLUnionHelper.UnionTable unionTable = new ETLUnionHelper(context.getTableNameGenerator(), context.getSchema()).handleUnion(
                () -> leftTable,
                unionInfo::getFirst,
                unionInfo.getSecond()
        );
        Schema querySchema = unionTable.getSchema();
        // The query schema is cleared and hasBuildTable is set true, so the next job's check skips
        // refreshJobContext and works on this context as built, with a clone of the union schema.
        return new JobContext.Builder(context)
                .table(unionTable.getTable())
                .schema(querySchema.clone())
                .querySchema(null)
                .queryBuilder(new AnalysisCriteriaBuilder().setTable(unionTable.getTable()))
                .hasBuildTable(true)
                .build();
    }

    @Override
    public JobSeed jobSeed() {
        return seed;
    }

    @Override
    public JobType jobType() {
        return JobType.UNION;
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
