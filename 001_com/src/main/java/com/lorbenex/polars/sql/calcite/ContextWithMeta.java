/*
 * Resolves names against the catalog through a transaction. The constructor builds the validator
 * at once: it creates a type factory, sets a schema search path, and wraps a PolarsCatalogReader
 * over PolarsSchema in a PolarsSqlValidator. The validator is built once per context, so it sees
 * the schemas that existed at construction time. Table lookups ask the transaction for the latest
 * table under a tablespace, schema and name identifier.
 */
package com.lorbenex.polars.sql.calcite;

import com.lorbenex.polars.core.SnapTable;
import com.lorbenex.polars.core.transaction.service.Transaction;
import com.lorbenex.polars.model.TableDoesNotExistException;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.schema.Schema;
import com.lorbenex.polars.schema.TableIdentifier;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Properties;

import org.apache.calcite.config.CalciteConnectionConfigImpl;
import org.apache.calcite.config.CalciteConnectionProperty;
import org.apache.calcite.prepare.CalciteCatalogReader;
import org.apache.calcite.sql.SqlIdentifier;
import org.apache.calcite.sql.fun.SqlStdOperatorTable;
import org.apache.calcite.sql.parser.SqlParser;
import org.apache.calcite.sql.type.SqlTypeFactoryImpl;
import org.apache.calcite.sql.validate.SqlValidator;

class ContextWithMeta implements CalciteParserContext {
    private final boolean useOptimize;
    private final String tablespace;
    private final String defaultSchema;
    private final Transaction txn;
    private final SqlValidator validator;
    private final SqlStdOperatorTable operatorTable;
    private final SqlParser.Config config;

    ContextWithMeta(Transaction txn,
                    String tablespace,
                    String defaultSchema,
                    boolean useOptimize,
                    SqlParser.Config config,
                    SqlStdOperatorTable operatorTable) {
        this.useOptimize = useOptimize;
        this.tablespace = tablespace;
        this.defaultSchema = defaultSchema;
        this.txn = txn;
        this.operatorTable = operatorTable;
        this.config = config;
        // Must run last, because init reads tablespace, defaultSchema, config and operatorTable
        // from the fields assigned above.
        this.validator = init(txn);
    }

    private SqlValidator init(Transaction txn) {
        SqlTypeFactoryImpl typeFactory = new SqlTypeFactoryImpl(PolarsSqlDialect.POLARS_TYPE_SYSTEM);
        // The search path is the root path, then tablespace.defaultSchema, then the tablespace's
        // other schemas in iterator order, so an unqualified name is found in the default schema
        // first. With default "s1" and schemas s1 and s2, this gives [[], [ts, s1], [ts, s2]].
        List<List<String>> paths = new ArrayList<>();
        paths.add(ImmutableList.of());
        paths.add(ImmutableList.of(tablespace, defaultSchema));
        //把表空间下其余的schema加入搜索路径
        Iterator<Schema> schemas = txn.getTableSpace().getSchemaManagerService().getSchemas();
        while (schemas.hasNext()) {
            String schema = schemas.next().getSchemaIdentity().getSchemaName();
            if (!schema.equals(defaultSchema)) {
                paths.add(ImmutableList.of(tablespace, schema));
            }
        }
        // Catalog lookups follow the parser config's case sensitivity, so table matching agrees
        // with how identifiers were parsed.
        CalciteConnectionConfigImpl connectionConfig = new CalciteConnectionConfigImpl(new Properties());
        connectionConfig = connectionConfig.set(CalciteConnectionProperty.CASE_SENSITIVE,
                String.valueOf(config.caseSensitive()));
        CalciteCatalogReader reader = new PolarsCatalogReader(new PolarsSchema(txn),
                paths,
                typeFactory,
                connectionConfig);
        return new PolarsSqlValidator(operatorTable,
                reader,
                typeFactory,
                SqlValidator.Config.DEFAULT);
    }

    @Override
    public String getTablespace() {
        return tablespace;
    }

    @Override
    public String getDefaultSchema() {
        return defaultSchema;
    }

    @Override
    public boolean useOptimize() {
        return useOptimize;
    }

    @Override
    public SqlValidator validator() {
        return validator;
    }

    @Override
    public SqlParser.Config config() {
        return config;
    }

    @Override
    public SnapTable getTable(SqlIdentifier id) {
        // Accepts one to three name parts. A three-part name must start with this context's
        // tablespace, and a two-part name supplies the schema. For example, "s2.t" resolves to
        // (tablespace, s2, t). The table name is used as written, without the lower-casing applied
        // in CalciteParsers.
        Preconditions.checkArgument(id.names.size() > 0 && id.names.size() < 4);
        String tablespace = getTablespace();
        String schema = getDefaultSchema();
        String tableName;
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
        throw new TableDoesNotExistException(String.format("Table %s.%s.%s does not exist.", tablespace, schema, tableName));
    }

    @Override
    public SnapTable getTable(SnapTable table) {
        Optional<SnapTable> latest = txn.getLatestTableByTableName(TableIdentifier.create(table.tablespace,
                table.schemaName, table.name));
        return latest.orElse(table);
    }
}
