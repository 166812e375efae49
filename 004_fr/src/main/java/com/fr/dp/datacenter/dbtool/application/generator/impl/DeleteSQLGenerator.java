/*
 * Builds a DELETE template through the dialect, pairing every column name with a placeholder
 * literal chosen by its type, for the user to fill in with match values.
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
public class DeleteSQLGenerator extends AbstractSQLGenerator {

    @Override
    public SQLGenerateType type() {
        return SQLGenerateType.DELETE;
    }

    @Override
    protected String generateInternal(RdbmsDatasource datasource, DPDialect dialect, DBTable table, List<SqlFieldBean> fields) {
        List<String> columns = fields.stream().map(SqlFieldBean::getName).collect(Collectors.toList());
        // Every column, key or not, gets an entry; a VARCHAR column maps to ''. Collectors.toMap
        // throws IllegalStateException if two fields share a name.
        Map<String, String> valueHolderMap = fields.stream().collect(Collectors.toMap(SqlFieldBean::getName, this::getDefaultHolderValue));
        return dialect.deleteTemplate(columns, valueHolderMap, dialect.fullNameWithQuote(table));
    }
}
