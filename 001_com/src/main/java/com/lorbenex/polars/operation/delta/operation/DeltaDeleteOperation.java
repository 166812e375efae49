/*
 * Describes a delta-read step that deletes rows and reports DELETE. A nested item pairs key column
 * names with a block of delete values, and the operation wraps one item. Equality and hashing
 * cascade from the operation to the item's block and name list.
 */
package com.lorbenex.polars.operation.delta.operation;

import com.lorbenex.polars.spi.data.Block;

import java.util.List;
import java.util.Objects;

public class DeltaDeleteOperation extends DeltaReadOperation {
    /**
     * There is one item per operation. A null item is accepted and then equals only another
     * operation that also holds null.
     */
    private final DeltaDeleteIterm deleteValue;

    public DeltaDeleteOperation(DeltaDeleteIterm deltaDeleteIterm) {
        this.deleteValue = deltaDeleteIterm;
    }

    @Override
    public DeltaReadOpType getDeltaReadOpType() {
        return DeltaReadOpType.DELETE;
    }

    public DeltaDeleteIterm getDeleteValue() {
        return deleteValue;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DeltaDeleteOperation)) {
            return false;
        }
        DeltaDeleteOperation that = (DeltaDeleteOperation) o;
        return Objects.equals(this.deleteValue, that.deleteValue);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.deleteValue);
    }

    /**
     * Holds the key column names alongside the block of delete values. Neither is copied or
     * checked against the other.
     */
    public static class DeltaDeleteIterm {
        private final Block deleteValues;
        private final List<String> keyColNames;

        public DeltaDeleteIterm(List<String> keyColNames, Block deleteValues) {
            this.keyColNames = keyColNames;
            this.deleteValues = deleteValues;
        }
        public Block getDeleteValues() {
            return deleteValues;
        }

        public List<String> getKeyColNames() {
            return keyColNames;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof DeltaDeleteIterm)) {
                return false;
            }
            DeltaDeleteIterm that = (DeltaDeleteIterm) o;
            // Block comparison is whatever Block.equals defines. An item matches only when both
            // the block and the in-order key names match.
            return Objects.equals(this.deleteValues, that.deleteValues) && Objects.equals(this.keyColNames, that.keyColNames);
        }

        @Override
        public int hashCode() {
            return Objects.hash(this.deleteValues, this.keyColNames);
        }
    }
}
