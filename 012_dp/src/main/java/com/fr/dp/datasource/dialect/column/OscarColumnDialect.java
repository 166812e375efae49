/*
 * Column dialect for Oscar sources. It registers REAL with FLOAT in the inherited type mapper,
 * uses OscarDefinition for type definitions, and keeps TIMESTAMP columns declared as datetime
 * under that name.
 */
package com.fr.dp.datasource.dialect.column;

import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.general.domain.entities.bean.mapping.FieldMapping;
import com.fr.third.org.apache.commons.lang3.tuple.ImmutableTriple;

import java.sql.Types;

public class OscarColumnDialect extends AbstractColumnDialect {

    private static final String DATETIME = "datetime";

    public OscarColumnDialect() {
        super();
        super.registerTypeMapper(Types.REAL, Types.FLOAT);
        super.definition = new OscarDefinition();
    }

    @Override
    public ImmutableTriple<String, Integer, Integer> getMapperName(DPMetaColumn dpMetaColumn, FieldMapping mappingRule) {
        // Only a TIMESTAMP column whose type name equals datetime, ignoring case, returns early
        // with its own precision and scale; every other column goes through the inherited lookup.
        if (dpMetaColumn.getColumnType() == Types.TIMESTAMP && DATETIME.equalsIgnoreCase(dpMetaColumn.getColumnTypeName())) {
            return ImmutableTriple.of(DATETIME, dpMetaColumn.getPrecision(), dpMetaColumn.getScale());
        }
        return super.getMapperName(dpMetaColumn, mappingRule);
    }

}
