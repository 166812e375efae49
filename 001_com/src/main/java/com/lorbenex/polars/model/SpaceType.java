/*
 * Lists the space kinds with stable integer codes 1, 2 and 3, which value() returns and
 * valueOf(int) maps back to constants.
 */
package com.lorbenex.polars.model;

public enum SpaceType {
    NORMAL(1), CACHE(2), SYS(3);

    private int value;

    SpaceType(int value) {
        this.value = value;
    }

    public static SpaceType valueOf(int value) {
        switch (value) {
            case 1:
                return NORMAL;
            case 2:
                return CACHE;
            case 3:
                return SYS;
            default:
                // Any code outside 1 to 3 is rejected.
                throw new UnsupportedOperationException();
        }
    }

    public int value() {
        return this.value;
    }
}
