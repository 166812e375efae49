/*
 * Holds three optional result limits: rows, cells and memory. A null field means the limit is not
 * set and is exposed as an empty Optional. Equality and hashing use all three fields, so instances
 * compare by value.
 */
package com.solberix.direct.api;

import com.solberix.config.SystemConfigManager;
import com.fr.stable.AssistUtils;

import java.util.Optional;

public class RestrictionInfo {

    /**
     * Any of these may be null, and the accessors never return null themselves.
     */
    private Integer rowRestriction;
    private Long cellRestriction;
    private Long memoryRestriction;

    public RestrictionInfo(Integer rowRestriction, Long cellRestriction, Long memoryRestriction) {
        this.rowRestriction = rowRestriction;
        this.cellRestriction = cellRestriction;
        this.memoryRestriction = memoryRestriction;
    }

    /**
     * Takes only the row limit from the system config, and leaves the cell and memory limits
     * empty.
     */
    public static RestrictionInfo defaultDirectRestriction() {
        return new RestrictionInfo(SystemConfigManager.getSystemConfig().getResultSetRowLimit(), null, null);
    }

    /**
     * For example, new RestrictionInfo(1000, null, null) gives Optional.of(1000) here and empty
     * Optionals for the cell and memory limits.
     */
    public Optional<Integer> rowRestriction() {
        return Optional.ofNullable(rowRestriction);
    }

    public Optional<Long> cellRestriction() {
        return Optional.ofNullable(cellRestriction);
    }

    public Optional<Long> memoryRestriction() {
        return Optional.ofNullable(memoryRestriction);
    }

    @Override
    public boolean equals(Object object) {
        // Two instances are equal only when all three limits match, and hashCode combines the same
        // three fields so equal instances hash alike.
        return object instanceof RestrictionInfo &&
                AssistUtils.equals(rowRestriction, ((RestrictionInfo) object).rowRestriction) &&
                AssistUtils.equals(cellRestriction, ((RestrictionInfo) object).cellRestriction) &&
                AssistUtils.equals(memoryRestriction, ((RestrictionInfo) object).memoryRestriction);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(rowRestriction, cellRestriction, memoryRestriction);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
