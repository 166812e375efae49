package com.fr.dp.datasource.util;

import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.exception.DBErrorCode;
import com.fr.dp.datasource.exception.DatasourceErrorCode;
import com.fr.dp.datasource.service.IndependentExecutor;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.log.DPLogger;
import com.fr.third.guava.cache.Cache;
import com.fr.third.guava.cache.CacheBuilder;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Caches, per connection name and schema, whether the schema check has already succeeded. Entries expire 5
 * minutes after last access, and then the check runs again.
 */
public class SchemaHandler {

    private static final int CACHE_EXPIRATION_TIME = 5;
    private static final Cache<String, SchemaHandler> CACHE = CacheBuilder.newBuilder().expireAfterAccess(CACHE_EXPIRATION_TIME, TimeUnit.MINUTES).build();

    private static final String CREATE_SCHEMA_SQL = "CREATE SCHEMA %s";

    /**
     * volatile so that the unsynchronised first read in check sees a value set by another thread.
     */
    private volatile boolean hasSchema = false;

    /**
     * 双重检查schema是否存在，不存在则创建
     *
     * @param connectName 数据库连接名字
     * @param schema      schema
     */
    public static void check(String connectName, String schema) {
        // The handler is keyed by connection name and schema. Once its flag is set, check returns at
        // once for that schema on that connection.
        SchemaHandler gpPipelineSchema = CACHE.asMap().computeIfAbsent(connectName + '\u0000' + schema, e -> new SchemaHandler());
        if (!gpPipelineSchema.hasSchema) {
            // Locks on the class, so unchecked callers run one at a time even if the cached handler
            // was replaced, and the inner re-check prevents a second CREATE.
            synchronized (SchemaHandler.class) {
                if (!gpPipelineSchema.hasSchema) {
                    DPLogger.getLogger().debug("check schema.");
                    doCheckSchema(connectName, schema);
                    // The flag is set only after a normal return, so a failure leaves it false and
                    // the next call retries.
                    gpPipelineSchema.hasSchema = true;
                }
            }
        }
    }

    private static void doCheckSchema(String connName, String schema) {
        List<String> schemas = DPConnectionPool.getRdbmsConnection(connName).getSchemas();
        // List.contains compares with equals, so the match is exact and case-sensitive.
        if (!schemas.contains(schema)) {
            IndependentExecutor connectionExecutor = new IndependentExecutor(connName);
            try {
                connectionExecutor.monoExecute(mono -> mono.onStatement(((statement, connection) -> {
                    try {
                        // The schema name is inserted into the SQL as given, without quoting.
                        statement.execute(String.format(CREATE_SCHEMA_SQL, schema));
                        return null;
                    } catch (SQLException e) {
                        throw FineDPException.asException(DatasourceErrorCode.CREATE_SCHEMA_ERROR, e);
                    }
                })));
            } catch (Exception e) {
                throw FineDPException.asException(DBErrorCode.JDBC_COMMON_ERROR, e);
            }
        }
    }
}
