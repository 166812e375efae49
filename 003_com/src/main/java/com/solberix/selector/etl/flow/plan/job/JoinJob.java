/*
 * Joins the current table with a second table described by the seed. The join strategy receives a
 * freshly generated table name and returns the right-hand table and the join information.
 * ETLJoinHelper combines these with the current table into a new table and schema. As in GroupJob,
 * that table becomes the base of the returned context, with querySchema cleared and hasBuildTable
 * set.
 */
package com.solberix.selector.etl.flow.plan.job;

import com.solberix.api.criterion.Table;
import com.solberix.base.tuple.Pair;
import com.solberix.impl.operator.join.MultiJoinInfo;
import com.solberix.selector.api.AnalysisCriteriaBuilder;
import com.solberix.selector.etl.flow.helper.ETLJoinHelper;
import com.solberix.selector.etl.flow.plan.job.type.JobType;
import com.solberix.selector.etl.flow.plan.job.type.JobTypeVisitor;
import com.solberix.selector.etl.flow.schema.Schema;
import com.fr.log.FineLoggerFactory;

import java.util.function.Function;

public class JoinJob extends AbstractJob {
    private JobSeed seed;

    public JoinJob(JobSeed seed) {
        this.seed = seed;
    }

    @Override
    public JobContext execute(JobContext context) {
        if (!context.hasBuildTable()) {
            context = refreshJobContext(context);
        }
        // The join strategy is required; a seed without one makes this job throw before any table
        // name is drawn.
        Function<String, Pair<Table, MultiJoinInfo>> howToGetJoinInfo = seed.howToGetJoinInfo().orElseThrow(() -> buildIllegalArgumentException("join lost info"));
        Pair<Table, MultiJoinInfo> joinInfoPair = howToGetJoinInfo.apply(context.getTableNameGenerator().generate());
        // Held in a local because context is reassigned above and so cannot be captured by the
        // lambda below.
        Table leftTable = context.getTable();
        // The helper receives the context's name generator, schema factory and schema, and the
        // seed's limit supplier is passed on as an Optional that may be empty.
        ETLJoinHelper.JoinTable joinTable = new ETLJoinHelper(context.getTableNameGenerator(), context.howToCreateSchema(), context.getSchema(), seed.howToGetLimit())
                .handleJoin(() -> leftTable, joinInfoPair::getFirst, joinInfoPair.getSecond(), context.getDialect());
        Schema querySchema = joinTable.getSchema();
        // Logged at debug level with the join type and the joined schema, for tracing each join
        // step.
        FineLoggerFactory.getLogger().debug("[DIRECT-ETL] Join job: \n" +
                " [type]: {} \n [joined schema]: {}", joinInfoPair.getSecond().getJoinType(), querySchema.toString());
        return new JobContext.Builder(context)
                .table(joinTable.getTable())
                .schema(context.howToCreateSchema().apply(querySchema.getAllColumnForNewSchema()))
                .querySchema(null)
                .queryBuilder(new AnalysisCriteriaBuilder().setTable(joinTable.getTable()))
                .hasBuildTable(true)
                .build();
    }


    @Override
    public JobSeed jobSeed() {
        return seed;
    }

    @Override
    public JobType jobType() {
        return JobType.JOIN;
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
