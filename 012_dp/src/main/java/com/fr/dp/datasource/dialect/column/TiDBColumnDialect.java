/*
 * Adapts the MySQL-family column dialect to TiDB by giving it a TiDBDefinition and registering
 * REAL against FLOAT, and keeps datetime TIMESTAMP columns under their own name.
 */
package com.fr.dp.datasource.dialect.column;

import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.general.domain.entities.bean.mapping.FieldMapping;
import com.fr.third.org.apache.commons.lang3.tuple.ImmutableTriple;

import java.sql.Types;

public class TiDBColumnDialect extends AbstractMysqlColumnDialect {

    private static final String DATETIME = "datetime";

    public TiDBColumnDialect() {
        super(new TiDBDefinition());
        registerTypeMapper(Types.REAL, Types.FLOAT);
    }

    @Override
    public ImmutableTriple<String, Integer, Integer> getMapperName(DPMetaColumn column, FieldMapping mappingRule) {
        // A TIMESTAMP whose type name is datetime, in any letter case, returns datetime with the
        // column's own precision and scale; every other column falls through to the inherited
        // lookup.
        if (column.getColumnType() == Types.TIMESTAMP && DATETIME.equalsIgnoreCase(column.getColumnTypeName())) {
            return ImmutableTriple.of(DATETIME, column.getPrecision(), column.getScale());
        }
        return super.getMapperName(column, mappingRule);
    }
}
