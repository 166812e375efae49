/*
 * Describes a delta-read upsert step that reports UPDATE, not a separate upsert kind. A nested
 * item pairs key column names with a block of update values, and the operation wraps one item.
 * Equality cascades from the operation to the item's block and names.
 */
package com.lorbenex.polars.operation.delta.operation;

import com.lorbenex.polars.spi.data.Block;

import java.util.List;
import java.util.Objects;

public class DeltaUpSertReadOperation extends DeltaReadOperation {
    /**
     * Stored without copying. A null item is accepted and equals only another operation holding
     * null.
     */
    private final DeltaUpdateIterm updateIterm;

    public DeltaUpSertReadOperation(DeltaUpdateIterm updateIterm) {
        this.updateIterm = updateIterm;
    }

    public DeltaUpdateIterm getUpdateIterm() {
        return updateIterm;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DeltaUpSertReadOperation)) {
            return false;
        }
        DeltaUpSertReadOperation that = (DeltaUpSertReadOperation) o;
        return Objects.equals(this.updateIterm, that.updateIterm);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.updateIterm);
    }

    @Override
    public DeltaReadOpType getDeltaReadOpType() {
        return DeltaReadOpType.UPDATE;
    }

    public static class DeltaUpdateIterm {
        private final Block updateValues;
        private final List<String> keyColNames;

        /**
         * The arguments come keys first, then values, which is the reverse of the field
         * declaration order. Neither argument is copied.
         */
        public DeltaUpdateIterm(List<String> keyColNames, Block updateValue) {
            this.keyColNames = keyColNames;
            this.updateValues = updateValue;
        }

        public Block getUpdateValues() {
            return updateValues;
        }

        public List<String> getKeyColNames() {
            return keyColNames;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof DeltaUpdateIterm)) {
                return false;
            }
            DeltaUpdateIterm that = (DeltaUpdateIterm) o;
            // Both the block and the key-name list must match, and key names compare in order.
            return Objects.equals(this.updateValues, that.updateValues) && Objects.equals(this.keyColNames, that.keyColNames);
        }

        @Override
        public int hashCode() {
            return Objects.hash(this.updateValues, this.keyColNames);
        }
    }
}
