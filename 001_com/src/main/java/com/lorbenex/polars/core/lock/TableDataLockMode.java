/*
 * Lists lock modes with fixed indexes and a conflict table over them. It also provides lookups
 * from index to mode and from a mode to its column counterpart.
 */
package com.lorbenex.polars.core.lock;

/**
 * @Title: TableDataLockMode
 * @Description: 节点内锁模式
 */
public enum TableDataLockMode {

      /**
       * This index is the mode's row and column in exclusionMatrix and its case in getMode, so all
       * three must change together.
       */
      SHARED(0),
      EXCLUSIVE(1),
        COLUMN_SHARED(2),
        COLUMN_EXCLUSIVE(3),

    ;

    private int index;

    TableDataLockMode(int index) {
        this.index = index;
    }

    /**
     * Rows and columns follow indexes 0 to 3, and true means a conflict. The table is symmetric,
     * so argument order does not matter.
     */
    private static boolean[][] exclusionMatrix = new boolean[][]{
            {false, true, false, true},
            {true, true, true, true},
            {false, true, false, false},
            {true, true, false, false}
    };

    /**
     * Example: SHARED with SHARED reads [0][0], which is false; SHARED with EXCLUSIVE reads
     * [0][1], which is true.
     */
    public static boolean isConflict(TableDataLockMode thisMode,TableDataLockMode thatMode){
        return exclusionMatrix[thisMode.getIndex()][thatMode.getIndex()];
    }
    public static TableDataLockMode getMode(int index) {

        switch (index) {
            case 0:
                return SHARED;
            case 1:
                return EXCLUSIVE;
            case 2:
                return COLUMN_SHARED;
            case 3:
                return COLUMN_EXCLUSIVE;
            default:
                throw new UnsupportedOperationException("unsupported lock index:" + index);
        }
    }

    public int getIndex() {
        return index;
    }

    /**
     * Maps SHARED and EXCLUSIVE to their COLUMN_ forms; the column modes map to themselves.
     */
    public TableDataLockMode getParentLockMode() {
        switch (this) {
            case SHARED:
                return COLUMN_SHARED;
            case EXCLUSIVE:
                return COLUMN_EXCLUSIVE;
            default:
                return this;
        }
    }
}
