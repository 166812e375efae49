/*
 * Merges a boolean column at type level 1, the same level as dates. Two booleans keep this column.
 * A boolean with any other level-1 column becomes VARCHAR, sized to the longer string form.
 */
package com.fr.dp.datasource.ds.column.impl;

import com.fr.dp.datasource.ds.column.AbstractColumnCompare;
import com.fr.dp.datasource.meta.DPMetaColumn;

import java.sql.Types;

/**
 * 布尔类型比较
 */
public class BooleanTypeInCompare extends AbstractColumnCompare {
    private static final int LEVEL_OF_TYPE = 1;
    /**
     * Character width used when a boolean is widened to text.
     */
    private static final int STRING_LENGTH = 5;

    public BooleanTypeInCompare(DPMetaColumn dpMetaColumn) {
        super(dpMetaColumn);
    }

    @Override
    protected DPMetaColumn dealWithSameLevel(AbstractColumnCompare columnCompare) {
        if (columnCompare instanceof BooleanTypeInCompare) {
            return DPMetaColumn.of(dpMetaColumn);
        } else {
            // For example, a boolean (5) with a date (64) gives VARCHAR of length 64, scale 0,
            // named after this column.
            int length = Math.max(this.getStringLength(), columnCompare.getStringLength());
            return DPMetaColumn.of(dpMetaColumn.getName(), Types.VARCHAR, "VARCHAR", dpMetaColumn.getLabel(), length, 0);
        }
    }

    @Override
    protected DPMetaColumn dealWithLowerLevel(AbstractColumnCompare columnCompare) {
        // A lower-level argument is rejected with IllegalArgumentException, since booleans define
        // no widening path downward.
        throw new IllegalArgumentException(String.format("[BooleanTypeInCompare] do not support this type[%s] of column compare.", columnCompare.getClass().getName()));
    }

    @Override
    public int getLevelOfType() {
        return LEVEL_OF_TYPE;
    }

    @Override
    public int getStringLength() {
        return STRING_LENGTH;
    }
}
