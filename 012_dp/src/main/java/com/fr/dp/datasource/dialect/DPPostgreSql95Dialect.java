/*
 * PostgreSQL 9.5 dialect that reports upsert support and builds single-row insert statements. When
 * an update is forced and primary keys exist, it emits INSERT ... ON CONFLICT (pk) DO UPDATE.
 * Otherwise it emits a plain statement whose leading verb is the write mode, with any update mode
 * turned into insert.
 */
package com.fr.dp.datasource.dialect;

import com.fr.common.util.Collections;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.datasource.dialect.column.AbstractColumnDialect;
import com.fr.dp.datasource.dialect.column.PostgreSqlColumnDialect;
import com.fr.dp.datasource.ds.PostgresqlDatasource;
import com.fr.third.org.apache.commons.lang3.StringUtils;

import java.util.List;
import java.util.stream.Collectors;

@DPBean
@Dialect(dsType = PostgresqlDatasource.class)
public class DPPostgreSql95Dialect extends DPPostgreSql9Dialect {

    public DPPostgreSql95Dialect() {
        super(DPPostgresDialectVersion.V9_5, new PostgreSqlColumnDialect());
    }

    public DPPostgreSql95Dialect(DPDialectVersion<?> version, AbstractColumnDialect columnDialect) {
        super(version, columnDialect);
    }


    @Override
    public boolean isSupportedUpsert() {
        return true;
    }

    /**
     * Fully replaces the 9.x template and does not call super, so the writable-CTE form from the
     * 9.x dialect is never used from 9.5 on.
     */
    @Override
    public String insertTemplate(List<String> columns, List<String> pkColumns, List<String> values,
                                 String writeMode, boolean forceUseUpdate, String tableName) {
        // Example with columns a,b, primary key a and values 1,2 on table t: INSERT INTO t (a,b)
        // VALUES (1,2) ON CONFLICT (a) DO UPDATE SET a=EXCLUDED.a,b=EXCLUDED.b, with names shown
        // as columns() and transformColumns() render them.
        if (forceUseUpdate && !Collections.isEmpty(pkColumns)) {
            List<String> transColumns = transformColumns(columns);
            return String.format("INSERT INTO %s (", tableName) + columns(columns) + ") VALUES ("
                    + StringUtils.join(values, ",") + ") ON CONFLICT (" + columns(pkColumns) + ") DO UPDATE SET "
                    + transColumns.stream().map(c -> c + "=EXCLUDED." + c).collect(Collectors.joining(","));
        } else {
            /* 如果是用update同步方式, pg普通sql无法实现, 转换成insert
             */
            if (writeMode.trim().toLowerCase().startsWith("update")) {
                // Any mode starting with "update", in any case or with leading spaces, becomes
                // "insert".
                writeMode = "insert";
            }
            // The write mode text becomes the statement verb as given, so a mode of insert yields
            // insert INTO t (a,b) VALUES(1,2).
            return writeMode + String.format(" INTO %s (", tableName) + columns(columns) + ") VALUES("
                    + StringUtils.join(values, ",")
                    + ")";
        }
    }
}
