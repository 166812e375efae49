/*
 * Redshift dialect on the PostgreSQL series base, with its own version marker, column dialect and
 * RedShiftDialect. It turns on batched-insert rewriting in the connection properties and builds
 * CREATE TABLE IF NOT EXISTS statements with quoted column names and an optional primary key
 * clause. It also casts each bind placeholder to the column type. It supplies a fixed set of
 * system schemas to ignore, reports primary keys unsupported and refuses table and view renames.
 */
package com.fr.dp.datasource.dialect;

import com.fr.data.core.db.dialect.RedShiftDialect;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.datasource.dialect.column.RedshiftColumnDialect;
import com.fr.dp.datasource.dialect.pg.AbstractPostgreSqlSeriesDialect;
import com.fr.dp.datasource.ds.RedshiftDatasource;
import com.fr.dp.datasource.meta.ColumnMetaInfo;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.datasource.meta.DialectMetaColumn;
import com.fr.third.guava.collect.Sets;
import com.fr.third.org.apache.commons.lang3.StringUtils;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

@DPBean
@Dialect(dsType = RedshiftDatasource.class)
public class DPRedshiftDialect extends AbstractPostgreSqlSeriesDialect {
    /**
     * Unmodifiable, so the same set can be returned to every caller; any attempt to change it
     * throws UnsupportedOperationException.
     */
    private static final Set<String> IGNORE_SCHEMAS = Collections.unmodifiableSet(
            Sets.newHashSet("pg_catalog", "information_schema", "pg_automv", "pg_internal", "catalog_history"));

    public DPRedshiftDialect() {
        super("redshift", DPRedshiftDialectVersion.V1_0, new RedshiftColumnDialect(), new RedShiftDialect());
        // Both entries go into the connProperties map set up by the parent, and the batch size is
        // stored as the string 65536.
        connProperties.put("reWriteBatchedInserts", "true");
        connProperties.put("reWriteBatchedInsertsSize", "65536");
    }

    @Override
    public String createTableSql(List<DialectMetaColumn> columns, String tableName,
                                 Map<String, String> tableProperties) {
        String format = "CREATE TABLE IF NOT EXISTS %s (\n" +
                "%s \n" +
                "%s)"
                ;

        // Each column becomes a quoted name, its dialect type and a nullability clause, e.g. "id"
        // int4 NOT NULL or "memo" varchar NULL DEFAULT NULL.
        String fields = columns.stream().map(c -> String.format("\"%s\" %s %s", c.getName(),
                c.getDialectColumnTypeName(),
                (c.isNullable() ? "NULL DEFAULT NULL" : "NOT NULL")))
                .collect(Collectors.joining(",\n"));
        // Only columns flagged as primary key are collected, quoted and joined with commas, e.g.
        // "id","k".
        String primaryKey = columns.stream().filter(DPMetaColumn::isPk).map(c -> String.format("\"%s\"", c.getName()))
                .collect(Collectors.joining(","));
        // With no primary key columns, the third placeholder stays empty and the statement closes
        // right after the last column.
        if (!StringUtils.isEmpty(primaryKey)) {
            primaryKey = String.format(", PRIMARY KEY (%s)", primaryKey);
        }
        return String.format(format, tableName, fields, primaryKey);
    }

    @Override
    public String calcValueHolder(ColumnMetaInfo dpMetaColumn) {
        String columnType = dpMetaColumn.getColumnTypeName();
        // Serial pseudo-types cannot be used as cast targets, so they map to their integer storage
        // types: serial to int, bigserial to int8, smallserial to int2.
        if ("serial".equalsIgnoreCase(columnType)) {
            return "?::int";
        } else if ("bigserial".equalsIgnoreCase(columnType)) {
            return "?::int8";
        } else if ("smallserial".equalsIgnoreCase(columnType)) {
            return "?::int2";
        } else {
            // Other columns use the dialect type when one is present and otherwise the source type
            // name, e.g. ?::varchar.
            if (dpMetaColumn instanceof DialectMetaColumn) {
                columnType = ((DialectMetaColumn) dpMetaColumn).getDialectColumnTypeName();
            }
            return "?::" + columnType;
        }
    }

    @Override
    public Set<String> getIgnoreSchemas() {
        return IGNORE_SCHEMAS;
    }

    @Override
    public boolean isSupportedPK() {
        return false;
    }

    @Override
    public String renameTableSql(DBTable sourceTable, DBTable targetTable) {
        throw new UnsupportedOperationException("rename table function not implement");
    }

    @Override
    public String renameViewSql(DBTable sourceTable, DBTable targetTable) {
        throw new UnsupportedOperationException("rename view function not implement");
    }
}
