/*
 * Column dialect built from GBase8aDefinition alone, without a type reader, that overrides how a
 * source datetime column is named.
 */
package com.fr.dp.datasource.dialect.column;

import com.fr.dp.datasource.meta.DPMetaColumn;
import com.fr.dp.general.domain.entities.bean.mapping.FieldMapping;
import com.fr.third.org.apache.commons.lang3.tuple.ImmutableTriple;

import java.sql.Types;

public class GBase8aColumnDialect extends AbstractMysqlColumnDialect {

    private final static String DATETIME = "datetime";

    public GBase8aColumnDialect() {
        super(new GBase8aDefinition());
    }

    /**
     * A TIMESTAMP column whose type name is datetime in any case returns datetime with its own
     * precision and scale, bypassing the parent; all others go to the parent.
     */
    @Override
    public ImmutableTriple<String, Integer, Integer> getMapperName(final DPMetaColumn dpMetaColumn, final FieldMapping mappingRule) {
        if (dpMetaColumn.getColumnType() == Types.TIMESTAMP && DATETIME.equalsIgnoreCase(dpMetaColumn.getColumnTypeName())) {
            return ImmutableTriple.of(DATETIME, dpMetaColumn.getPrecision(), dpMetaColumn.getScale());
        }
        return super.getMapperName(dpMetaColumn, mappingRule);
    }
}
