/*
 * Enumerates record kinds, each carrying a fixed integer code from 0 to 2 that getType returns.
 */
package com.fr.dp.focuspoint;

public enum FDLRecordType {
    TASK(0),
    NODE(1),
    CAL_NODE(2),
    ;
    private final int type;

    FDLRecordType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
