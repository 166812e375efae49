/*
 * Names the catalog kinds, each carrying a lowercase string form that getValue returns; CUSTOM
 * stands for a user-defined catalog.
 */
package com.lorbenex.polars.lake;

public enum CatalogType {
    /**
     * PMS
     */
    PMS("pms"),
    /**
     * HIVE
     */
    HIVE("hive"),
    /**
     * Hadoop
     */
    HADOOP("hadoop"),
    /**
     * 自定义
     */
    CUSTOM("custom");
    private final String value;

    CatalogType(String type) {
        this.value = type;
    }

    public String getValue() {

        return value;
    }

}
