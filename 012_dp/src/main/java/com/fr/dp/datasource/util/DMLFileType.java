/*
 * Lists the DML kinds a load file can carry; getInstanceByName matches names case-insensitively,
 * e.g. "logical_delete" gives LOGICAL_DELETE, and returns UNKNOWN for null or unmatched names
 * instead of throwing as valueOf would.
 */
package com.fr.dp.datasource.util;

public enum DMLFileType {
    INSERT, UPDATE, DELETE, LOGICAL_DELETE, UNKNOWN;

    public static DMLFileType getInstanceByName(String name) {
        if (DMLFileType.INSERT.name().equalsIgnoreCase(name)) {
            return DMLFileType.INSERT;
        }
        if (DMLFileType.DELETE.name().equalsIgnoreCase(name)) {
            return DMLFileType.DELETE;
        }
        if (DMLFileType.UPDATE.name().equalsIgnoreCase(name)) {
            return DMLFileType.UPDATE;
        }
        if (DMLFileType.LOGICAL_DELETE.name().equalsIgnoreCase(name)) {
            return DMLFileType.LOGICAL_DELETE;
        }
        return DMLFileType.UNKNOWN;
    }
}
