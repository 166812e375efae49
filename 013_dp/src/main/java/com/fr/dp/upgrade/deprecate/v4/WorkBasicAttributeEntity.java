/*
 * Holds one check state for a work's basic attributes. The no-argument constructor leaves it at
 * UNKNOWN.
 */
package com.fr.dp.upgrade.deprecate.v4;

import com.fr.dp.catalog.domain.valueobject.CheckState;

@Deprecated
public class WorkBasicAttributeEntity {

    /**
     * Only the no-argument constructor keeps this default. The other constructor and the setter
     * store whatever they are given, including null.
     */
    private CheckState checkState = CheckState.UNKNOWN;

    public WorkBasicAttributeEntity() {
    }

    public WorkBasicAttributeEntity(CheckState checkState) {
        this.checkState = checkState;
    }

    public CheckState getCheckState() {
        return checkState;
    }

    public void setCheckState(CheckState checkState) {
        this.checkState = checkState;
    }
}
