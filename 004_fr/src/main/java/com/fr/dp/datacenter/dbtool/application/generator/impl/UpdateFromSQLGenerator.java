/*
 * Writes an UPDATE ... FROM statement that sets each non-key target column from a literal
 * SOURCE_TABLE alias, joined on the primary key. It is accepted only for the datasource types in
 * its own supportDatasource override.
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
public class UpdateFromSQLGenerator extends AbstractSQLGenerator {

    @Override
    public SQLGenerateType type() {
        return SQLGenerateType.UPDATE_FROM;
    }

    @Override
    protected SupportDsSet supportDatasource() {
        return SupportDsSet.of("postgresql", "greenplum", "ymatrix", "gaussdb", "gbase8a", "gbase8s", "kingbase",
                "seaboxmpp", "polardbpostgresql");
    }

    @Override
    protected String generateInternal(RdbmsDatasource datasource, DPDialect dialect, DBTable table, List<SqlFieldBean> fields) {
        List<String> pkQuotedColumns = fields.stream().filter(SqlFieldBean::isPk)
                .map(SqlFieldBean::getName).collect(Collectors.toList());
        List<String> noPkQuotedColumns = fields.stream().filter(f -> !f.isPk())
                .map(SqlFieldBean::getName).collect(Collectors.toList());
        // With keys, the join becomes a WHERE clause on its own line, for example WHERE
        // tgt.id=src.id. With none, a placeholder wrapped in ON (...) follows the source alias
        // instead.
        String onCond = pkQuotedColumns.isEmpty()
                ? "ON ('/* insert attributes equality here, e.g. tgt.ID = src.ID AND ... */')"
                : "\n WHERE " + pkQuotedColumns.stream().map(c -> String.format("tgt.%s=src.%s", c, c))
                .collect(Collectors.joining(" AND "));
        // Assigned columns are written bare on the left as c=src.c, and the list is empty when
        // every column is a key.
        String updateColumns = noPkQuotedColumns.stream()
                .map(c -> String.format("%s=src.%s", c, c))
                .collect(Collectors.joining(", "));
        return String.format("UPDATE %s AS tgt\n" +
                        "SET %s\n" +
                        "FROM SOURCE_TABLE AS src %s;",
                dialect.fullNameWithQuote(table), updateColumns, onCond);
    }
}
