/*
 * Declares the ClickHouse dialect. It pairs a ClickHouseColumnDialect for column types with shared
 * enum strategies for field aliases and for the connection validation query. It keeps no state of
 * its own.
 */
package com.fr.cbb.dialect.impl;

import com.fr.cbb.dialect.AbstractSchemaDialect;
import com.fr.cbb.dialect.executor.DesignateExecutor;
import com.fr.cbb.dialect.executor.impl.ClickHouseExecutor;
import com.fr.cbb.dialect.identity.DriverKeyWord;
import com.fr.cbb.dialect.identity.VersionInsensitive;
import com.fr.cbb.dialect.impl.defaultvalidation.DefaultValidationQueryEnum;
import com.fr.cbb.dialect.impl.fieldalias.FieldAliasEnum;
import com.fr.cbb.dialect.type.impl.ClickHouseColumnDialect;

/**
 * The annotations tie the class to the driver keyword "clickhouse" and to the name "ClickHouse",
 * and name ClickHouseExecutor. That name is a literal equal to DatabaseNameConstants.CLICK_HOUSE,
 * so changing the constant does not change this annotation.
 */
@DriverKeyWord("clickhouse")
@VersionInsensitive("ClickHouse")
@DesignateExecutor(ClickHouseExecutor.class)
public class ClickHouseDialect extends AbstractSchemaDialect {

    public ClickHouseDialect() {
        super(new ClickHouseColumnDialect());
    }

    @Override
    public String getFieldAlias(String field, String tableAlias) {
        return FieldAliasEnum.FIELD_ALIAS_2_SQL_ADD_QUOTA_ON_TABLE_AND_FIELD_EXECUTOR.getFieldAlias(field, tableAlias);
    }

    @Override
    public String getDefaultValidationQuery() {
        // Yields "select 1", the string of the shared SELECT_1 constant in
        // DefaultValidationQueryEnum.
        return DefaultValidationQueryEnum.SELECT_1_DIALECT_DEFAULT_VALIDATION_QUERY_EXECUTOR.getDefaultValidationQuery();
    }
}
