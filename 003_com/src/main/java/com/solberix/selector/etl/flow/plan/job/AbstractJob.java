/*
 * Shared base for plan jobs, giving them helpers to rebuild the query's column list from the
 * current schema and to turn the pending query into a new table that later jobs select from.
 * Subclasses implement accept for visitor dispatch.
 */
package com.solberix.selector.etl.flow.plan.job;

import com.solberix.api.criterion.Table;
import com.solberix.selector.api.AnalysisCriteriaBuilder;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.etl.flow.helper.ETLToTableHelper;
import com.solberix.selector.etl.flow.plan.job.type.JobTypeVisitor;
import com.solberix.selector.etl.flow.schema.Schema;
import com.solberix.utils.CollectionUtils;

import java.util.List;
import java.util.stream.Collectors;

public abstract class AbstractJob implements Job {
    /**
     * Delegates to the schema factory carried in the context, so every job builds schemas the same
     * way.
     */
    Schema buildQuerySchema(List<Dimension> dimensions, JobContext context) {
        return context.howToCreateSchema().apply(dimensions);
    }

    /**
     * 把当前 schema 的所有列作为普通字段选入查询.
     */
    public JobContext selectAllFields(JobContext context) {
        List<Dimension> dimensions = context.getSchema().getAllColumnForNewSchema();
        Schema querySchema = context.howToCreateSchema().apply(dimensions);
        AnalysisCriteriaBuilder queryBuilder = context.getQueryBuilder();
        // Each column is re-selected as a plain field whose name and alias are both the column's
        // alias.
        List<Dimension> selectedDimensions = querySchema.getAllColumns().stream()
                .map(dimension -> BaseDimensions.field(dimension.getAlias(), dimension.getType(), dimension.getAlias()))
                .collect(Collectors.toList());
        return new JobContext.Builder(context)
                .querySchema(querySchema)
                .queryBuilder(queryBuilder.setDimensions(selectedDimensions))
                .build();
    }

    JobContext refreshJobContext(JobContext context) {
        // With nothing selected there is no query to turn into a table, so the context comes back
        // unchanged.
        if (CollectionUtils.isEmpty(context.getQueryBuilder().getDimensions())) {
            return context;
        }
        // Builds the pending query into a Table under a fresh name from the table name generator,
        // using the context's dialect.
        Table table = ETLToTableHelper.toTable(context.getQueryBuilder().build(), context.getTableNameGenerator().generate(), context.getDialect());
        // Starts from an empty Builder, so only the fields set below carry over: the new schema
        // comes from the old query schema's columns, the query schema is cleared, and the query
        // builder reads from the new table.
        return new JobContext.Builder()
                .table(table)
                .dialect(context.getDialect())
                .schema(context.howToCreateSchema().apply(context.getQuerySchema().getAllColumnForNewSchema()))
                .querySchema(null)
                .queryBuilder(new AnalysisCriteriaBuilder().setTable(table))
                .tableNameGenerator(context.getTableNameGenerator())
                .columnNameGenerator(context.getColumnNameGenerator())
                .howToCreateSchema(context.howToCreateSchema())
                .build();
    }

    IllegalArgumentException buildIllegalArgumentException(String msg) {
        return new IllegalArgumentException("[DIRECT-ETL] " + msg);
    }

    @Override
    public abstract <T> T accept(JobTypeVisitor<T> visitor);
}
