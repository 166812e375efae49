/*
 * Describes a delta-read step that removes named columns, reporting DELETE_COL so callers can
 * branch on the kind before casting.
 */
package com.lorbenex.polars.operation.delta.operation;

import java.util.List;
import java.util.Objects;

public class DeltaDeleteColOperation extends DeltaReadOperation {
    /**
     * Kept as passed in and not copied, so the caller's later edits to the list show through here.
     */
    private final List<String> deleteColNames;

    public DeltaDeleteColOperation(List<String> deleteColNames) {
        this.deleteColNames = deleteColNames;
    }

    public List<String> getDeleteColNames() {
        return deleteColNames;
    }

    @Override
    public DeltaReadOpType getDeltaReadOpType() {
        return DeltaReadOpType.DELETE_COL;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DeltaDeleteColOperation)) {
            return false;
        }
        DeltaDeleteColOperation that = (DeltaDeleteColOperation) o;
        // List equality depends on order, so the same names in another order make unequal
        // operations.
        return Objects.equals(this.deleteColNames, that.deleteColNames);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.deleteColNames);
    }
}
