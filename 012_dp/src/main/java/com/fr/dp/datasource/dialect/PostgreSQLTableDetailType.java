/*
 * Maps PostgreSQL table type labels such as "SYSTEM TABLE" to enum constants through a static
 * lookup that is filled once when the class loads.
 */
package com.fr.dp.datasource.dialect;

import java.util.HashMap;

public enum PostgreSQLTableDetailType {

    TABLE("TABLE"),
    SYSTEM_TABLE("SYSTEM TABLE"),
    VIEW("VIEW"),
    PARTITIONED_TABLE("PARTITIONED TABLE");

    private final String alias;

    private static final HashMap<String, PostgreSQLTableDetailType> CODE_VALUE_MAP = new HashMap<>();

    static {
        for (PostgreSQLTableDetailType state : values()) {
            CODE_VALUE_MAP.put(state.alias, state);
        }
    }

    PostgreSQLTableDetailType(String alias) {
        this.alias = alias;
    }

    /**
     * The match is exact and case-sensitive, and an unknown or null alias returns null.
     */
    public static PostgreSQLTableDetailType fromAlias(String alias) {
        return CODE_VALUE_MAP.get(alias);
    }
}
