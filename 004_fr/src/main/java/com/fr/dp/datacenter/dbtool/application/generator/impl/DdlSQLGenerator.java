/*
 * Builds a CREATE TABLE statement for the requested table. The column beans are converted back to
 * the dialect's column metadata and passed to the dialect's createTableSql, together with the
 * quoted table name and a new, empty map.
 */
package com.fr.dp.datacenter.dbtool.application.generator.impl;

import com.fr.dp.config.domain.entities.bean.SqlFieldBean;
import com.fr.dp.datacenter.dbtool.domain.valueobject.SQLGenerateType;
import com.fr.dp.datasource.dialect.DPDialect;
import com.fr.dp.datasource.ds.RdbmsDatasource;
import com.fr.dp.datasource.meta.DBTable;
import com.fr.dp.devwork.field.SqlFieldBeanConverter;
import com.fr.third.guava.collect.Maps;
import com.fr.third.springframework.stereotype.Component;

import java.util.List;
import java.util.stream.Collectors;

@Component
public class DdlSQLGenerator extends AbstractSQLGenerator {

    @Override
    public SQLGenerateType type() {
        return SQLGenerateType.DDL;
    }

    @Override
    protected String generateInternal(RdbmsDatasource datasource, DPDialect dialect, DBTable table, List<SqlFieldBean> fields) {
        // Columns keep the metadata order produced by the base class.
        return dialect.createTableSql(fields.stream()
                .map(SqlFieldBeanConverter::sqlFieldBeanToDialectMetaColumn)
                .collect(Collectors.toList()), dialect.fullNameWithQuote(table), Maps.newHashMap());
    }
}
