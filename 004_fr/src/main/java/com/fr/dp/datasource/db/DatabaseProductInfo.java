package com.fr.dp.datasource.db;

import java.util.Collections;
import java.util.Map;

/**
 * Product name and version of a connected database, as its driver reports them, with extra
 * product-specific properties.
 */
public interface DatabaseProductInfo {

    /**
     * Used when the metadata cannot be read: empty names and version 0.0.
     */
    DatabaseProductInfo UNKNOWN = new SimpleDatabaseProductInfo("", "", "", 0, 0, Collections.emptyMap());

    String getProductName();

    String getProductVersion();

    /**
     * Full version text, such as the result of a version() query.
     */
    String getDetailVersion();

    int getMajorVersion();

    int getMinorVersion();

    Map<String, String> getProperties();
}
