/*
 * Maps a few JDBC type codes to named constants; get scans the values in declaration order and
 * returns EMPTY when no code matches.
 */
package com.fr.dp.datasource.record;

import java.util.Arrays;

public enum SpecificType {
    /**
     * Integer.MIN_VALUE is EMPTY's code, so get on that value also returns EMPTY.
     */
    EMPTY(Integer.MIN_VALUE),
    BIT(-7),
    BINARY(-2),
    VARBINARY(-3),
    LONGVARBINARY(-4),
    ORA_TIMESTAMPLTZ(-102),
    BLOB(2004);

    private final int jdbcType;

    SpecificType(int jdbcType) {
        this.jdbcType = jdbcType;
    }

    public static SpecificType get(int jdbcType) {
        return Arrays.stream(values()).filter(t -> t.jdbcType == jdbcType).findFirst().orElse(EMPTY);
    }
}
