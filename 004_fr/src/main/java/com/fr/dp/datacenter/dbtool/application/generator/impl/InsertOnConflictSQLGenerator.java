/*
 * Writes an INSERT ... SELECT from a literal SOURCE_TABLE alias with an ON CONFLICT clause that
 * updates the non-key columns. Primary-key columns form the conflict target. The statement is
 * accepted only for the datasource types in its own supportDatasource override.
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
public class InsertOnConflictSQLGenerator extends AbstractSQLGenerator {

    @Override
    public SQLGenerateType type() {
        return SQLGenerateType.INSERT_ON_CONFLICT;
    }

    @Override
    protected SupportDsSet supportDatasource() {
        return SupportDsSet.of("postgresql", "greenplum", "ymatrix", "gaussdb", "gbase8a", "gbase8s",
                "kingbase", "seaboxmpp", "polardbpostgresql");
    }

    @Override
    protected String generateInternal(RdbmsDatasource datasource, DPDialect dialect, DBTable table, List<SqlFieldBean> fields) {
        List<String> pkQuotedColumns = fields.stream().filter(SqlFieldBean::isPk)
                .map(SqlFieldBean::getName).collect(Collectors.toList());
        List<String> noPkQuotedColumns = fields.stream().filter(f -> !f.isPk())
                .map(SqlFieldBean::getName).collect(Collectors.toList());
        List<String> allQuotedColumns = fields.stream().map(SqlFieldBean::getName)
                .collect(Collectors.toList());

        // Without primary-key columns, the conflict target becomes a quoted comment placeholder
        // for the user to replace; with keys id and code it is "id, code".
        String onCond = pkQuotedColumns.isEmpty() ? "'/* insert on conflict attributes here, e.g. ID, ... */'"
                : String.join(", ", pkQuotedColumns);
        // Each non-key column c becomes c=EXCLUDED.c, the value proposed for insertion. If every
        // column is a key, this is empty and SET has nothing after it.
        String updateColumns = noPkQuotedColumns.stream()
                .map(c -> String.format("%s=EXCLUDED.%s", c, c))
                .collect(Collectors.joining(", "));

        String insertColumns = String.join(", ", allQuotedColumns);
        // Every column, key or not, is both listed and selected from src in the same order, for
        // example src.id, src.name.
        String insertValues = allQuotedColumns.stream()
                .map(c -> String.format("src.%s", c))
                .collect(Collectors.joining(", "));
        return String.format("INSERT INTO %s\n" +
                        "(%s)\n" +
                        "SELECT %s\n" +
                        "FROM SOURCE_TABLE AS src\n" +
                        "ON CONFLICT (%s)\n" +
                        "/* or you may use [DO NOTHING;] */\n" +
                        "DO UPDATE\n" +
                        "SET %s;",
                dialect.fullNameWithQuote(table), insertColumns, insertValues, onCond, updateColumns);
    }

}
