/*
 * Extracts the tables that a SQL text references and turns them into table lineage resources for a
 * named connection. getTableResourceFromSql looks up the connection, has getDBTables parse the SQL
 * with Druid, unquotes each name part with the connection's dialect, and fills missing database or
 * schema parts from JDBC connection defaults through getDefaultDBSchema. getDBTables takes a
 * dialect-specific visitor from createSchemaStatVisitor. Shared static state is a concurrent set
 * of connections whose dialect lookup failed, read and written only while caching is switched on
 * through setCacheConnections.
 */
package com.fr.dp.lineage.util;

import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.connection.DPRdbmsConnection;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.ds.common.SchemaType;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.meta.DBSchema;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.lineage.domain.valueobject.TableResourceVO;
import com.fr.dp.lineage.exception.LineageErrorCode;
import com.fr.dp.log.DPLogger;
import com.fr.dp.util.StringUtils;
import com.fr.third.alibaba.druid.DbType;
import com.fr.third.alibaba.druid.sql.SQLUtils;
import com.fr.third.alibaba.druid.sql.ast.SQLExpr;
import com.fr.third.alibaba.druid.sql.ast.SQLName;
import com.fr.third.alibaba.druid.sql.ast.SQLStatement;
import com.fr.third.alibaba.druid.sql.ast.expr.SQLExistsExpr;
import com.fr.third.alibaba.druid.sql.ast.expr.SQLIdentifierExpr;
import com.fr.third.alibaba.druid.sql.ast.expr.SQLInSubQueryExpr;
import com.fr.third.alibaba.druid.sql.ast.expr.SQLPropertyExpr;
import com.fr.third.alibaba.druid.sql.dialect.mysql.visitor.MySqlSchemaStatVisitor;
import com.fr.third.alibaba.druid.sql.dialect.oracle.visitor.OracleSchemaStatVisitor;
import com.fr.third.alibaba.druid.sql.dialect.postgresql.visitor.PGSchemaStatVisitor;
import com.fr.third.alibaba.druid.sql.dialect.sqlserver.ast.expr.SQLServerObjectReferenceExpr;
import com.fr.third.alibaba.druid.sql.dialect.sqlserver.visitor.SQLServerSchemaStatVisitor;
import com.fr.third.alibaba.druid.sql.repository.SchemaRepository;
import com.fr.third.alibaba.druid.sql.visitor.SchemaStatVisitor;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class LineageUtil {
    /**
     * Names of connections whose getDialect call threw while caching was on; a concurrent key set,
     * so adds and lookups from different threads need no lock.
     */
    private static final Set<String> damagedConnections = ConcurrentHashMap.newKeySet();
    /**
     * Volatile so that a change made by setCacheConnections is seen by other threads; while false,
     * the damaged set is neither read nor written.
     */
    private static volatile Boolean cacheConnections = false;

    /**
     * Results of separate statements are concatenated without merging, so a table used in two
     * statements can appear twice in the returned list.
     */
    public static List<TableResourceVO> getTableResourceFromSql(String sql, String dsType, String connectionName) {
        List<TableResourceVO> entities = new ArrayList<>();
        // Fails fast with SQL_PARSE_ERROR, with a message such as "conn1 damaged.", only when
        // caching is on and an earlier dialect lookup for this name failed.
        if (cacheConnections && damagedConnections.contains(connectionName)) {
            throw FineDPException.asException(LineageErrorCode.SQL_PARSE_ERROR, String.format("%s damaged.", connectionName));
        }
        DPRdbmsConnection rdbmsConnection = DPConnectionPool.getRdbmsConnection(connectionName);
        RdbmsDatasource datasource = rdbmsConnection.getDatasource();
        DPDialect dialect = null;
        // On failure the connection is marked damaged when caching is on, and the exception is
        // rethrown unchanged, so the first caller sees the real cause and later callers get the
        // fast SQL_PARSE_ERROR.
        try {
            dialect = rdbmsConnection.getDialect();
        } catch (Exception e) {
            if (cacheConnections) {
                damagedConnections.add(connectionName);
            }
            throw e;
        }
        SchemaType schemaType = datasource.getSchemaType();
        // The datasource's schema type decides how getDBTables reads a two-part name such as a.t.
        for (DBTable table : getDBTables(sql, dsType, schemaType)) {
            String databaseName = dialect.unQuote(table.getDatabaseName());
            String schemaName = dialect.unQuote(table.getSchemaName());
            String tableName = dialect.unQuote(table.getTableName());
            // Each table does its own default lookup, which obtains a JDBC connection whenever a
            // supported part is missing.
            DBSchema dbSchema = getDefaultDBSchema(connectionName, databaseName, schemaName);
            // Database and schema come from the resolved DBSchema, so missing parts take
            // connection defaults where supported, while the table name stays as unquoted.
            entities.add(new TableResourceVO(connectionName, dbSchema.getDatabase(), dbSchema.getSchema(), tableName,
                    dsType, datasource.dsTypeName(), schemaType.name()));
        }
        return entities;
    }

    /**
     * Parses the SQL with Druid for the given dialect and returns database, schema and table parts
     * for each table reference the visitor collects, still quoted as they were written.
     */
    public static List<DBTable> getDBTables(String sql, String dsType, SchemaType schemaType) {
        List<DBTable> tableNames = new ArrayList<>();
        List<SQLStatement> sqlStatements = SQLUtils.parseStatements(sql, dpDsType2DruidType(dsType));
        for (SQLStatement stmt : sqlStatements) {
            // A new visitor for each statement keeps one statement's collected tables from
            // carrying into the next.
            SchemaStatVisitor schemaStatVisitor = createSchemaStatVisitor(DbType.of(dpDsType2DruidType(dsType)));
            stmt.accept(schemaStatVisitor);
            // References are split by shape: a SQL Server db.dbo.t carries both parts in its owner
            // reference, a.b.t nests property owners (outer is database, middle is schema), a
            // two-part a.t depends on schemaType, and a bare t has neither part.
            schemaStatVisitor.getOriginalTables().forEach(e -> {
                if (e instanceof SQLPropertyExpr) {
                    SQLExpr owner = ((SQLPropertyExpr) e).getOwner();
                    if (owner instanceof SQLServerObjectReferenceExpr) {
                        String database = ((SQLServerObjectReferenceExpr) owner).getDatabase();
                        String schema = ((SQLServerObjectReferenceExpr) owner).getSchema();
                        tableNames.add(DBTable.ofDBTable(database, schema, e.getSimpleName()));
                    } else if (owner instanceof SQLPropertyExpr) {
                        SQLExpr outerOwner = ((SQLPropertyExpr) owner).getOwner();
                        String database = outerOwner.toString();
                        String schema = ((SQLPropertyExpr) owner).getSimpleName();
                        tableNames.add(DBTable.ofDBTable(database, schema, e.getSimpleName()));
                    } else if (schemaType == SchemaType.SCHEMA) {
                        tableNames.add(DBTable.ofSchemaTable(((SQLName) owner).getSimpleName(), e.getSimpleName()));
                    } else if (schemaType == SchemaType.DATABASE) {
                        tableNames.add(DBTable.ofDataBaseTable(((SQLName) owner).getSimpleName(), e.getSimpleName()));
                    } else {
                        // With any other schema type the owner is dropped and only the table name
                        // is kept.
                        tableNames.add(DBTable.ofDBTable(null, null, e.getSimpleName()));
                    }
                } else if (e instanceof SQLIdentifierExpr) {
                    // An unqualified name leaves database and schema null, for getDefaultDBSchema
                    // to fill in later.
                    tableNames.add(DBTable.ofDBTable(null, null, e.getSimpleName()));
                } else {
                    // Any other reference shape aborts extraction with a bare RuntimeException,
                    // and the tables gathered so far are discarded.
                    throw new RuntimeException();
                }
            });
        }
        return tableNames;
    }


    /**
     * Reads the current catalog, used as the database, and the current schema from a freshly
     * obtained JDBC connection, which try-with-resources closes; by JDBC rules either value may be
     * null. Any Throwable is logged with the connection name and wrapped as GET_SCHEMA_ERROR.
     */
    public static DBSchema getDefaultDBSchema(String connectionName) {
        DPRdbmsConnection rdbmsConnection = DPConnectionPool.getRdbmsConnection(connectionName);
        try (Connection connection = rdbmsConnection.getConnection()) {
            String schema = connection.getSchema();
            String catalog = connection.getCatalog();
            return new DBSchema(catalog, schema);
        } catch (Throwable e) {
            DPLogger.getLogger().error(String.format("connection get schema error, name : %s", connectionName));
            throw FineDPException.asException(DBErrorCode.GET_SCHEMA_ERROR, e);
        }
    }

    /**
     * Fills only the parts that are missing: an empty database takes the connection's catalog if
     * the datasource supports catalogs in table definitions, and an empty schema is treated the
     * same way for schemas. Parts that were given pass through unchanged. Example: database null
     * and schema public on a catalog-supporting source gives (current catalog, public).
     */
    public static DBSchema getDefaultDBSchema(String connectionName, String database, String schema) {
        DPRdbmsConnection rdbmsConnection = DPConnectionPool.getRdbmsConnection(connectionName);
        RdbmsDatasource datasource = rdbmsConnection.getDatasource();
        DBSchema dbSchema = null;
        String defaultSchema = schema;
        String defaultDatabase = database;
        if (StringUtils.isEmpty(database) && datasource.supportsCatalogsInTableDefinitions()) {
            dbSchema = getDefaultDBSchema(connectionName);
            defaultDatabase = dbSchema.getDatabase();
        }
        if (StringUtils.isEmpty(schema) && datasource.supportsSchemasInTableDefinitions()) {
            // Reuses the lookup from the database branch, so a single JDBC round trip covers both
            // parts.
            if (dbSchema == null) {
                dbSchema = getDefaultDBSchema(connectionName);
            }
            defaultSchema = dbSchema.getSchema();
        }
        return new DBSchema(defaultDatabase, defaultSchema);
    }

    private static String dpDsType2DruidType(String dsType) {
        // Identity mapping: dsType reaches Druid unchanged as its type name.
        return dsType;
    }

    // The custom visitors below do not descend into IN and EXISTS subqueries.
    static class PGSchemaStatCustomVisitor extends PGSchemaStatVisitor {

        public PGSchemaStatCustomVisitor(SchemaRepository repository) {
            super(repository);
        }

        /**
         * Returning false tells the visitor not to walk this node's children, so tables that
         * appear only inside the subquery are never added to the original-table set.
         */
        @Override
        public boolean visit(SQLInSubQueryExpr x) {
            return false;
        }

        @Override
        public boolean visit(SQLExistsExpr x) {
            return false;
        }
    }

    static class SQLServerSchemaStatCustomVisitor extends SQLServerSchemaStatVisitor {

        public SQLServerSchemaStatCustomVisitor(SchemaRepository repository) {
            super(repository);
        }

        @Override
        public boolean visit(SQLInSubQueryExpr x) {
            return false;
        }

        @Override
        public boolean visit(SQLExistsExpr x) {
            return false;
        }
    }

    static class MySqlSchemaStatCustomVisitor extends MySqlSchemaStatVisitor {

        public MySqlSchemaStatCustomVisitor(SchemaRepository repository) {
            super(repository);
        }

        @Override
        public boolean visit(SQLInSubQueryExpr x) {
            return false;
        }

        @Override
        public boolean visit(SQLExistsExpr x) {
            return false;
        }
    }

    static class OracleSchemaStatCustomVisitor extends OracleSchemaStatVisitor {

        public OracleSchemaStatCustomVisitor(SchemaRepository repository) {
            super(repository);
        }

        @Override
        public boolean visit(SQLInSubQueryExpr x) {
            return false;
        }

        @Override
        public boolean visit(SQLExistsExpr x) {
            return false;
        }
    }

    /**
     * Picks the visitor for dbType; greenplum shares the PostgreSQL visitor, and a null type gets
     * Druid's generic visitor, which lacks the IN and EXISTS overrides.
     */
    private static SchemaStatVisitor createSchemaStatVisitor(DbType dbType) {
        SchemaRepository repository = new SchemaRepository(dbType);
        if (dbType == null) {
            return new SchemaStatVisitor(repository);
        }
        switch (dbType) {
            case oracle:
                return new OracleSchemaStatCustomVisitor(repository);
            case mysql:
                return new MySqlSchemaStatCustomVisitor(repository);
            case postgresql:
            case greenplum:
                return new PGSchemaStatCustomVisitor(repository);
            case sqlserver:
                return new SQLServerSchemaStatCustomVisitor(repository);
            default:
                // Any other Druid type is rejected here, after the statements have already parsed.
                throw new IllegalArgumentException(String.format("Unsupported db type: %s", dbType.name()));
        }
    }

    /**
     * Switching caching either way empties the damaged set, so connections marked earlier get a
     * fresh dialect lookup.
     */
    public static void setCacheConnections(Boolean cacheConnections) {
        LineageUtil.cacheConnections = cacheConnections;
        damagedConnections.clear();
    }
}
