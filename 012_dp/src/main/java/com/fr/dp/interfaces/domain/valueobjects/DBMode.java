/*
 * Maps integer codes to four database modes; parseType falls back to ALL for any code other than
 * 0, 1 or 2, so both -1 and 7 give ALL.
 */
package com.fr.dp.interfaces.domain.valueobjects;

public enum DBMode {
    ALL(-1),
    TIMED(0),
    REALTIME(1),
    SWITCHING(2);

    private final int type;

    DBMode(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public static DBMode parseType(int type) {
        switch (type) {
            case 0:
                return TIMED;
            case 1:
                return REALTIME;
            case 2:
                return SWITCHING;
            default:
                return ALL;
        }
    }

}
