/*
 * Supplies the parser with its tablespace, default schema, parser config and a validator. Table
 * names are resolved straight from the transaction rather than through the validator's catalog.
 * The validator is stored in a field after the first call and reused for every later statement
 * parsed with this context.
 */
package com.lorbenex.polars.sql.calcite;

import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.model.TableDoesNotExistException;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.schema.TableIdentifier;

import java.util.Collections;
import java.util.Optional;
import java.util.Properties;

import org.apache.calcite.config.CalciteConnectionConfigImpl;
import org.apache.calcite.config.CalciteConnectionProperty;
import org.apache.calcite.jdbc.CalciteSchema;
import org.apache.calcite.prepare.CalciteCatalogReader;
import org.apache.calcite.sql.SqlIdentifier;
import org.apache.calcite.sql.fun.SqlStdOperatorTable;
import org.apache.calcite.sql.parser.SqlParser;
import org.apache.calcite.sql.type.SqlTypeFactoryImpl;
import org.apache.calcite.sql.validate.SqlValidator;

/**
 * For statements that name their objects but read no table through the validator, such as DDL.
 * Its validator knows no tables and serves only to derive column types; it is built on first use.
 * Tables named by the statement are still read from the transaction.
 */
class ContextWithoutMeta implements CalciteParserContext {
    private final Transaction txn;
    private final String tablespace;
    private final String defaultSchema;
    private final SqlParser.Config config;
    /**
     * Null until validator() first runs, then kept.
     */
    private SqlValidator validator;

    ContextWithoutMeta(Transaction txn,
                       String tablespace,
                       String defaultSchema,
                       SqlParser.Config config) {
        this.txn = txn;
        this.tablespace = tablespace;
        this.defaultSchema = defaultSchema;
        this.config = config;
    }

    @Override
    public String getTablespace() {
        return tablespace;
    }

    @Override
    public String getDefaultSchema() {
        return defaultSchema;
    }

    /**
     * Statements without metadata are never optimized.
     */
    @Override
    public boolean useOptimize() {
        return false;
    }

    @Override
    public SqlValidator validator() {
        if (validator == null) {
            // Uses the engine type system so that derived types, such as those of sums and
            // averages, match the ones the engine computes.
            SqlTypeFactoryImpl typeFactory = new SqlTypeFactoryImpl(PolarsSqlDialect.POLARS_TYPE_SYSTEM);
            // Case sensitivity follows the parser config so the validator matches names as the
            // parser does.
            CalciteConnectionConfigImpl connectionConfig = new CalciteConnectionConfigImpl(new Properties())
                    .set(CalciteConnectionProperty.CASE_SENSITIVE, String.valueOf(config.caseSensitive()));
            // An empty root schema with no search path: the validator resolves no table, only the
            // types of expressions.
            CalciteCatalogReader reader = new CalciteCatalogReader(CalciteSchema.createRootSchema(false, false),
                    Collections.emptyList(),
                    typeFactory,
                    connectionConfig);
            validator = new PolarsSqlValidator(SqlStdOperatorTable.instance(), reader, typeFactory, SqlValidator.Config.DEFAULT);
        }
        return validator;
    }

    @Override
    public SqlParser.Config config() {
        return config;
    }

    /**
     * Same resolution as the context with metadata: one part uses the default schema, two parts are
     * schema.table, three parts must repeat this context's tablespace.
     */
    @Override
    public SnapTable getTable(SqlIdentifier id) {
        // Rejects an empty name and names of four or more parts before any lookup.
        Preconditions.checkArgument(id.names.size() > 0 && id.names.size() < 4);
        String schema = defaultSchema;
        String tableName;
        // With tablespace ts and default schema s: "t" reads ts.s.t, "x.t" reads ts.x.t, "ts.x.t"
        // reads ts.x.t, and "other.x.t" fails this check.
        if (id.names.size() == 3) {
            Preconditions.checkArgument(tablespace.equals(id.names.get(0)), "expect:%s, actual:%s", tablespace, id.names.get(0));
            schema = id.names.get(1);
            tableName = id.names.get(2);
        } else if (id.names.size() == 2) {
            schema = id.names.get(0);
            tableName = id.names.get(1);
        } else {
            tableName = id.names.get(0);
        }
        Optional<SnapTable> table = txn.getLatestTableByTableName(TableIdentifier.create(tablespace, schema, tableName));
        if (table.isPresent()) {
            return table.get();
        }
        // A missing table is an error here rather than null, so callers never receive null.
        throw new TableDoesNotExistException(String.format("Table %s.%s.%s does not exist.", tablespace, schema, tableName));
    }

    @Override
    public SnapTable getTable(SnapTable table) {
        // Rereads the table by name to pick up its latest version in this transaction; when none
        // is found, the given snapshot is returned unchanged.
        Optional<SnapTable> latest = txn.getLatestTableByTableName(TableIdentifier.create(table.tablespace,
                table.schemaName, table.name));
        return latest.orElse(table);
    }
}
