/*
 * Builds a SELECT of every column of the requested table, leaving the statement text to the
 * dialect's selectSql with the dialect-quoted table name.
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
public class SelectSQLGenerator extends AbstractSQLGenerator {

    @Override
    public SQLGenerateType type() {
        return SQLGenerateType.SELECT;
    }

    @Override
    protected String generateInternal(RdbmsDatasource datasource, DPDialect dialect, DBTable table, List<SqlFieldBean> fields) {
        // Column names are passed as getName returns them, in the metadata order built by the base
        // class.
        return dialect.selectSql(fields.stream().map(SqlFieldBean::getName).collect(Collectors.toList()),
                dialect.fullNameWithQuote(table));
    }
}
