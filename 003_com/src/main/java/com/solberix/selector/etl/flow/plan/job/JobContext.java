/*
 * Carries the state handed from one job to the next. That state is the current table, its schema,
 * a pending query builder with an optional query schema, the table and column name generators, the
 * dialect, and the function that turns a column list into a schema. Jobs usually derive the next
 * context through the copy Builder and replace only the fields they change. clone gives a copy
 * whose schema, builder and generators are cloned. Three setters change a context in place, so
 * every holder of the same instance sees those changes.
 */
package com.solberix.selector.etl.flow.plan.job;

import com.solberix.api.criterion.Table;
import com.solberix.selector.api.AnalysisCriteriaBuilder;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.etl.flow.schema.Schema;
import com.solberix.selector.etl.helper.ColumnNameGenerator;
import com.solberix.selector.etl.helper.TableNameGenerator;
import com.fr.data.core.db.dialect.Dialect;

import java.util.List;
import java.util.function.Function;

public class JobContext {
    private final Table table;
    private final Schema schema;
    private final AnalysisCriteriaBuilder queryBuilder;
    /**
     * May be null. GroupJob and JoinJob set it to null after building a table, and clone keeps a
     * null value as null.
     */
    private final Schema querySchema;
    private final ColumnNameGenerator columnNameGenerator;
    private final TableNameGenerator tableNameGenerator;
    /**
     * Turns a column list into a schema; GroupJob and JoinJob apply it to the columns of the table
     * they just built.
     */
    private Function<List<Dimension>, Schema> howToCreateSchema;
    private Dialect dialect;
    /**
     * Tells whether table already holds a built result; jobs branch on it to choose between
     * refreshJobContext and selectAllFields before adding their own step.
     */
    private boolean hasBuildTable = false;

    private JobContext(Table table, Dialect dialect, Schema schema, AnalysisCriteriaBuilder queryBuilder,
                       Schema querySchema, ColumnNameGenerator columnNameGenerator,
                       TableNameGenerator tableNameGenerator, Function<List<Dimension>, Schema> howToCreateSchema,
                       boolean hasBuildTable) {
        this.table = table;
        this.dialect = dialect;
        this.schema = schema;
        this.queryBuilder = queryBuilder;
        this.querySchema = querySchema;
        this.columnNameGenerator = columnNameGenerator;
        this.tableNameGenerator = tableNameGenerator;
        this.howToCreateSchema = howToCreateSchema;
        this.hasBuildTable = hasBuildTable;
    }

    public void setHowToCreateSchema(Function<List<Dimension>, Schema> howToCreateSchema) {
        this.howToCreateSchema = howToCreateSchema;
    }

    public Function<List<Dimension>, Schema> howToCreateSchema() {
        return howToCreateSchema;
    }

    public boolean hasBuildTable() {
        return hasBuildTable;
    }

    public void setHasBuildTable(boolean hasBuildTable) {
        this.hasBuildTable = hasBuildTable;
    }

    public ColumnNameGenerator getColumnNameGenerator() {
        return columnNameGenerator;
    }

    public TableNameGenerator getTableNameGenerator() {
        return tableNameGenerator;
    }

    public Table getTable() {
        return table;
    }

    public Dialect getDialect() {
        return dialect;
    }

    public void setDialect(Dialect dialect) {
        this.dialect = dialect;
    }

    public Schema getSchema() {
        return schema;
    }

    public Schema getQuerySchema() {
        return querySchema;
    }

    public AnalysisCriteriaBuilder getQueryBuilder() {
        return queryBuilder;
    }

    /**
     * The table, the dialect and howToCreateSchema are shared with the copy. The schema, query
     * builder, querySchema and both generators are cloned. So schema, queryBuilder and the
     * generators must be non-null here, while only querySchema may be null.
     */
    @Override
    public JobContext clone() {
        return new JobContext.Builder().table(table).dialect(dialect)
                .schema(schema.clone())
                .queryBuilder(queryBuilder.clone())
                .querySchema(querySchema == null ? null : querySchema.clone())
                .columnNameGenerator(columnNameGenerator.clone())
                .tableNameGenerator(tableNameGenerator.clone())
                .hasBuildTable(hasBuildTable)
                .howToCreateSchema(howToCreateSchema)
                .build();
    }

    public static class Builder {
        private Table table;
        private Schema schema;
        private AnalysisCriteriaBuilder queryBuilder;
        private Schema querySchema;
        private ColumnNameGenerator columnNameGenerator;
        private TableNameGenerator tableNameGenerator;
        private Function<List<Dimension>, Schema> howToCreateSchema;
        private Dialect dialect;
        private boolean hasBuildTable = false;

        /**
         * Copies references rather than clones, so the derived context shares its schema, query
         * builder and generators with the old one. hasBuildTable is not copied and starts false
         * unless hasBuildTable is called on this builder. The jobs that need it true set it
         * explicitly.
         */
        public Builder(JobContext context) {
            this.table = context.getTable();
            this.dialect = context.getDialect();
            this.schema = context.getSchema();
            this.queryBuilder = context.getQueryBuilder();
            this.querySchema = context.getQuerySchema();
            this.columnNameGenerator = context.getColumnNameGenerator();
            this.tableNameGenerator = context.getTableNameGenerator();
            this.howToCreateSchema = context.howToCreateSchema();
        }

        /**
         * Every reference starts null and hasBuildTable starts false until a setter assigns them.
         */
        public Builder() {

        }

        public Builder table(Table table) {
            this.table = table;
            return this;
        }

        public Builder dialect(Dialect dialect) {
            this.dialect = dialect;
            return this;
        }

        public Builder schema(Schema schema) {
            this.schema = schema;
            return this;
        }

        public Builder queryBuilder(AnalysisCriteriaBuilder queryBuilder) {
            this.queryBuilder = queryBuilder;
            return this;
        }

        public Builder querySchema(Schema querySchema) {
            this.querySchema = querySchema;
            return this;
        }

        public Builder columnNameGenerator(ColumnNameGenerator columnNameGenerator) {
            this.columnNameGenerator = columnNameGenerator;
            return this;
        }

        public Builder tableNameGenerator(TableNameGenerator tableNameGenerator) {
            this.tableNameGenerator = tableNameGenerator;
            return this;
        }

        public Builder hasBuildTable(boolean hasBuildTable) {
            this.hasBuildTable = hasBuildTable;
            return this;
        }

        public Builder howToCreateSchema(Function<List<Dimension>, Schema> howToCreateSchema) {
            this.howToCreateSchema = howToCreateSchema;
            return this;
        }

        /**
         * No field is checked here; any field left unset is null in the context.
         */
        public JobContext build() {
            return new JobContext(table, dialect, schema, queryBuilder, querySchema,
                    columnNameGenerator, tableNameGenerator, howToCreateSchema, hasBuildTable);
        }
    }
}
