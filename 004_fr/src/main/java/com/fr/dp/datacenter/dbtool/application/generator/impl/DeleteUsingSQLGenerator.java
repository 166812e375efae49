/*
 * Writes a DELETE ... USING statement that removes target rows matching rows of a literal
 * SOURCE_TABLE alias, which the user replaces. It is accepted only for the datasource types listed
 * in its own supportDatasource override.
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
public class DeleteUsingSQLGenerator extends AbstractSQLGenerator {

    @Override
    public SQLGenerateType type() {
        return SQLGenerateType.DELETE_USING;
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
        List<String> allQuotedColumns = fields.stream().map(SqlFieldBean::getName)
                .collect(Collectors.toList());

        // Primary-key columns form the match when any exist. With none, every column is compared,
        // so columns id and name without a key give tgt.id=src.id AND tgt.name=src.name.
        List<String> condColumns = pkQuotedColumns.isEmpty() ? allQuotedColumns : pkQuotedColumns;
        String onCond = condColumns.stream()
                .map(c -> String.format("tgt.%s=src.%s", c, c))
                .collect(Collectors.joining(" AND "));
        // The table name comes quoted from the dialect, while column names are inserted exactly as
        // getName returns them.
        return String.format("DELETE FROM %s AS tgt\n" +
                        "USING SOURCE_TABLE AS src\n" +
                        "WHERE %s;",
                dialect.fullNameWithQuote(table), onCond);
    }

}
