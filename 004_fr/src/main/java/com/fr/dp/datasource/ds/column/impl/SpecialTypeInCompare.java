/*
 * Merges columns whose JDBC type is handled by neither the number nor the string comparer. Two
 * such columns of the same JDBC type keep that type with the larger precision. Any other
 * same-level pairing becomes VARCHAR, and a lower-level column is rejected.
 */
package com.fr.dp.datasource.ds.column.impl;

import com.fr.dp.datasource.ds.column.AbstractColumnCompare;
import com.fr.dp.datasource.meta.DPMetaColumn;

import java.sql.Types;

/**
 * other类型比较
 *
 */
public class SpecialTypeInCompare extends AbstractColumnCompare {
    private final static int LEVEL_OF_TYPE = 1;

    public SpecialTypeInCompare(DPMetaColumn dpMetaColumn) {
        super(dpMetaColumn);
    }

    @Override
    protected DPMetaColumn dealWithSameLevel(AbstractColumnCompare columnCompare) {
        // The JDBC types must match exactly; the name and label always come from this column.
        if (columnCompare instanceof SpecialTypeInCompare
                && (this.dpMetaColumn.getColumnType() == ((SpecialTypeInCompare)columnCompare).dpMetaColumn.getColumnType())) {
            int length = Math.max(this.dpMetaColumn.getPrecision(), ((SpecialTypeInCompare) columnCompare).dpMetaColumn.getPrecision());
            return DPMetaColumn.of(this.dpMetaColumn.getName(), this.dpMetaColumn.getColumnType(),
                    this.dpMetaColumn.getColumnTypeName(), this.dpMetaColumn.getLabel(), length, this.dpMetaColumn.getScale());
        } else {
            // A mismatched type falls back to VARCHAR whose length is the larger of the two text
            // widths.
            int length = Math.max(getStringLength(), columnCompare.getStringLength());
            return DPMetaColumn.of(this.dpMetaColumn.getName(), Types.VARCHAR, "VARCHAR", this.dpMetaColumn.getLabel(), length, 0);
        }
    }

    @Override
    protected DPMetaColumn dealWithLowerLevel(AbstractColumnCompare columnCompare) {
        throw new IllegalArgumentException(String.format("[SpecialTypeInCompare] do not support this type[%s] of column compare.",
                columnCompare.getClass().getName()));
    }

    @Override
    public int getLevelOfType() {
        return LEVEL_OF_TYPE;
    }

    @Override
    public int getStringLength() {
        // The column's precision doubles as its text width.
        return this.dpMetaColumn.getPrecision();
    }
}
