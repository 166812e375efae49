/*
 * Describes a delta-read step that inserts rows supplied as a list of blocks, reporting INSERT.
 */
package com.lorbenex.polars.operation.delta.operation;

import com.lorbenex.polars.spi.data.Block;

import java.util.List;
import java.util.Objects;

public class DeltaInsertOperation extends DeltaReadOperation {
    // 可能是多个块插入，需要拆解
    private final List<Block> insertValue;

    public DeltaInsertOperation(List<Block> insertValue) {
        this.insertValue = insertValue;
    }

    @Override
    public DeltaReadOpType getDeltaReadOpType() {
        return DeltaReadOpType.INSERT;
    }

    public List<Block> getInsertValue() {
        return insertValue;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DeltaInsertOperation)) {
            return false;
        }
        DeltaInsertOperation that = (DeltaInsertOperation) o;
        // A null list on both sides counts as equal.
        return Objects.equals(this.insertValue, that.insertValue);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.insertValue);
    }
}
