/*
 * Enumerates the four cluster role kinds, each with a lowercase type name that fromName maps back
 * to its constant.
 */
package com.lorbenex.polars.cluster.role;

public enum RoleType {
    STAND_ALON("standalone"), MASTER("master"), WORKER("worker"), MONITOR("monitor");

    private String typeName;

    RoleType(String name) {
        this.typeName = name;
    }

    public String getTypeName() {
        return typeName;
    }

    /**
     * Matching is exact and case-sensitive. Any other string throws UnsupportedOperationException,
     * and a null name throws NullPointerException from the switch.
     */
    public static RoleType fromName(String name) {
        switch (name) {
            case "standalone":
                return STAND_ALON;
            case "master":
                return MASTER;
            case "worker":
                return WORKER;
            case "monitor":
                return MONITOR;
            default:
                throw new UnsupportedOperationException(name);
        }
    }
}
