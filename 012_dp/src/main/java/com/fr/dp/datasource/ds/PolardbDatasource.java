/*
 * Adapts the PostgreSQL-family datasource to PolarDB PostgreSQL. It lists the candidate drivers,
 * the supported operations and the accepted product names. It also rebuilds the product info so
 * that the major and minor version come from the "PostgreSQL x.y" text. Partition-key lookup reads
 * that major version from the pooled connection. It rejects versions below 8, and otherwise
 * queries the pg_partitioned_table catalog for the given schema and table.
 */
package com.fr.dp.datasource.ds;

import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.datasource.annotation.Datasource;
import com.fr.dp.datasource.annotation.FRDatabase;
import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.db.DatabaseProductInfo;
import com.fr.dp.datasource.db.SimpleDatabaseProductInfo;
import com.fr.dp.datasource.di.DBSupportType;
import com.fr.dp.datasource.di.PluginType;
import com.fr.dp.datasource.dialect.DPPolardb14Dialect;
import com.fr.dp.datasource.dialect.pg.partition.dto.PartitionKeyBean;
import com.fr.dp.datasource.exception.DatasourceErrorCode;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.util.PartitionConfigUtils;
import com.fr.dp.exception.FineDPException;
import com.fr.third.guava.collect.Lists;

import java.sql.Connection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * PolarDB
 */
@DPBean
@DPScope("prototype")
@Datasource
@FRDatabase("polardb-postgresql")
public class PolardbDatasource extends AbstractPostgresqlDatasource<DPPolardb14Dialect> {

    public PolardbDatasource(String[] stepClasses, PluginType[] stepTypes, List<DPPolardb14Dialect> dPPolardb14Dialects) {
        // The type string "polardbpostgresql" matches the key used by PolardbDatasourceFacade. The
        // two PolarDB driver classes are listed ahead of the stock PostgreSQL driver.
        super("polardbpostgresql", new String[]{
                "com.aliyun.polardb.Driver",
                "com.aliyun.polardb2.Driver",
                    "org.postgresql.Driver",
        }, stepClasses, stepTypes, dPPolardb14Dialects);
    }

    public String dsTypeName() {
        return "PolarDB PostgreSQL";
    }

    @Override
    protected DBSupportType[] getDBSupportTypes() {
        return new DBSupportType[]{
                DBSupportType.SELECT, DBSupportType.INSERT, DBSupportType.UPDATE,
                DBSupportType.DELETE, DBSupportType.TRUNCATE,
                DBSupportType.CREATE, DBSupportType.RENAME_TABLE
        };
    }

    /**
     * polardb postgresql 特殊处理
     *
     * @return DatabaseProductInfo
     */
    @Override
    public DatabaseProductInfo getDatabaseProductInfo(Connection connection) {
        // find() is used, so the "PostgreSQL x.y" text may appear anywhere in the detail version.
        // The trailing ".*" adds no constraint.
        Pattern pattern = Pattern.compile("PostgreSQL (\\d+)\\.(\\d+).*");
        DatabaseProductInfo origin = super.getDatabaseProductInfo(connection);
        String detailVersion = origin.getDetailVersion();
        Matcher matcher = pattern.matcher(detailVersion);
        if (matcher.find()) {
            // For the detail text "PostgreSQL 11.9 on x86_64", group 1 is "11" and group 2 is "9",
            // giving major 11 and minor 9. Every other field is copied from the base result.
            int majorVersion = Integer.parseInt(matcher.group(1));
            int minorVersion = Integer.parseInt(matcher.group(2));
            return new SimpleDatabaseProductInfo(
                    origin.getProductName(),
                    origin.getProductVersion(),
                    detailVersion,
                    majorVersion,
                    minorVersion,
                    origin.getProperties()
            );
        } else {
            // Without a match, the base product info is returned unchanged, along with its own
            // version numbers.
            return origin;
        }
    }

    /**
     * PolarDB Postgresql 获取分区配置。
     */
    @Override
    public List<PartitionKeyBean> getTablePartitionConfig(String connection, DBTable table) {
        DatabaseProductInfo databaseProductInfo = DPConnectionPool.getRdbmsConnection(connection)
                .getDatabaseProductInfo();
        int majorVersion = databaseProductInfo.getMajorVersion();
        // A major version below 8 fails with GET_PARTITION_CONF_NOT_SUPPORTED before any SQL is
        // built. Version 8 and above go on to the catalog query.
        if (majorVersion < 8) {
            throw FineDPException.asException(DatasourceErrorCode.GET_PARTITION_CONF_NOT_SUPPORTED);
        }

        // 主版本号不低于8时查询分区配置
        String sql = String.format(
                "SELECT pn.nspname AS schema_name,\n"
                        + "       pc.relname AS table_name,\n"
                        + "       CASE ppt.partstrat\n"
                        + "           WHEN 'r' THEN 'RANGE'\n"
                        + "           WHEN 'h' THEN 'HASH'\n"
                        + "           WHEN 'l' THEN 'LIST'\n"
                        + "           END    AS partition_strategy,\n"
                        + "       pa.attname AS partition_column_name\n"
                        + "FROM pg_partitioned_table ppt\n"
                        + "         LEFT JOIN pg_class pc ON ppt.partrelid = pc.oid\n"
                        + "         LEFT JOIN pg_namespace pn ON pc.relnamespace = pn.oid\n"
                        + "         LEFT JOIN LATERAL UNNEST(ppt.partattrs) u_attnum ON TRUE\n"
                        + "         LEFT JOIN pg_attribute pa ON pc.oid = pa.attrelid AND u_attnum = pa.attnum\n"
                        + "WHERE pn.nspname = '%s'\n  AND pc.relname = '%s'",
                escapeLiteral(table.getSchemaName()), escapeLiteral(table.getTableName())
        );
        // The query unnests partattrs, yielding one row per partition column, and turns strategy
        // codes r, h and l into RANGE, HASH and LIST. The shared Postgres-series helper runs it on
        // the same connection name.
        return PartitionConfigUtils.getPostgresSeriesPartitionKeys(connection, sql);
    }

    /**
     * 转义SQL字符串字面量中的单引号
     */
    private static String escapeLiteral(String value) {
        // Doubles each single quote so the value fits inside the quoted literal, for example o'x
        // becomes o''x. A null value stays null, and String.format then writes the text null
        // between the quotes.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Accepted product names are the Oracle-compatible PolarDB edition and plain PostgreSQL.
     */
    public List<String> getExpectedDatabaseProductNames() {
        return Lists.newArrayList(
                "POLARDB Database Compatible with Oracle",
                "PostgreSQL"
        );
    }
}
