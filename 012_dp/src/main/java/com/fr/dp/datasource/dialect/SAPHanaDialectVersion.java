/*
 * Lists SAP HANA dialect versions as major/minor pairs, tests whether a connected product's
 * version reaches a given one, and orders versions by major and then by minor.
 */
package com.fr.dp.datasource.dialect;

import com.fr.dp.datasource.db.DatabaseProductInfo;

public enum SAPHanaDialectVersion implements DPDialectVersion<SAPHanaDialectVersion> {

    V1_0(1, 0),
    V2_0(2, 0);

    SAPHanaDialectVersion(int major, int minor) {
        this.major = major;
        this.minor = minor;
    }

    private final int major;
    private final int minor;

    public boolean isSupported(DatabaseProductInfo databaseProductInfo) {
        int productMajor = databaseProductInfo.getMajorVersion();
        int productMinor = databaseProductInfo.getMinorVersion();
        // Example: product 2.0 checked against V1_0 passes on the larger major. Product 1.5
        // checked against V2_0 fails.
        return productMajor > major || (productMajor == major && productMinor >= minor);
    }

    @Override
    public int compare(SAPHanaDialectVersion dpDialectVersion) {
        if (major != dpDialectVersion.major) {
            return Integer.compare(major, dpDialectVersion.major);
        }
        return Integer.compare(minor, dpDialectVersion.minor);
    }
}
