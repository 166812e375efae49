/*
 * Maps each row operation to one bit of an int, so an entry's pending operations can be stored as
 * a single number and read back as a list.
 */
package com.fr.dp.integration.core.dirty.bean;

import java.util.ArrayList;
import java.util.List;

public enum DirtyDataCode {
    INSERT(0),
    DELETE(1),
    UPDATE(2);

    private final int position;

    DirtyDataCode(int position) {
        this.position = position;
    }

    /**
     * Tests each bit in declaration order. For example code 3 gives [INSERT, DELETE], code 4 gives
     * [UPDATE] and code 0 gives an empty list.
     */
    public static List<DirtyDataCode> getDirtyDataCodes(int code) {
        List<DirtyDataCode> dirtyDataCodes = new ArrayList<>();
        for (DirtyDataCode dirtyDataCode : DirtyDataCode.values()) {
            if (((1 << dirtyDataCode.position) & code) > 0) {
                dirtyDataCodes.add(dirtyDataCode);
            }
        }
        return dirtyDataCodes;
    }

    /**
     * ORs the bits together, so duplicates add nothing: [INSERT, DELETE] gives 1 | 2 = 3, and an
     * empty list gives 0.
     */
    public static int getCode(List<DirtyDataCode> dirtyDataCodes) {
        int code = 0;
        for (DirtyDataCode dirtyDataCode : dirtyDataCodes) {
            code |= (1 << dirtyDataCode.position);
        }
        return code;
    }


}
