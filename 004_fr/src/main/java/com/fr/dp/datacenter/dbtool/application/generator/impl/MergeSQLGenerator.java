/*
 * Writes a MERGE statement that matches a literal SOURCE_TABLE alias against the target by primary
 * key. Matched rows get their non-key columns updated, and unmatched rows are inserted with every
 * column. The statement is accepted only for the datasource types listed in its own
 * supportDatasource override.
 */
package com.fr.dp.datacenter.dbtool.application.generator.impl;

import com.fr.dp.config.domain.entities.bean.SqlFieldBean;
import com.fr.dp.datacenter.dbtool.domain.valueobject.SQLGenerateType;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.third.springframework.stereotype.Component;

import java.util.List;
import java.util.stream.Collectors;

@Component
public class MergeSQLGenerator extends AbstractSQLGenerator {

    @Override
    public SQLGenerateType type() {
        return SQLGenerateType.MERGE;
    }

    @Override
    protected SupportDsSet supportDatasource() {
        return SupportDsSet.of("oracle", "sqlserver", "postgresql", "saphana", "greenplum", "ymatrix",
                "db2", "hsql", "informix", "gaussdb", "kingbase", "seaboxmpp", "redshift", "polardbpostgresql");
    }

    @Override
    protected String generateInternal(RdbmsDatasource datasource, DPDialect dialect, DBTable table, List<SqlFieldBean> fields) {
        List<String> pkQuotedColumns = fields.stream().filter(SqlFieldBean::isPk)
                .map(SqlFieldBean::getName).collect(Collectors.toList());
        List<String> noPkQuotedColumns = fields.stream().filter(f -> !f.isPk())
                .map(SqlFieldBean::getName).collect(Collectors.toList());
        List<String> allQuotedColumns = fields.stream().map(SqlFieldBean::getName)
                .collect(Collectors.toList());

        // With keys, the ON condition joins tgt.k=src.k with AND, for example tgt.id=src.id AND
        // tgt.code=src.code. With no key, it is a quoted comment placeholder for the user to
        // replace.
        String onCond = pkQuotedColumns.isEmpty()
                ? "'/* insert attributes equality here, e.g. tgt.ID = src.ID AND ... */'"
                : pkQuotedColumns.stream().map(c -> String.format("tgt.%s=src.%s", c, c))
                .collect(Collectors.joining(" AND "));
        // Assignments are written tgt.c=src.c. When all columns are keys, this is empty and the
        // line after UPDATE SET is blank.
        String updateColumns = noPkQuotedColumns.stream()
                .map(c -> String.format("tgt.%s=src.%s", c, c))
                .collect(Collectors.joining(", "));

        String insertColumns = String.join(", ", allQuotedColumns);
        // Insert values are read from src in the same order as the insert column list.
        String insertValues = allQuotedColumns.stream()
                .map(c -> String.format("src.%s", c))
                .collect(Collectors.joining(", "));
        return String.format("MERGE INTO %s AS tgt\n" +
                        "USING SOURCE_TABLE AS src\n" +
                        "ON (%s)\n" +
                        "WHEN MATCHED\n" +
                        "THEN UPDATE SET\n" +
                        "%s\n" +
                        "WHEN NOT MATCHED\n" +
                        "THEN INSERT (%s)\n" +
                        "VALUES (%s);",
                dialect.fullNameWithQuote(table), onCond, updateColumns, insertColumns, insertValues);
    }
}
