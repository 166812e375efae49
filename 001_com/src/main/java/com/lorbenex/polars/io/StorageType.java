/*
 * Lists the storage kinds, each carrying an integer code, and maps codes back to constants through
 * valueOf(int).
 */
package com.lorbenex.polars.io;

public enum StorageType {

    VIRTUAL(1),
    BINARY(2),
    SYS(3),
    SPIDER(5),
    AURORA(6),
    CLUSTER(7),
    DATA_LAKE(8),
    CONNECTOR(9);

    private int value;

    StorageType(int value) {
        this.value = value;
    }

    /**
     * Overloads the built-in valueOf(String); code 4 has no constant and yields VIRTUAL, so
     * valueOf(4).value() is 1, and any code outside 1 to 9 throws UnsupportedOperationException
     * naming the code.
     */
    public static StorageType valueOf(int type) {
        switch (type) {
            case 1:
                return VIRTUAL;
            case 2:
                return BINARY;
            case 3:
                return SYS;
            case 4:
                return VIRTUAL;
            case 5:
                return SPIDER;
            case 6:
                return AURORA;
            case 7:
                return CLUSTER;
            case 8:
                return DATA_LAKE;
            case 9:
                return CONNECTOR;
            default:
                throw new UnsupportedOperationException("" + type);

        }
    }

    public int value() {
        return value;
    }
}
