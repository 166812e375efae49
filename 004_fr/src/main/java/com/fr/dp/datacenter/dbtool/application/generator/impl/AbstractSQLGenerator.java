/*
 * Shared pipeline for the SQL generators. generate() resolves the request's connection to a
 * datasource and rejects types outside the subclass's supported set. It then reads the table's
 * columns through the connection's dialect into SqlFieldBean objects and passes them to the
 * subclass's generateInternal, which writes the text. Subclasses narrow the accepted types by
 * overriding supportDatasource(), and can fill template value slots with getDefaultHolderValue.
 */
package com.fr.dp.datacenter.dbtool.application.generator.impl;

import com.fr.dp.config.domain.entities.bean.SqlFieldBean;
import com.fr.dp.datacenter.dbtool.application.generator.SQLGenerator;
import com.fr.dp.datacenter.dbtool.domain.valueobject.SQLGenerateRequest;
import com.fr.dp.datacenter.dbtool.domain.valueobject.SQLGenerateResult;
import com.fr.dp.datasource.connection.DPConnectionPool;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.service.DatasourceService;

import java.sql.Types;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public abstract class AbstractSQLGenerator implements SQLGenerator {

    protected abstract String generateInternal(RdbmsDatasource datasource, DPDialect dialect,
                                               DBTable table, List<SqlFieldBean> fields);

    /**
     * Default accepted dsType strings for generators that do not override this; a new set is built
     * on every call.
     */
    protected SupportDsSet supportDatasource() {
        return SupportDsSet.of("mysql", "oracle", "sqlserver", "postgresql", "sqlite", "impala",
                "saphana", "hive", "greenplum", "ymatrix", "drds", "db2", "hsql", "presto",
                "clickhouse", "informix", "gaussdb", "gbase8a", "gbase8s", "vertica",
                "kingbase", "dm", "doris", "starrocks", "inceptor", "tidb", "seaboxmpp",
                "redshift", "oscar", "polardbpostgresql");
    }

    @Override
    public SQLGenerateResult generate(SQLGenerateRequest request) {
        String connName = request.getConnection();
        RdbmsDatasource datasource = DatasourceService.INSTANCE.getRdbmsDatasourceByDbName(connName);
        // The type check runs before any connection or metadata work, so an unsupported datasource
        // fails with an error naming the concrete generator class.
        supportDatasource().check(datasource.dsType(), this.getClass().getSimpleName());
        DPDialect dialect = DPConnectionPool.getRdbmsConnection(connName).getDialect();

        DBTable table = DBTable.ofDBTable(request.getDatabase(), request.getSchema(), request.getTable());
        // Each column is converted to the dialect's column form, then copied into a fresh
        // SqlFieldBean; the list keeps the order of the metadata call.
        List<SqlFieldBean> fields = datasource.getColumnMetaDataByTableTerminable(connName, table).stream()
                .map(dialect::toDialectColumn)
                .map(e -> e.copyToSqlFieldBean(new SqlFieldBean()))
                .collect(Collectors.toList());

        String sql = generateInternal(datasource, dialect, table, fields);
        return new SQLGenerateResult(sql);
    }

    /**
     * Datasource type names, matched in check() by exact, case-sensitive string equality.
     */
    protected static class SupportDsSet {

        private final Set<String> set = Collections.synchronizedSet(new HashSet<>());

        /**
         * Returns a new set holding this set's entries plus the given ones and leaves the receiver
         * unchanged.
         */
        public SupportDsSet append(String ...dsTypes) {
            SupportDsSet ins = new SupportDsSet();
            ins.set.addAll(set);
            ins.set.addAll(Arrays.asList(dsTypes));
            return ins;
        }


        /**
         * For example, "mysql" checked against a set built only from "postgresql" throws
         * UnsupportedOperationException.
         */
        public void check(String dsType, String generator) {
            if (!set.contains(dsType)) {
                throw new UnsupportedOperationException("[" + generator + "] generating sql not support for type: " + dsType);
            }
        }

        public static SupportDsSet of(String ...dsTypes) {
            SupportDsSet ins = new SupportDsSet();
            ins.set.addAll(Arrays.asList(dsTypes));
            return ins;
        }

    }

    /**
     * Placeholder literal for a column value in generated templates, chosen by JDBC type.
     */
    protected String getDefaultHolderValue(SqlFieldBean field) {
        // Text and date/time types get '', numeric and BIT types get 0, BOOLEAN gets false, and
        // any other JDBC type, such as BLOB, gets ?.
        switch (field.getType()) {
            case Types.LONGNVARCHAR:
            case Types.NCHAR:
            case Types.NVARCHAR:
            case Types.LONGVARCHAR:
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.DATE:
            case Types.TIME:
            case Types.TIMESTAMP:
            case Types.TIME_WITH_TIMEZONE:
            case Types.TIMESTAMP_WITH_TIMEZONE:
                return "''";
            case Types.BIT:
            case Types.TINYINT:
            case Types.BIGINT:
            case Types.NUMERIC:
            case Types.DECIMAL:
            case Types.INTEGER:
            case Types.SMALLINT:
            case Types.FLOAT:
            case Types.REAL:
            case Types.DOUBLE:
                return "0";
            case Types.BOOLEAN:
                return "false";
            default:
                return "?";
        }
    }
}
