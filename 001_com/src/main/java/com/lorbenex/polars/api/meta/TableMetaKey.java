/*
 * Table metadata keys, each tied to a fixed integer code so that a key can be turned into a number
 * with value() and read back with valueOf(int).
 */
package com.lorbenex.polars.api.meta;

public enum TableMetaKey {
    COLUMN_DIC_ID(0),
    STATISTIC(1),
    TABLE_ROW_COUNT(2),
    ROW_INDEX_TABLE_SIGN(3),
    TABLE_ALIAS(4),
    TABLE_CREATE_NODE(5),
    TABLE_CREATE_USER_ID(6),
    SORT_KEY(7),
    TRANSFORM(8),
    ;

    private int keyInner;

    TableMetaKey(int keyInner) {
        this.keyInner = keyInner;
    }

    /**
     * Maps a stored code back to its key, for example 7 gives SORT_KEY; any code outside 0 to 8
     * throws, so a new constant also needs a case here.
     */
    public static TableMetaKey valueOf(int v) {
        switch (v) {
            case 0:
                return COLUMN_DIC_ID;
            case 1:
                return STATISTIC;
            case 2:
                return TABLE_ROW_COUNT;
            case 3:
                return ROW_INDEX_TABLE_SIGN;
            case 4:
                return TABLE_ALIAS;
            case 5:
                return TABLE_CREATE_NODE;
            case 6:
                return TABLE_CREATE_USER_ID;
            case 7:
                return SORT_KEY;
            case 8:
                return TRANSFORM;
            default:
                throw new UnsupportedOperationException("v:" + v);
        }
    }

    /**
     * Returns the code given in the constant's declaration, which valueOf(int) reverses.
     */
    public int value() {
        return keyInner;
    }

}
