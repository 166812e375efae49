/*
 * Builds an UPDATE template through the dialect. Non-key columns are the ones to set, key columns
 * are passed separately, and a name-to-placeholder map supplies the literal for each column.
 */
package com.fr.dp.datacenter.dbtool.application.generator.impl;

import com.fr.dp.config.domain.entities.bean.SqlFieldBean;
import com.fr.dp.datacenter.dbtool.domain.valueobject.SQLGenerateType;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.third.springframework.stereotype.Component;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@Component
public class UpdateSQLGenerator extends AbstractSQLGenerator {

    @Override
    public SQLGenerateType type() {
        return SQLGenerateType.UPDATE;
    }

    @Override
    protected String generateInternal(RdbmsDatasource datasource, DPDialect dialect, DBTable table, List<SqlFieldBean> fields) {
        // With no key column, pkColumns is empty and every column lands in the list to set.
        List<String> pkColumns = fields.stream().filter(SqlFieldBean::isPk)
                .map(SqlFieldBean::getName).collect(Collectors.toList());
        List<String> columns = fields.stream().filter(f -> !f.isPk())
                .map(SqlFieldBean::getName).collect(Collectors.toList());
        // The map covers every column, keys included; an INTEGER key id maps to 0. Duplicate names
        // make Collectors.toMap throw IllegalStateException.
        Map<String, String> valueHolderMap = fields.stream().collect(Collectors.toMap(SqlFieldBean::getName, this::getDefaultHolderValue));
        return dialect.updateTemplate(columns, pkColumns, valueHolderMap, dialect.fullNameWithQuote(table));
    }
}
