/*
 * Value object behind DatabaseProductInfo: the constructor stores the six values in final fields
 * and each getter hands one back. The interface's UNKNOWN constant is built from this class.
 */
package com.fr.dp.datasource.db;

import java.util.Collections;
import java.util.Map;

public class SimpleDatabaseProductInfo implements DatabaseProductInfo {

    private final String productName;
    private final String productVersion;
    private final String detailVersion;
    private final int majorVersion;
    private final int minorVersion;
    private final Map<String, String> properties;

    public SimpleDatabaseProductInfo(String productName, String productVersion, String detailVersion,
                                     int majorVersion, int minorVersion, Map<String, String> properties) {
        this.productName = productName;
        this.productVersion = productVersion;
        this.detailVersion = detailVersion;
        this.majorVersion = majorVersion;
        this.minorVersion = minorVersion;
        // A null map becomes an empty map, so getProperties never returns null. A non-null map is
        // kept as passed, not copied, so later changes the caller makes to it show through.
        this.properties = properties == null ? Collections.emptyMap() : properties;
    }

    @Override
    public String getProductName() {
        return productName;
    }

    @Override
    public String getProductVersion() {
        return productVersion;
    }

    @Override
    public String getDetailVersion() {
        return detailVersion;
    }

    @Override
    public int getMajorVersion() {
        return majorVersion;
    }

    @Override
    public int getMinorVersion() {
        return minorVersion;
    }

    @Override
    public Map<String, String> getProperties() {
        return properties;
    }

    @Override
    public String toString() {
        // Omits detailVersion and properties.
        return "DatabaseProductInfo{" +
                "productName='" + productName + '\'' +
                ", productVersion='" + productVersion + '\'' +
                ", majorVersion=" + majorVersion +
                ", minorVersion=" + minorVersion +
                '}';
    }
}
