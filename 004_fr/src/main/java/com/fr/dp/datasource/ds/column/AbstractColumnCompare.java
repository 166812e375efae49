/*
 * Merges two column types into one column definition. Each subclass has a type level, and the
 * higher-level side always resolves the merge. String and binary lengths supply the size of the
 * widened result.
 */
package com.fr.dp.datasource.ds.column;

import com.fr.dp.datasource.meta.DPMetaColumn;

/**
 * 抽象类型比较类
 */
public abstract class AbstractColumnCompare implements ColumnCompare<AbstractColumnCompare> {
    protected final DPMetaColumn dpMetaColumn;

    protected AbstractColumnCompare(DPMetaColumn dpMetaColumn) {
        this.dpMetaColumn = dpMetaColumn;
    }

    @Override
    public DPMetaColumn compareAndGetMetaColumn(AbstractColumnCompare columnCompare) {
        // If the argument ranks higher, the roles swap, so dealWithLowerLevel only ever receives a
        // lower-level argument; for example, a boolean (level 1) against a binary (level 3) is
        // resolved by the binary side.
        if (columnCompare.getLevelOfType() > getLevelOfType()) {
            return columnCompare.compareAndGetMetaColumn(this);
        } else if (columnCompare.getLevelOfType() == getLevelOfType()) {
            return this.dealWithSameLevel(columnCompare);
        } else {
            return this.dealWithLowerLevel(columnCompare);
        }
    }

    /**
     * By default the binary size is twice the string length, so 64 becomes 128. Subclasses may
     * override this.
     */
    public int getBinaryLength() {
        return getStringLength() * 2;
    }

    abstract protected int getLevelOfType();

    abstract public int getStringLength();

    abstract protected DPMetaColumn dealWithSameLevel(AbstractColumnCompare columnCompare);

    abstract protected DPMetaColumn dealWithLowerLevel(AbstractColumnCompare columnCompare);
}
