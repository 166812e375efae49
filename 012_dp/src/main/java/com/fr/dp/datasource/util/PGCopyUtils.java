/*
 * Resolves the schema and table for PostgreSQL-family targets and opens a PostgreSQL-driver
 * connection for COPY. A saved connection's Greenplum, Kingbase or GaussDB JDBC URL is first
 * rewritten into postgresql form. A table name without a schema gets the dialect's default schema
 * from a query.
 */
package com.fr.dp.datasource.util;

import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.dp.datasource.dialect.pg.AbstractPostgreSqlSeriesDialect;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.exception.DatasourceErrorCode;
import com.fr.dp.datasource.service.DBExecutors;
import com.fr.dp.exception.FineDPException;
import com.fr.file.ConnectionConfig;
import com.fr.third.guava.collect.ImmutableMap;
import com.fr.third.org.apache.commons.lang3.StringUtils;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

import org.postgresql.PGConnection;

public class PGCopyUtils {

    private static final Map<String, String> REPLACE_MAP = ImmutableMap.<String, String>builder()
            //  greenplum  -> postgresql
            .put("jdbc:pivotal:greenplum", "jdbc:postgresql")
            //  greenplum DBNAME参数替换
            .put(";DatabaseName=", "/")

            //  kingbase -> postgresql
            .put("jdbc:kingbase8", "jdbc:postgresql")
            .put("jdbc:kingbase", "jdbc:postgresql")

            //  gaussdb -> postgresql
            .put("jdbc:gaussdb", "jdbc:postgresql")
            .build();

    /** 字段数量上限 */
    public static final int MAX_COLUMN_LIMIT = 1000;

    public static Pair<String, String> getSchemaTable(String table, AbstractPostgreSqlSeriesDialect dialect, RdbmsDatasource datasource, String connName) {
        // Quotes are removed first, so "s"."t" becomes s.t. Only the first two dot-separated parts
        // are used, so a.b.c gives (a, b).
        table = table.replaceAll("\"", StringUtils.EMPTY);
        if (table.contains(".")) {
            return Pair.of(table.split("\\.")[0], table.split("\\.")[1]);
        } else {
            try {
                // The first cell of the first row is taken as the schema. An empty result or any
                // query failure is rethrown as a schema error.
                List<List<Object>> dataTerminable = datasource.getSqlQueryResult(connName, dialect.getDefaultSchemaSql(), 1);
                return Pair.of( String.valueOf(dataTerminable.get(0).get(0)), table);

            } catch (Exception e) {
                throw FineDPException.asException(DatasourceErrorCode.GET_SCHEMA_ERROR, e);
            }
        }
    }


    /**
     * 使用postgresql驱动建立连接，用于COPY
     * @param connectName 数据连接名
     * @return PG连接
     */
    public static PGConnection getPGConnection(String connectName) {
        JDBCDatabaseConnection connection = (JDBCDatabaseConnection) ConnectionConfig.getInstance().getConnection(connectName);
        // Both casts hold only if the saved connection is a JDBCDatabaseConnection and the driver
        // returns its own PGConnection type.
        Connection conn = DBExecutors.getConnectionWithoutRetry("org.postgresql.Driver", doJdbcUrl(connection.getURL()), connection.getUser(), connection.getPassword(), "", "postgresql");
        return (PGConnection)conn;
    }

    /**
     * 将URL转换为postgresql格式
     * @param url 原始URL
     * @return 转换后的URL
     */
    private static String doJdbcUrl(String url) {
        // 兼容处理
        for (Map.Entry<String, String> stringStringEntry : REPLACE_MAP.entrySet()) {
            url = StringUtils.replace(url, stringStringEntry.getKey(), stringStringEntry.getValue());
        }
        return url;
    }

}
