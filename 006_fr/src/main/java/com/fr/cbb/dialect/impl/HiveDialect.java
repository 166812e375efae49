/*
 * Matches Hive by the driver keyword "hive" or by product name, and changes only field aliasing.
 * HuaWeiHiveDialect extends it without changes.
 */
package com.fr.cbb.dialect.impl;

import com.fr.cbb.dialect.AbstractSchemaDialect;
import com.fr.cbb.dialect.identity.DriverKeyWord;
import com.fr.cbb.dialect.identity.VersionInsensitive;
import com.fr.cbb.dialect.impl.fieldalias.FieldAliasEnum;
import com.fr.cbb.dialect.type.impl.DefaultColumnDialect;

/**
 * Hive
 */
@DriverKeyWord("hive")
@VersionInsensitive(DatabaseNameConstants.HIVE)
public class HiveDialect extends AbstractSchemaDialect {

    public HiveDialect() {
        super(new DefaultColumnDialect());
    }

    @Override
    public String getFieldAlias(String field, String tableAlias) {
        // Uses the backquote-on-field form in place of the base class's quote-on-field form.
        return FieldAliasEnum.FIELD_ALIAS_2_SQL_ADD_BACKQUOTE_ON_FIELD_EXECUTOR.getFieldAlias(field, tableAlias);
    }
}
