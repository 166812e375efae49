/*
 * A SAP HANA 2.0 dialect that overrides only insertTemplate. A forced update with key columns
 * becomes a MERGE from a one-row select of placeholders over sys.dummy. Otherwise the caller's
 * verb is used, with update mode rewritten to replace.
 */
package com.fr.dp.datasource.dialect;

import com.fr.common.util.Collections;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.datasource.ds.SAPHanaDataSource;
import com.fr.third.org.apache.commons.lang3.StringUtils;

import java.util.List;
import java.util.stream.Collectors;

@DPBean
@Dialect(dsType = SAPHanaDataSource.class)
public class Hana2Dialect extends SAPHanaDialect {

    public Hana2Dialect() {
        super(SAPHanaDialectVersion.V2_0);
    }

    public String insertTemplate(List<String> columns, List<String> pkColumns, List<String> values, String writeMode, boolean forceUseUpdate, String tableName) {
        // MERGE is used only when the update is forced and keys exist; otherwise the plain path
        // below is taken.
        if (forceUseUpdate && !Collections.isEmpty(pkColumns)) {
            List<String> pkTransColumns = transformColumns(pkColumns);
            List<String> transColumns = transformColumns(columns);
            List<String> updateColumns = transColumns.stream().filter(c -> !pkTransColumns.contains(c)).collect(Collectors.toList());
            // Each key becomes t.K=s.K, joined by " and " in parentheses, e.g. (t.A=s.A and
            // t.B=s.B).
            String pkCondition = "(" + pkTransColumns.stream().map(c -> "t." + c + "=s." + c).collect(Collectors.joining(" and ")) + ")";
            // When every column is a key, only the insert branch is emitted, because the SET list
            // would be empty.
            if (updateColumns.isEmpty()) {
                // The source row has one "?" per column, aliased by the column name, so parameters
                // are bound in column order.
                return String.format("MERGE INTO %s t USING (SELECT ", tableName) +
                        transColumns.stream().map(c -> "? " + c).collect(Collectors.joining(",")) +
                        " FROM sys.dummy) s ON" + pkCondition +
                        " WHEN NOT MATCHED THEN INSERT (" + String.join(",", transColumns) +
                        " ) VALUES (" + transColumns.stream().map(c -> "s." + c).collect(Collectors.joining(",")) + ")";
            }
            return String.format("MERGE INTO %s t USING (SELECT ", tableName) +
                    transColumns.stream().map(c -> "? " + c).collect(Collectors.joining(",")) +
                    " FROM sys.dummy) s ON" + pkCondition +
                    " WHEN MATCHED THEN UPDATE SET " + transColumns.stream().filter(c -> !pkTransColumns.contains(c)).map(c -> "t." + c + "=s." + c).collect(Collectors.joining(",")) +
                    " WHEN NOT MATCHED THEN INSERT (" + String.join(",", transColumns) +
                    " ) VALUES (" + transColumns.stream().map(c -> "s." + c).collect(Collectors.joining(",")) + ")";
        } else {
            if (writeMode.trim().toLowerCase().startsWith("update")) {
                // update 模式在这里按 replace 写入
                writeMode = "replace";
            }
            // The values are joined verbatim, so they must already be placeholders or expressions,
            // one per column.
            return writeMode + String.format(" INTO %s (", tableName) + columns(columns) + ") VALUES(" + StringUtils.join(values, ",") + ")";
        }
    }
}
