/*
 * Describes one sort key as a source column index plus a sort order; two keys are equal when both
 * column and order match, and column 3 prints as [col3] followed by the order in parentheses.
 */
package com.lorbenex.polars.block.operator.sort;

import com.lorbenex.polars.spi.base.SortOrder;
import com.lorbenex.polars.spi.base.SortSchemaBase;

import java.util.Objects;

public class SortColumnSchema extends SortSchemaBase {

    private final int sourceCol;

    public SortColumnSchema(int columnId, SortOrder order) {
        super(order);
        sourceCol = columnId;
    }


    public int getColumnId() {
        return sourceCol;
    }

    @Override
    public String toString() {
        return "[col" + sourceCol + "](" + order + ")";
    }

    @Override
    public int hashCode() {
        // Hashes the same two values that equals compares, so equal keys always share a hash.
        return Objects.hash(sourceCol, order);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof SortColumnSchema) {
            return this.getColumnId() == ((SortColumnSchema) obj).getColumnId() &&
                    this.order.equals(((SortColumnSchema) obj).getOrder());
        }
        return false;
    }
}
