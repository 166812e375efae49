/*
 * Builds an INSERT template through the dialect from every column and one placeholder literal per
 * column, taken from getDefaultHolderValue.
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
public class InsertSQLGenerator extends AbstractSQLGenerator {


    @Override
    public SQLGenerateType type() {
        return SQLGenerateType.INSERT;
    }

    @Override
    protected String generateInternal(RdbmsDatasource datasource, DPDialect dialect, DBTable table, List<SqlFieldBean> fields) {
        List<String> columns = fields.stream().map(SqlFieldBean::getName).collect(Collectors.toList());
        // Both lists come from the same field list, so placeholder i belongs to column i; an
        // INTEGER column followed by a VARCHAR column gives 0 and ''.
        List<String> valueHolder = fields.stream().map(this::getDefaultHolderValue).collect(Collectors.toList());
        return dialect.insertTemplate(columns, valueHolder, dialect.fullNameWithQuote(table));
    }
}
