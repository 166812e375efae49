/*
 * Holds the lake catalog name in a static field shared process-wide; it stays null until
 * setLakeCatalogName is called.
 */
package com.lorbenex.polars.lake;

public class LakeConfig {

    private static String LAKE_CATALOG_NAME;

    public static String getLakeCatalogName() {
        return LAKE_CATALOG_NAME;
    }

    public static void setLakeCatalogName(String catalogName) {
        LAKE_CATALOG_NAME = catalogName;
    }
}
