/*
 * Builds a query lazily. Each fluent method wraps its lambdas in a JobSeed, queues a job on the
 * plan and returns the frame. Nothing runs until tableCollector calls executePlan, which runs the
 * plan against the shared JobContext, replaces that context with the plan's result and then
 * initializes the plan. The context holds the current table, dialect, schema, query builder and
 * name generators. The jobs read it through their Schema-based lambdas, so those lambdas see the
 * schema as it stands when the job runs, not when it was queued.
 */
package com.solberix.selector.etl.flow;

import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.entity.CacheEntity;
import com.solberix.base.tuple.Pair;
import com.solberix.impl.operator.join.MultiJoinInfo;
import com.solberix.impl.operator.union.UnionEtlMeta;
import com.solberix.perform.PerformPoint;
import com.solberix.selector.api.AnalysisCriteriaBuilder;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.limit.Limit;
import com.solberix.selector.api.order.Order;
import com.solberix.selector.etl.flow.collector.DataCollector;
import com.solberix.selector.etl.flow.collector.SqlDataCollector;
import com.solberix.selector.etl.flow.collector.SqlTableCollector;
import com.solberix.selector.etl.flow.collector.TableCollector;
import com.solberix.selector.etl.flow.helper.ETLToTableHelper;
import com.solberix.selector.etl.flow.plan.Plan;
import com.solberix.selector.etl.flow.plan.job.AddSelectJob;
import com.solberix.selector.etl.flow.plan.job.CacheJob;
import com.solberix.selector.etl.flow.plan.job.CastSelectJob;
import com.solberix.selector.etl.flow.plan.job.FilterJob;
import com.solberix.selector.etl.flow.plan.job.GroupJob;
import com.solberix.selector.etl.flow.plan.job.JobContext;
import com.solberix.selector.etl.flow.plan.job.JobSeed;
import com.solberix.selector.etl.flow.plan.job.JoinJob;
import com.solberix.selector.etl.flow.plan.job.LimitJob;
import com.solberix.selector.etl.flow.plan.job.OrderJob;
import com.solberix.selector.etl.flow.plan.job.SelectJob;
import com.solberix.selector.etl.flow.plan.job.ThenSelectJob;
import com.solberix.selector.etl.flow.plan.job.UnionJob;
import com.solberix.selector.etl.flow.schema.ETLSchema;
import com.solberix.selector.etl.flow.schema.Schema;
import com.solberix.selector.etl.helper.ColumnNameGenerator;
import com.solberix.selector.etl.helper.TableNameGenerator;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.record.analyzer.EnableMetrics;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * T is the concrete frame type, and each builder method casts this to T, so a subclass must
 * declare itself as T, as DefaultQueryFrame does.
 */
@EnableMetrics
public abstract class AbstractQueryFrame<T extends AbstractQueryFrame<T>> implements QueryFrame<T> {
    /**
     * Replaced wholesale each time the plan executes, and mutated in place by setDialect.
     */
    protected JobContext context;
    /**
     * Holds the queued jobs; copies of this frame get a clone of it.
     */
    protected Plan plan;

    @Deprecated
    AbstractQueryFrame(Table rootTable, Dialect dialect, Plan plan) {
        // Passing a null schema function makes initJobContext fall back to the ETLSchema default.
        this(rootTable, dialect, plan, null);
    }

    AbstractQueryFrame(Table rootTable, Dialect dialect, Plan plan, Function<List<Dimension>, Schema> howToCreateSchema) {
        // Null generators are replaced with fresh ColumnNameGenerator and TableNameGenerator
        // instances in initJobContext.
        this(rootTable, dialect, plan, howToCreateSchema, null, null);
    }

    AbstractQueryFrame(Table rootTable, Dialect dialect, Plan plan, ColumnNameGenerator columnNameGenerator, TableNameGenerator tableNameGenerator) {
        this(rootTable, dialect, plan, null, columnNameGenerator, tableNameGenerator);
    }

    AbstractQueryFrame(Table rootTable, Dialect dialect, Plan plan, Function<List<Dimension>, Schema> howToCreateSchema, ColumnNameGenerator columnNameGenerator, TableNameGenerator tableNameGenerator) {
        this.plan = plan;
        initJobContext(rootTable, dialect, howToCreateSchema, columnNameGenerator, tableNameGenerator);
    }

    /**
     * Reuses an existing context as given; copy constructors in subclasses use this with cloned
     * context and plan.
     */
    AbstractQueryFrame(JobContext context, Plan plan) {
        this.context = context;
        this.plan = plan;
    }

    private void initJobContext(Table rootTable, Dialect dialect, Function<List<Dimension>, Schema> howToCreateSchema, ColumnNameGenerator columnNameGenerator, TableNameGenerator tableNameGenerator) {
        // Each root field becomes a field dimension, with the field's name passed both as the
        // first and as the third argument.
        List<Dimension> dimensions = rootTable.getFields().stream().map(field -> BaseDimensions.field(field.getName(), field.getType(), field.getName())).collect(Collectors.toList());
        // The resolved generator goes into its own variable so the default schema lambda below
        // captures the non-null one, not the possibly null parameter.
        ColumnNameGenerator finalColumnNameGenerator = Optional.ofNullable(columnNameGenerator).orElseGet(ColumnNameGenerator::new);
        tableNameGenerator = Optional.ofNullable(tableNameGenerator).orElseGet(TableNameGenerator::new);
        // The default schema copies the dimension list and takes column names from the same
        // generator that is stored in the context.
        howToCreateSchema = Optional.ofNullable(howToCreateSchema).orElse(ds -> ETLSchema.create(new ArrayList<>(ds), finalColumnNameGenerator::generate));
        // The context starts with hasBuildTable true and no query schema, so the root table counts
        // as an already built table until a job changes that.
        this.context = new JobContext.Builder()
                .table(rootTable)
                .dialect(dialect)
                .schema(howToCreateSchema.apply(new ArrayList<>(dimensions)))
                .querySchema(null)
                .queryBuilder(new AnalysisCriteriaBuilder().setTable(rootTable))
                .columnNameGenerator(finalColumnNameGenerator)
                .tableNameGenerator(tableNameGenerator)
                .howToCreateSchema(howToCreateSchema)
                .hasBuildTable(true)
                .build();
    }

    @Override
    public T select(List<Dimension> dimensions) {
        SelectJob selectJob = new SelectJob(new JobSeed.Builder()
                .howToGetSelectDimensions(schema -> dimensions)
                .build());
        this.plan.addJob(selectJob);
        return (T) this;
    }

    /**
     * Unlike select, the dimensions are computed from the schema when the job runs.
     */
    @Override
    public T thenSelect(Function<Schema, List<Dimension>> howToGetDimensions) {
        ThenSelectJob thenSelectJob = new ThenSelectJob(new JobSeed.Builder()
                .howToGetSelectDimensions(howToGetDimensions)
                .build());
        this.plan.addJob(thenSelectJob);
        return (T) this;
    }

    @Override
    public T addSelect(Function<Schema, Pair<Boolean, List<Dimension>>> howToGetDimensions) {
        AddSelectJob addSelectJob = new AddSelectJob(new JobSeed.Builder()
                .howToGetAddSelectDimensions(howToGetDimensions)
                .build());
        this.plan.addJob(addSelectJob);
        return (T) this;
    }

    @Override
    public T castSelect(Function<Schema, List<Dimension>> howToGetDimensions) {
        CastSelectJob castSelectJob = new CastSelectJob(new JobSeed.Builder()
                .howToGetSelectDimensions(howToGetDimensions)
                .build());
        this.plan.addJob(castSelectJob);
        return (T) this;
    }

    @Override
    public T filter(Function<Schema, List<Condition>> howToGetConditions) {
        FilterJob filterJob = new FilterJob(new JobSeed.Builder()
                .howToGetConditions(howToGetConditions)
                .build());
        this.plan.addJob(filterJob);
        return (T) this;
    }

    @Override
    public T order(Function<Schema, List<Order>> howToGetOrders) {
        OrderJob orderJob = new OrderJob(new JobSeed.Builder()
                .howToGetOrders(howToGetOrders)
                .build());
        this.plan.addJob(orderJob);
        return (T) this;
    }

    @Override
    public T groupBy(Function<Schema, List<Dimension>> howToGetGroups, BiFunction<Schema, List<Dimension>, List<Dimension>> howToGetSummaries) {
        GroupJob groupJob = new GroupJob(new JobSeed.Builder()
                .howToGetGroups(howToGetGroups)
                .howToGetSummaries(howToGetSummaries)
                .build());
        this.plan.addJob(groupJob);
        return (T) this;
    }

    @Override
    public T join(Function<String, Table> howToGetRightTable, MultiJoinInfo joinInfo) {
        JoinJob joinJob = new JoinJob(new JobSeed.Builder()
                .howToGetJoinInfo(tableName -> new Pair<>(howToGetRightTable.apply(tableName), joinInfo))
                .build());
        this.plan.addJob(joinJob);
        return (T) this;
    }

    @Override
    public T union(BiFunction<Table, TableNameGenerator, Pair<List<Table>, UnionEtlMeta>> howToGetUnionInfo) {
        UnionJob unionJob = new UnionJob(new JobSeed.Builder()
                .howToGetUnionInfo(howToGetUnionInfo)
                .build());
        this.plan.addJob(unionJob);
        return (T) this;
    }

    @Override
    public T limit(Limit limit) {
        LimitJob limitJob = new LimitJob(new JobSeed.Builder()
                .howToGetLimit(() -> limit)
                .build());
        this.plan.addJob(limitJob);
        return (T) this;
    }

    @Override
    public T cache(CacheEntity cacheEntity, List<Dimension> dimensionList) {
        CacheJob cacheJob = new CacheJob(new JobSeed.Builder()
                .howToGetEntity(() -> cacheEntity)
                .howToGetSelectDimensions(schema -> dimensionList)
                .build());
        this.plan.addJob(cacheJob);
        return (T) this;
    }

    @PerformPoint(stage = "PLAN_BUILD")
    @Override
    public TableCollector tableCollector() {
        // Every call runs the queued jobs, so dataCollector and collectAsTable paths all execute
        // the plan through here.
        executePlan();
        // When the jobs leave only a query and no built table, the query is turned into a table
        // under a freshly generated name in the current dialect.
        if (!context.hasBuildTable()) {
            /*计划未建表时,先把查询转成表*/
            Table table = ETLToTableHelper.toTable(context.getQueryBuilder().build(), context.getTableNameGenerator().generate(), getDialect());
            return new SqlTableCollector(table);
        } else {
            return new SqlTableCollector(context.getTable());
        }
    }

    @Override
    public DataCollector dataCollector(boolean superMatch) {
        // Goes through tableCollector, so it also runs the plan; superMatch is passed to the
        // collector unchanged.
        return new SqlDataCollector(tableCollector().collectAsTable(), superMatch);
    }

    @Override
    public DataCollector dataCollector(boolean superMatch, boolean hasDirectToSpiderStep) {
        return new SqlDataCollector(tableCollector().collectAsTable(), superMatch, hasDirectToSpiderStep);
    }

    @Override
    public Table getRootTable() {
        return context.getTable();
    }

    @Override
    public Dialect getDialect() {
        return context.getDialect();
    }

    @Override
    public T setDialect(Dialect dialect) {
        // Changes the shared context in place, so jobs that run later see the new dialect.
        this.context.setDialect(dialect);
        return (T) this;
    }

    private void executePlan() {
        // The result context must be stored before initialize is called on the plan, so the frame
        // keeps what the jobs produced.
        this.context = plan.execute(context);
        plan.initialize();
    }
}
