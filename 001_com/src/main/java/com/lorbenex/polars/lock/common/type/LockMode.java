/*
 * Defines four lock modes and whether two of them conflict, plus conversions between a mode and
 * its index.
 */
package com.lorbenex.polars.lock.common.type;

public enum LockMode {
    SHARED(0),
    EXCLUSIVE(1),
    CHILD_SHARED(2),
    CHILD_EXCLUSIVE(3);


    private int index;

    LockMode(int index) {
        this.index = index;
    }

    /**
     * Rows and columns follow the index values, and the table is symmetric, so argument order in
     * isConflict does not matter. Example: CHILD_SHARED against CHILD_EXCLUSIVE reads row 2,
     * column 3, which is false.
     */
    private static boolean[][] exclusionMatrix = new boolean[][] {
            {false, true, false, true},
            {true, true, true, true},
            {false, true, false, false},
            {true, true, false, false}
    };

    public static boolean isConflict(LockMode thisMode, LockMode thatMode) {
        return exclusionMatrix[thisMode.getIndex()][thatMode.getIndex()];
    }

    public static LockMode getMode(int index) {
        switch (index){
            case 0:
                return SHARED;
            case 1:
                return EXCLUSIVE;
            case 2:
                return CHILD_SHARED;
            case 3:
                return CHILD_EXCLUSIVE;
            default:
                throw new UnsupportedOperationException("unsupported lock index:"+index);
        }
    }

    public int getIndex() {
        return index;
    }

    /**
     * Maps SHARED and EXCLUSIVE to their CHILD_ counterparts; the two CHILD_ modes map to
     * themselves.
     */
    public LockMode getParentLockMode(){
        switch (this){
            case SHARED:
                return CHILD_SHARED;
            case EXCLUSIVE:
                return CHILD_EXCLUSIVE;
            default:
                return this;
        }
    }
}
